/*
 * Shows a YouTube player on a secondary display inside a safe-mode presentation. It relays player
 * events from YoutubePlayerListener into playlist stepping, error views and an overlay controller
 * popup that fades after a few seconds. onCreate inflates the layout, picked by resolution, and
 * registers the listener. The listener later passes the player to setPlayer, and the player's
 * per-second updates drive the fade of the controller popup. showMask pauses the player behind a
 * full-screen mask when the alert level is 1 or more, and resumes it and re-shows the controller
 * when the level drops.
 */
package com.garmin.youtube_alishan;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmin.android.lib.cupidlib.SafeModePresentation;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

import java.lang.ref.WeakReference;

public class VideoPlayerPresentaion extends SafeModePresentation {
	private final WeakReference<Context> mContext;
	private final WeakReference<MainActivity> mMainActivity;

	private PopupWindow mPlayerControllerPopupWindow;
	private TextView mCurViewName;
	private static final String TAG = VideoPlayerPresentaion.class
			.getSimpleName();
	private static final int STOP_PLAYING = 1;
	private TextView mVideoRestrictedView;
	private LayoutInflater mInflater;
	private boolean mIsAdPlaying = false;
	private boolean mIsNetWorkError = false;
	private boolean mIsShow;
	/**
	 * Public flag read and cleared by the playback listener's auto-hide timer and set back by the
	 * playlist listener.
	 */
	public Boolean mIsSeekbarVisible = true;
	/**
	 * Seconds of playback after the last touch before the controller popup is made invisible.
	 */
	private final int SHOW_MESSAGE_FOR_SECOND = 3;
	/**
	 * Playback second at the last touch. It is compared against mPlayerSecond in onCurrentSecond.
	 */
	private float mTouchSecond;

	private PlayerUiController mPlayerUiController;
	private View mYoutubePlayerView;
	private YouTubePlayerView mPlayerView;
	private YoutubePlayerListener mYoutubePlayerListener;
	private YouTubePlayer mPlayer;
	private String mVideoId = "";
	private boolean mIsSafeModeOn = false;
	private Display mDisplay;
	/**
	 * Latest playback position reported by the player, in seconds.
	 */
	private float mPlayerSecond = 0;

	public VideoPlayerPresentaion(Context context, Display display,
								  Application application, MainActivity activity) {
		super(context, display, application);
		mTouchSecond = 0;

		mDisplay = display;
		mContext = new WeakReference(context);
		mMainActivity = new WeakReference(activity);
		mInflater = LayoutInflater.from(mContext.get());
		mIsShow = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// While the safe-mode mask is up, every touch is consumed here and never reaches the
		// player or the controller.
		if (mSafeModeMaskPopupWindow != null
				&& mSafeModeMaskPopupWindow.isShowing()) {
			return true;
		}
		if (mPlayerControllerPopupWindow != null
				&& mPlayerControllerPopupWindow.isShowing()) {
			mPlayerControllerPopupWindow.getContentView().setVisibility(
					View.VISIBLE);
			// A touch reveals the controller and restarts its fade countdown from the current
			// playback second. The event is also forwarded to the popup's content.
			mTouchSecond = mPlayerSecond;
			mPlayerControllerPopupWindow.getContentView().dispatchTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	//safemode setting
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated only once, so a repeated onCreate reuses it. Resolutions other than
		// 720p and 1080p fall back to the 720p layout.
		if (mYoutubePlayerView == null) {
			int resolType = SafeModePresentation.getResolutionType();
			switch (resolType) {
				case SafeModePresentation.ResolutionType.RESOLUTION_720P:
					mYoutubePlayerView = mInflater
							.inflate(R.layout.player_view, null);
					break;
				case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
					mYoutubePlayerView = mInflater
							.inflate(R.layout.player_view_1080p, null);
					break;
				default:
					mYoutubePlayerView = mInflater
							.inflate(R.layout.player_view, null);
					break;
			}
		}
		setContentView(mYoutubePlayerView);

		RelativeLayout bg = mSafeModePresentationView
				.findViewById(com.garmin.android.lib.cupidlib.R.id.safamode_background);
		bg.setBackgroundColor(Color.BLACK);
		mVideoRestrictedView = findViewById(R.id.video_restricted);
		mVideoRestrictedView.setText(mContext.get().getResources().getString(R.string.Restricted_Video_Msg));
		mPlayerView = findViewById(R.id.youtube_player_view);
		// The listener calls setPlayer once the player is ready, so mPlayer is null until then.
		mYoutubePlayerListener = new YoutubePlayerListener(VideoPlayerPresentaion.this);
		mPlayerView.addYouTubePlayerListener(mYoutubePlayerListener);
	}

	public void setVideoId(String id) {
		mVideoId = id;
	}

	public void onStateChange(PlayerConstants.PlayerState state) {
		Log.d(TAG, "-- onStateChange: state " + state);
		switch (state) {
			case UNKNOWN:
				break;
			case UNSTARTED:
				break;
			case ENDED:
				playNext();
				break;
			case PLAYING:
				// The safe-mode mask may go up before playback begins, so a video that starts
				// playing under the mask is paused at once.
				if (mIsSafeModeOn) {
					mPlayer.pause();
				}
				break;
			case PAUSED:
				break;
			case BUFFERING:
				break;
			case VIDEO_CUED:
				break;
			default:
				break;
		}
	}

	public void onCurrentSecond(float second) {
		mPlayerSecond = second;
		// After a seek backwards the touch mark is pulled back too. Otherwise the elapsed-time
		// test below would go negative and the popup would never fade.
		if(mTouchSecond > second) mTouchSecond = second;
		// Example: touched at 10.0 s. At 13.5 s the difference is 3.5, which is over 3, so the
		// popup content is hidden and the mark is reset.
		if (mPlayerControllerPopupWindow != null
				&& mPlayerControllerPopupWindow.isShowing()
				&& mPlayerSecond - mTouchSecond > SHOW_MESSAGE_FOR_SECOND
		) {
			mPlayerControllerPopupWindow.getContentView().setVisibility(
					View.INVISIBLE);
			mTouchSecond = 0;
		}
	}

	private void playNext() {
		// Stepping only applies to the "Load videos" type and wraps from the last index to 0. The
		// ID list and the title list must have the same length, because both are read at the new
		// index.
		if ("Load videos".equals(mMainActivity.get().mPresentation.mCurVideoType)) {
			if (mMainActivity.get().mCurrentVideoIndex == mMainActivity.get().mPresentation.mCurrentPlayVideoIdList
					.size() - 1) {
				mMainActivity.get().mCurrentVideoIndex = 0;
			} else {
				mMainActivity.get().mCurrentVideoIndex++;
			}
			mPlayer.loadVideo(mMainActivity.get().mPresentation.mCurrentPlayVideoIdList.get(mMainActivity.get().mCurrentVideoIndex), 0);
			setCurrentVideoName(mMainActivity.get().mPresentation.mCurrentPlayVideoTitleList.get(mMainActivity.get().mCurrentVideoIndex));
		}
	}

	private void playRewind() {
		if ("Load videos".equals(mMainActivity.get().mPresentation.mCurVideoType)) {
			// Mirror of playNext: stepping back from index 0 wraps to the last entry.
			if (mMainActivity.get().mCurrentVideoIndex == 0) {
				mMainActivity.get().mCurrentVideoIndex = mMainActivity.get().mPresentation.mCurrentPlayVideoIdList
						.size() - 1;
			} else {
				mMainActivity.get().mCurrentVideoIndex--;
			}
			mPlayer.loadVideo(mMainActivity.get().mPresentation.mCurrentPlayVideoIdList.get(mMainActivity.get().mCurrentVideoIndex), 0);
			setCurrentVideoName(mMainActivity.get().mPresentation.mCurrentPlayVideoTitleList.get(mMainActivity.get().mCurrentVideoIndex));
		}
	}


	@Override
	public void dismiss() {
		try {
			if (mPlayerControllerPopupWindow != null
					&& mPlayerControllerPopupWindow.isShowing()) {
				mPlayerControllerPopupWindow.dismiss();
				mPlayerControllerPopupWindow = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e);
		}
		super.dismiss();

		// The player view is released after the presentation is dismissed, and onStop releases it
		// again when it runs.
		mPlayerView.release();
	}

	public void closePopupWindow() {
		// The background step does nothing. The dismissal runs in onPostExecute, which places it
		// on the UI thread after the current work has finished.
		new AsyncTask<Integer, Integer, String>() {

			@Override
			protected String doInBackground(Integer... integers) {
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				if (mPlayerControllerPopupWindow != null
						&& mPlayerControllerPopupWindow.isShowing()) {
					mPlayerControllerPopupWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									// The activity is told to close the player only once the popup
									// has actually been dismissed.
									mMainActivity.get().closePlayerPresentaion(true);
								}
							});
					mPlayerControllerPopupWindow.dismiss();
					mPlayerControllerPopupWindow = null;
				}
			}
		}.execute(1);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mPlayerView != null) {
			mPlayerView.release();
		}
	}

	@Override
	public void show() {
		mIsShow = true;
		super.show();
	}

	public void setPlayer(YouTubePlayer player) {
		mPlayer = player;
		// The video ID may be set before the player is ready. Loading it here starts playback as
		// soon as the player exists, and an empty ID loads nothing.
		if (!mVideoId.isEmpty()) {
			mPlayer.loadVideo(mVideoId, 0);
		}
	}

	public void setSeekbarVisibility(int seekbarVisibility) {
	}

	public boolean getIsShow() {
		return mIsShow;
	}

	public boolean setCurrentVideoName(String name) {
		if (mCurViewName != null) {
			mCurViewName.setText(name);
			return true;
		}
		return false;
	}


	/**
	 * If a popup already exists, it is dismissed and kept rather than rebuilt, so the show call
	 * that follows can place it again.
	 */
	private void getPopupWindowInstance() {
		if (mPlayerControllerPopupWindow != null) {
			mPlayerControllerPopupWindow.dismiss();
			return;
		} else {
			initPlayerControllerPopuptWindow();
		}
	}

	private void initPlayerControllerPopuptWindow() {
		View playerControllar = null;
		int resolType = SafeModePresentation.getResolutionType();
		switch (resolType) {
			case SafeModePresentation.ResolutionType.RESOLUTION_720P:
				playerControllar = getLayoutInflater().inflate(
						R.layout.player_controller, null);
				break;
			case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
				playerControllar = getLayoutInflater().inflate(
						R.layout.player_controller_1080p, null);
				break;
			default:
				playerControllar = getLayoutInflater().inflate(
						R.layout.player_controller, null);
				break;
		}

		Point point = new Point();
		mDisplay.getSize(point);
		// The popup covers the full display size.
		mPlayerControllerPopupWindow = new PopupWindow(
				playerControllar, point.x, point.y);

		mCurViewName = playerControllar.findViewById(R.id.title_text_for_playing);
		// The title is filled from the activity's current video name, because mCurViewName exists
		// only after this popup is inflated.
		setCurrentVideoName(mMainActivity.get().mPresentation.mCurrentVideoName);
		playerControllar.findViewById(R.id.back_button_of_player)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mMainActivity.get().closePlayerPresentaion(false);
					}
				});

		playerControllar.setVisibility(View.VISIBLE);
	}

	public void showPlayerController() {
		getPopupWindowInstance();
		// The controller is not shown while a safe-mode mask window exists. Once showMask clears
		// the mask, it calls this method again.
		if (mPlayerControllerPopupWindow != null && mYoutubePlayerView != null && mPlayerControllerPopupWindow != null) {
			try {
				if (mSafeModeMaskPopupWindow == null
						&& mPlayerControllerPopupWindow
						.getContentView() != null) {
					mPlayerControllerPopupWindow.showAtLocation(
							mYoutubePlayerView, Gravity.FILL, 0, 0);
				}
			} catch (Exception e) {
				Log.e(TAG, "" + e);
			}
		}
	}

	public void restrictedVideo() {
		showErrorMessageView(mContext.get().getResources().getString(R.string.Restricted_Video_Msg));
	}

	public void showErrorMessageView() {
		showErrorMessageView(mContext.get().getResources().getString(R.string.Loading_Error_Msg));
	}

	/**
	 * The restricted-message view is reused for any error text, and the player view is hidden so
	 * that only the message remains.
	 */
	public void showErrorMessageView(String param){
		mVideoRestrictedView = findViewById(R.id.video_restricted);
		mVideoRestrictedView.setText(param);
		mPlayerView.setVisibility(View.GONE);
		mVideoRestrictedView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void showMask( final int alertLevel) {
		// Level 1 or higher covers the screen with the mask and pauses the player. Lower levels
		// remove the mask, resume playback and bring the controller back.
		if (alertLevel >= 1) {
			if (mSafeModeMaskPopupWindow == null) {
				mSafeModeMaskPopupWindow = new PopupWindow(
						mSafeModePresentationView, mScreenSizePoint.x, mScreenSizePoint.y);

				TextView safemodeText = mSafeModeMaskPopupWindow.getContentView().findViewById(com.garmin.android.lib.cupidlib.R.id.safemode_text);
				safemodeText.setText(com.garmin.android.lib.cupidlib.R.string.safemode_alert_text);
			}
			// The mask is created once and then shown again over the window's content view on
			// every raised alert.
			mSafeModeMaskPopupWindow.showAtLocation((View) this.getWindow()
					.getDecorView().findViewById(android.R.id.content), Gravity.FILL, 0, 0);
			mIsSafeModeOn = true;
			if(mPlayer != null) {
				mPlayer.pause();
			}
		} else {
			if (mSafeModeMaskPopupWindow != null
					&& mSafeModeMaskPopupWindow.isShowing()) {
				mSafeModeMaskPopupWindow.dismiss();
				mSafeModeMaskPopupWindow = null;
			}
			mIsSafeModeOn = false;
			if(mPlayer != null) {
				mPlayer.play();
			}
			showPlayerController();
		}
	}

	public void setIsAdPlaying(boolean isAdPlaying) {
		this.mIsAdPlaying = isAdPlaying;
	}

	public void setIsNetWorkError(boolean isNetWorkError) {
		this.mIsNetWorkError = isNetWorkError;
	}

	/**
	 * Receiving a STOP_PLAYING message makes the activity close the player presentation.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg){
			if(STOP_PLAYING == msg.what) {
				mMainActivity.get().closePlayerPresentaion(false);
			}
		}
	};

}
