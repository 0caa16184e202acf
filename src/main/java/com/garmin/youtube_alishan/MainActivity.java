/*
 * Runs a phone-side activity that shows a search bar and keyboard locally while the browsing UI (a
 * YouTubePresentation) and the video player (a VideoPlayerPresentaion) are drawn on the secondary
 * display chosen by MediaRouter. onCreate builds two YouTube API clients, one wrapping the OAuth
 * account credential and one whose request initializer adds nothing, hands both to the
 * presentation, and registers four broadcast receivers that onDestroy unregisters. Touch and key
 * input arriving on the phone is scaled or routed to whichever presentation is showing. Closing
 * runs through destroyAll, which dismisses the player or the main presentation; the dismiss
 * listeners then chain onward until finish() ends the activity.
 */
package com.garmin.youtube_alishan;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.garmin.android.lib.cupidlib.CupidConstants;
import com.garmin.android.lib.cupidlib.LaunchAppBroadcastReceiver;
import com.garmin.android.lib.cupidlib.SafeModeManager;
import com.garmin.android.lib.cupidlib.SendMsg;
import com.garmin.android.lib.cupidlib.TwowayBroadcastReceiver;
import com.garmin.youtube_alishan.datatype.YoutubeConstants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public class MainActivity extends YouTubeBaseActivity implements GoogleApiClient.OnConnectionFailedListener,
		SearchView.OnQueryTextListener, AccountDialogView.AlertPositiveListener,
		AccountDialogView.AlertNegativeListener {

	/**
	 * Handles the play broadcast: only when a player exists, the player presentation is showing
	 * and IS_PLAY is true does it queue a play call 1000 ms later on the activity handler;
	 * onDestroy clears that handler, so a pending play is dropped on teardown.
	 */
	public class YoutubePlayBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.garmin.youtube.play")) {
				if (mYouTubePlayer != null && mVideoPlayerPresentaion != null && mVideoPlayerPresentaion.getIsShow()
						&& intent.getBooleanExtra("IS_PLAY", false)) {
					handler.postDelayed(new PlayRunnable(mYouTubePlayer), 1000);
				} else if (!intent.getBooleanExtra("IS_PLAY", false) && mYouTubePlayer != null) {
				}
			}
		}

	}

	/**
	 * Maps the launcher's close request onto the same asynchronous shutdown used by the back key.
	 */
	public class YoutubeLaunchAppBroadcastReceiver extends LaunchAppBroadcastReceiver {

		@Override
		protected void closeApp() {
			destroyAll();
		}

	}

	/**
	 * Raises the presentation's network error flag only when Wi-Fi info exists, mobile is absent
	 * or disconnected, and Wi-Fi is disconnected; for example, mobile null with Wi-Fi disconnected
	 * gives true, and Wi-Fi connected gives false. With no Wi-Fi info or no presentation, the flag
	 * keeps its old value.
	 */
	public class YoutubeNetworkStatusBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (wifiNetInfo != null && null != mPresentation) {
				if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
					mPresentation.setNetworkErrorFlag(true);
				} else
					mPresentation.setNetworkErrorFlag(false);
			}
		}
	}

	/**
	 * Translates remote back, Bluetooth, close and HDMI events from the two-way link into actions
	 * on the presentations.
	 */
	public class YoutubeTwowayBroadcastReceiver extends TwowayBroadcastReceiver {

		/**
		 * The branches are tried in order and only the first match runs, so a shown player takes
		 * priority over an open keyboard or account dialog, and the app closes only when no
		 * earlier state remains to unwind.
		 */
		protected void backKeyEvent() {
			if (mPresentation == null) {
				Log.d(TAG, "----------mPresentation == null-----------");
				return;
			} else if (mPresentation.mListPosition == null) {
				Log.d(TAG, "----------mPresentation.mListPosition == null-----------");
				if (mPresentation.isKeyboardOn()) {
					mPresentation.setIsStartSearch(false);
				}
			} else if (mVideoPlayerPresentaion != null && mVideoPlayerPresentaion.getIsShow()) {
				// Passing false means the player's dismiss listener leaves the main presentation
				// open, so back returns to the list.
				closePlayerPresentaion(false);
			} else if (mPresentation.mListPosition != null
					&& mPresentation.mListPosition == YoutubeConstants.ListStep.INTO_SEARCH
					&& mPresentation.isKeyboardOn()) {
				mPresentation.setIsStartSearch(false);
			} else if (mPresentation.mListPosition == YoutubeConstants.ListStep.INTO_SEARCH
					|| mPresentation.mListPosition == YoutubeConstants.ListStep.INTO_SEARCH_INTO
					|| mPresentation.mListPosition == YoutubeConstants.ListStep.INTO_MY_SUBSCRIPTIONS
					|| mPresentation.mListPosition == YoutubeConstants.ListStep.INTO_PLAYLISTS) {
				// The four nested list steps step back one level exactly as the title bar arrow
				// does, with no view passed.
				mPresentation.backArrowInTitleBarOnclick(null);
			} else if (mPresentation.isKeyboardOn()) {
				mPresentation.setIsStartSearch(false);
			} else if (null != mPresentation.mAccountDialogView && mPresentation.mAccountDialogView.getIsShow()) {
				// In add-account mode, back leaves that mode and reopens the sign-in flow rather
				// than closing the dialog.
				if (mPresentation.isAddAccount()) {
					mPresentation.setIsAddAccount(false);
					mPresentation.signInOnClick();
				} else {
					mPresentation.isShowAccountDialog(false);
				}
			} else if (mPresentation.mListPosition != null
					&& mPresentation.mListPosition == YoutubeConstants.ListStep.INTO_SEARCH) {

			} else {
				// Nothing else is open, so back closes the whole app.
				destroyAll();
			}

		}

		@Override
		protected void btDisconnected() {
			destroyAll();
		}

		@Override
		protected void closeApp() {
			destroyAll();
		}

		@Override
		protected void hdmiDisconnected() {
			// Clearing this makes the main presentation's dismiss listener set the reset result
			// code before finishing.
			mIsCloseAppProject = false;
			// If the account dialog has a live view, the unplug only hides that dialog; otherwise
			// the app shuts down.
			if (null != mPresentation && null != mPresentation.mAccountDialogView
					&& null != mPresentation.mAccountDialogView.getView()) {
				mPresentation.isShowAccountDialog(false);
			} else {
				destroyAll();
			}

		}

	}

	/**
	 * Serves as the final receiver of the ordered media-button broadcasts sent by sendMediaButton;
	 * it takes no action on the result.
	 */
	private class SweepBroadcastReceiver extends BroadcastReceiver {

		String mName = "";

		public SweepBroadcastReceiver(String name) {
			mName = name;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

		}

	}

	private static class PlayRunnable implements Runnable {

		/**
		 * A weak reference, so a play queued on the handler does not keep the player reachable on
		 * its own; run does nothing once the player is gone.
		 */
		private final WeakReference<YouTubePlayer> aYouTubePlayerReference;

		protected PlayRunnable(YouTubePlayer player) {
			aYouTubePlayerReference = new WeakReference<YouTubePlayer>(player);
		}

		public void run() {
			if (aYouTubePlayerReference.get() != null)
				aYouTubePlayerReference.get().play();
		}

	}

	private static final boolean DEBUG = false;

	/**
	 * OAuth scope requested by the account credential built in onCreate.
	 */
	private static final String[] SCOPES = { "https://www.googleapis.com/auth/youtube" };

	private static final String APP_NAME = "YouTube_ALiShan";
	/**
	 * One transport and one JSON factory are shared by both API clients.
	 */
	private final HttpTransport transport = AndroidHttp.newCompatibleTransport();
	private final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
	private String mChosenAccountName;
	private GoogleAccountCredential credential;
	private YouTube mYouTube;
	/**
	 * Client built with a request initializer that adds nothing, so its requests carry no account
	 * credential.
	 */
	private YouTube mYoutubeNotSignIn;
	public YouTubePresentation mPresentation;
	public VideoPlayerPresentaion mVideoPlayerPresentaion;
	private MediaRouter mMediaRouter;
	private VideoPlayerStateChangeListener mPlayerStateChangeListener;
	private VideoPlayerPlaybackEventListener mPlaybackEventListener;
	private YoutubePlaylistEventListener mPlaylistEventListener;
	/**
	 * Set together with mAutoPlayerPoint by the index form of initVideoPlayer.
	 */
	public int mCurrentVideoIndex;
	private int mAutoPlayerPoint = 0;
	private YouTubePlayer mYouTubePlayer;
	// for 2 way
	private YoutubeTwowayBroadcastReceiver mReceiver;
	private YoutubeLaunchAppBroadcastReceiver mLaunchAppBroadcastReceiver;

	private YoutubeNetworkStatusBroadcastReceiver mConnectionReceiver;
	/**
	 * Set by closePlayerPresentaion and read by the player dismiss listener to decide whether the
	 * main presentation must also be dismissed.
	 */
	private boolean mIsCloseApp = false;
	/**
	 * Starts true and is recomputed by the media router callbacks as whether a presentation
	 * display exists; the HDMI-unplug and instrumentation BREAK paths clear it. When false,
	 * dismissing the main presentation sets the reset result code.
	 */
	private boolean mIsCloseAppProject = true;
	private SearchView mSearchView;
	private SearchKeyboardFrameLayout mKeyboardFrameLayout;
	private View mLayoutMainview;
	private YoutubePlayBroadcastReceiver mYoutubePlayBroadcastReceiver;

	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Created during activity construction, so it posts to the main thread and PlayRunnable calls
	 * the player there.
	 */
	private Handler handler = new Handler();

	private final DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {

		public void onDismiss(DialogInterface dialog) {
			// The identity check ignores any other dialog; losing the main presentation always
			// ends the activity.
			if (dialog == mPresentation) {
				Log.i(TAG, "YoutubePresentation was dismissed.");
				if (!mIsCloseAppProject)
					setResult(CupidConstants.LaunchAppIntent.RESULT_CODE_RESET_RESULT_CODE);
				mPresentation = null;
				finish();
			}
		}
	};

	private final DialogInterface.OnDismissListener mOnVideoPlayerPresentaionDismissListener = new DialogInterface.OnDismissListener() {

		public void onDismiss(DialogInterface dialog) {
			// Dropping the reference here means the next player request builds a new presentation.
			if (dialog == mVideoPlayerPresentaion) {
				Log.i(TAG, "VideoPlayerPresentaion was dismissed.");
				mVideoPlayerPresentaion = null;

				// Second link of the close chain: closing the player with isCloseApp true
				// dismisses the main presentation, whose own listener then finishes the activity.
				if (mIsCloseApp && mPresentation != null) {
					mPresentation.dismiss();
				}

			}
		}
	};

	/**
	 * Each route change recomputes mIsCloseAppProject from the currently selected live-video
	 * route.
	 */
	private final MediaRouter.SimpleCallback mMediaRouterCallback = new MediaRouter.SimpleCallback() {

		@Override
		public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
			Log.d(TAG, "RouterSelected:" + router);
			mIsCloseAppProject = is2ndScreenExist();
		}

		@Override
		public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
			Log.d(TAG, "onRouteUnselected:" + router);
			mIsCloseAppProject = is2ndScreenExist();
		}

		@Override
		public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {
			Log.d(TAG, "onRoutePresentationDisplayChanged:" + router);
			mIsCloseAppProject = is2ndScreenExist();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The credential must exist before the clients are built, since the signed-in client wraps
		// it.
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		LayoutInflater inflate = LayoutInflater.from(MainActivity.this);
		mLayoutMainview = inflate.inflate(R.layout.activity_main, null);
		LinearLayout mainLayout = (LinearLayout) mLayoutMainview.findViewById(R.id.main_view);
		BitmapDrawable tileBg = (BitmapDrawable) mainLayout.getResources().getDrawable(
				com.garmin.android.lib.cupidlib.R.drawable.repeat_phone_bg);
		// Mirrors the tile vertically and repeats it horizontally to fill the phone background.
		tileBg.setTileModeY(Shader.TileMode.MIRROR);
		tileBg.setTileModeX(Shader.TileMode.REPEAT);
		mainLayout.setBackground(tileBg);
		setContentView(mLayoutMainview);
		credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES));
		credential.setBackOff(new ExponentialBackOff());
		// Whatever name is loaded here is overwritten with null just below, so the credential
		// starts with no selected account and updatePresentation never passes a name to a new
		// presentation.
		if (savedInstanceState != null) {
			mChosenAccountName = savedInstanceState.getString("accountName");
		} else {
			loadAccount();
		}
		mChosenAccountName = null;// when logging in with a new account, a stale
									// accountName would otherwise cause an error
		Log.d(TAG, "-- onCreate: set mChosenAccountName null to avoid the error when logining a new account.");
		credential.setSelectedAccountName(mChosenAccountName);
		// The root URL can be overridden through the system property youtube.api.root.url; without
		// it the library default is used.
		mYouTube = new YouTube.Builder(transport, jsonFactory, credential).setApplicationName(APP_NAME)
				.setRootUrl(System.getProperty("youtube.api.root.url", YouTube.DEFAULT_ROOT_URL)).build();
		mYoutubeNotSignIn = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {

			@Override
			public void initialize(HttpRequest request) throws IOException {
			}
		}).setApplicationName(APP_NAME).setRootUrl(System.getProperty("youtube.api.root.url", YouTube.DEFAULT_ROOT_URL)).build();
		mSearchView = (SearchView) mLayoutMainview.findViewById(R.id.search_view);
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setQueryHint(getString(R.string.Search_YouTube));
		mMediaRouter = (MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE);
		ImageView mImageView = (ImageView) mLayoutMainview.findViewById(R.id.back_arrow_in_phone_1);
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				destroyAll();
			}
		});

		mKeyboardFrameLayout = (SearchKeyboardFrameLayout) mLayoutMainview
				.findViewById(R.id.search_keyboard_framelayout);
		// Gives the on-phone keyboard the Bluetooth and BLE services from SendMsg.
		mKeyboardFrameLayout.setIBtService(SendMsg.getBtService());
		mKeyboardFrameLayout.setIBleService(SendMsg.getBleService());
		// Each of the four receivers registered below is unregistered in onDestroy, so any added
		// here needs a matching unregister.
		mReceiver = new YoutubeTwowayBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.garmin.Broadcaster");
		intentFilter.addAction("org.garmin.cupid.twoway.close");
		intentFilter.addAction("android.intent.action.HDMI_PLUGGED");
		intentFilter.addAction("com.sonyericsson.intent.action.HDMI_EVENT");
		intentFilter.addAction("org.garmin.cupid.twoway.backkey");
		registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);

		mLaunchAppBroadcastReceiver = new YoutubeLaunchAppBroadcastReceiver();
		IntentFilter launchAppFilter = new IntentFilter();
		launchAppFilter.addAction("com.garmin.apps.cupid.launchapp");
		registerReceiver(mLaunchAppBroadcastReceiver, launchAppFilter, Context.RECEIVER_EXPORTED);

		mYoutubePlayBroadcastReceiver = new YoutubePlayBroadcastReceiver();
		IntentFilter playFilter = new IntentFilter();
		playFilter.addAction("org.garmin.youtube.play");
		registerReceiver(mYoutubePlayBroadcastReceiver, playFilter, Context.RECEIVER_EXPORTED);
		mConnectionReceiver = new YoutubeNetworkStatusBroadcastReceiver();
		IntentFilter connectivityFilter = new IntentFilter();
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectionReceiver, connectivityFilter, Context.RECEIVER_EXPORTED);
		// Pauses other playing audio at startup through a simulated media-button press.
		stopMusic();
	}

	public void backArrowOnclick(View v) {
		// Calls the base class back handling directly, skipping this class's key and touch
		// routing.
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Added here and removed in onPause, so route changes are observed only while the activity
		// is resumed.
		mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback);
		// Show the presentation on the selected display, or finish if there is none.
		updatePresentation();
		// A new or existing presentation starts with the keyboard marked closed and redraws its
		// content.
		if (null != mPresentation) {
			mPresentation.setIsKeyboardOn(false);
			mPresentation.refreshAllDisplay();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		mMediaRouter.removeCallback(mMediaRouterCallback);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Receivers go first so no broadcast can reach a half-destroyed activity; the handler is
		// cleared after destroyObj so any queued play callback never runs.
		unregisterReceiver(mYoutubePlayBroadcastReceiver);
		unregisterReceiver(mReceiver);
		unregisterReceiver(mLaunchAppBroadcastReceiver);
		unregisterReceiver(mConnectionReceiver);
		destroyObj();
		handler.removeCallbacksAndMessages(null); /*
												 * "null" removes all pending
												 * callbacks and messages
												 */
		super.onDestroy();
	}

	/**
	 * Shuts the app down through the presentations rather than calling finish directly. The
	 * AsyncTask's background step does nothing, so onPostExecute runs a moment later on the main
	 * thread, which lets receivers and key handlers call this safely. With a player present, only
	 * its popup window is closed; otherwise the main presentation's cache is cleared and it is
	 * dismissed, which leads its listener to finish the activity.
	 */
	public void destroyAll() {
		AsyncTask<Integer, Integer, String> task = new AsyncTask<Integer, Integer, String>() {

			@Override
			protected void onPostExecute(String result) {
				if (mVideoPlayerPresentaion != null) {
					mVideoPlayerPresentaion.closePopupWindow();
				} else {
					if (mPresentation != null) {
						mPresentation.clearCacheList();
						mPresentation.dismiss();
					}
				}
			}

			@Override
			protected String doInBackground(Integer... params) {
				return null;
			}
		};
		task.execute(10);
	}

	/**
	 * Keeps the main presentation in step with the selected live-video route. A changed display
	 * dismisses the old presentation; with a display and no presentation a new one is built,
	 * initialised with the search widgets, given the dismiss listener and shown; with neither a
	 * display nor a presentation the activity finishes.
	 */
	private void updatePresentation() {
		// Get the current route and its presentation display.
		MediaRouter.RouteInfo route = mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
		Display presentationDisplay = route != null ? route.getPresentationDisplay() : null;

		// Dismiss the current presentation if the display has changed.
		if (mPresentation != null && mPresentation.getDisplay() != presentationDisplay) {
			mPresentation.dismiss();
			mPresentation = null;
		}

		// Show a new presentation if needed.
		if (mPresentation == null && presentationDisplay != null) {
			mPresentation = new YouTubePresentation(this, presentationDisplay, getApplication(), mYouTube,
					mYoutubeNotSignIn, credential);
			mPresentation.init(MainActivity.this, mKeyboardFrameLayout, mSearchView);
			mPresentation.setOnDismissListener(mOnDismissListener);
			if (mChosenAccountName != null) {
				mPresentation.setCurAccountName(mChosenAccountName);
			}
			try {
				if (mPresentation != null) {
					mPresentation.show();
					// Sent after a successful show so listeners learn the current safe-mode status
					// whenever the presentation appears.
					Intent myintent = new Intent();
					myintent.setAction("com.garmin.apps.cupid.safemode");
					myintent.putExtra("safemodeStatus", SafeModeManager.mSafeModeStatus);
					sendBroadcast(myintent);
				}
			} catch (WindowManager.InvalidDisplayException ex) {
				// Couldn't show presentation - display was already removed.
				mPresentation = null;
			}
		} else if (mPresentation == null && presentationDisplay == null) {
			finish();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches from device id 0 or the instrumentation id are scaled by the second-screen
		// factor and sent to the player if it is showing, otherwise to the main presentation; if
		// neither exists the event is consumed by returning true. Other devices use normal
		// dispatch.
		if (ev.getDeviceId() == 0 || ev.getDeviceId() == CupidConstants.DEVICE_ID_INSTRUMENTATION) {
			float y = ev.getY() * CupidConstants.CorrectTouchPoint.SECOEND_SCREEN_TOUCH_GENERAL_SCALE;
			float x = ev.getX() * CupidConstants.CorrectTouchPoint.SECOEND_SCREEN_TOUCH_GENERAL_SCALE;
			ev.setLocation(x, y);
			if (null != mVideoPlayerPresentaion && mVideoPlayerPresentaion.getIsShow()) {
				return mVideoPlayerPresentaion.dispatchTouchEvent(ev);
			} else if (null != mPresentation) {
				return mPresentation.dispatchTouchEvent(ev);
			}
		} else {

			return super.dispatchTouchEvent(ev);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Reads the account name saved under accountName in default preferences, or null if none is
	 * stored.
	 */
	private void loadAccount() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		mChosenAccountName = sp.getString("accountName", null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Play-services results either continue to account selection or recheck availability; a
		// picked account is stored on the presentation and its credential and saved; a failed
		// authorization reopens the account picker.
		switch (requestCode) {
		case YoutubeConstants.REQUEST_GOOGLE_PLAY_SERVICES:
			if (resultCode == RESULT_OK) {
				haveGooglePlayServices();
			} else {
				checkGooglePlayServicesAvailable();
			}
			break;
		case YoutubeConstants.REQUEST_ACCOUNT_PICKER:
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				String accountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
				if (accountName != null) {
					mPresentation.setCurAccountName(accountName);
					mPresentation.getCredential().setSelectedAccountName(accountName);
					mPresentation.saveAccount();
				}
			}
			break;
		case YoutubeConstants.REQUEST_AUTHORIZATION:
			if (resultCode != RESULT_OK) {
				chooseAccount();
			}
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate reads back.
		if (mPresentation != null)
			outState.putString("accountName", mPresentation.getCurAccountName());
	}

	/**
	 * Returns false only after showing the error dialog for a user-recoverable error; any other
	 * status returns true.
	 */
	private boolean checkGooglePlayServicesAvailable() {
		final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
			BaseUtility.showGooglePlayServicesAvailabilityErrorDialog(this, connectionStatusCode);
			return false;
		}
		return true;
	}

	/**
	 * The account picker opens only when the credential has no selected account yet.
	 */
	private void haveGooglePlayServices() {
		// check if there is already an account selected
		if (credential.getSelectedAccountName() == null) {

			// ask user to choose account
			chooseAccount();

		}
	}

	public void chooseAccount() {

		startActivityForResult(credential.newChooseAccountIntent(), YoutubeConstants.REQUEST_ACCOUNT_PICKER);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Failures without a resolution are ignored; otherwise the resolution activity is launched
		// with request code 0.
		if (!result.hasResolution()) {
			return;
		}
		Log.e(TAG,
				String.format("Connection to Play Services Failed, error: %d, reason: %s", result.getErrorCode(),
						result.toString()));

		try {
			result.startResolutionForResult(this, 0);
		} catch (IntentSender.SendIntentException e) {
			Log.e(TAG, e.toString(), e);
		}

	}

	/**
	 * Returns whether a player presentation existed. A shown player first reports stopped to the
	 * playback listener and brings the main list back; the reference itself is cleared later by
	 * the dismiss listener, which also reads the recorded isCloseApp flag.
	 */
	public boolean closePlayerPresentaion(boolean isCloseApp) {
		Log.v(TAG, "close player presentation");
		if (mVideoPlayerPresentaion != null) {
			if (mVideoPlayerPresentaion.getIsShow()) {
				if (mPlaybackEventListener != null) {
					mPlaybackEventListener.onStopped();
				}

				mPresentation.setYoutubePresentationShow(true);
			}

			this.mIsCloseApp = isCloseApp;
			mVideoPlayerPresentaion.dismiss();

			return true;
		} else {
			return false;
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// BREAK from the instrumentation device closes the app with the project flag cleared, BACK
		// closes it normally, and ALT keys go to the presentation with its result returned; BREAK
		// and BACK still fall through to normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BREAK && event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getDeviceId() == CupidConstants.DEVICE_ID_INSTRUMENTATION) {
				mIsCloseAppProject = false;
				destroyAll();
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			destroyAll();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT) {
			if (mPresentation != null) {
				return mPresentation.dispatchKeyEvent(event);
			}
		}
		return super.dispatchKeyEvent(event);

	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		mPresentation.startSearch(query);
		return true;
	}

	/**
	 * Only the "no playlist" type stores the given ID; other types keep the presentation's current
	 * video ID.
	 */
	public void initVideoPlayer(String type, String ID) {
		mPresentation.mCurVideoType = type;
		if ("no playlist".equals(mPresentation.mCurVideoType)) {
			mPresentation.mCurrentVideoID = ID;
		}

		updateVideoPlayerPresentation();

	}

	/**
	 * The index is saved both as the current video and as the auto-play starting point.
	 */
	public void initVideoPlayer(String type, int index) {
		mPresentation.mCurVideoType = type;
		mCurrentVideoIndex = index;
		mAutoPlayerPoint = index;
		updateVideoPlayerPresentation();
	}

	/**
	 * Same route logic as updatePresentation, but for the player. The main presentation is hidden
	 * before the player is shown, and the video ID is set after show; with no display and no
	 * player, the activity finishes.
	 */
	private void updateVideoPlayerPresentation() {
		// Get the current route and its presentation display.
		MediaRouter.RouteInfo route = mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
		Display presentationDisplay = route != null ? route.getPresentationDisplay() : null;

		// Dismiss the current presentation if the display has changed.
		if (mVideoPlayerPresentaion != null && mVideoPlayerPresentaion.getDisplay() != presentationDisplay) {
			mPresentation.setYoutubePresentationShow(true);
			mVideoPlayerPresentaion.dismiss();
			mVideoPlayerPresentaion = null;
		}
		// Show a new presentation if needed.
		if (mVideoPlayerPresentaion == null && presentationDisplay != null) {
			mVideoPlayerPresentaion = new VideoPlayerPresentaion(this, presentationDisplay, getApplication(), this);
			mVideoPlayerPresentaion.setOnDismissListener(mOnVideoPlayerPresentaionDismissListener);
			try {
				mPresentation.setYoutubePresentationShow(false);
				mVideoPlayerPresentaion.show();
				mVideoPlayerPresentaion.setVideoId(mPresentation.mCurrentVideoID);
				Intent myintent = new Intent();
				myintent.setAction("com.garmin.apps.cupid.safemode");
				myintent.putExtra("safemodeStatus", SafeModeManager.mSafeModeStatus);
				sendBroadcast(myintent);
			} catch (WindowManager.InvalidDisplayException ex) {
				// Couldn't show presentation - display was already removed.
				mVideoPlayerPresentaion = null;
			}
		} else if (mVideoPlayerPresentaion == null && presentationDisplay == null) {
			finish();
		}
	}

	/**
	 * Unlike closePlayerPresentaion, this clears the reference at once and leaves mIsCloseApp
	 * unchanged, so the main presentation always stays open; it returns false when no player is
	 * showing.
	 */
	public boolean isVideoPlayerBack() {
		if (mVideoPlayerPresentaion != null && mVideoPlayerPresentaion.getIsShow()) {
			if (mPlaybackEventListener != null) {
				mPlaybackEventListener.onStopped();
			}
			mPresentation.setYoutubePresentationShow(true);
			mVideoPlayerPresentaion.dismiss();
			mVideoPlayerPresentaion = null;
			return true;
		} else
			return false;

	}

	/**
	 * Whole units come from integer division and the hour part appears only when nonzero; for
	 * example 3,725,000 ms gives 3725 s, 62 min, 1 h and "1:02:05", while 65,000 ms gives "01:05".
	 */
	private static String formatTime(int millis) {
		int seconds = millis / 1000;
		int minutes = seconds / 60;
		int hours = minutes / 60;

		return (hours == 0 ? "" : hours + ":") + String.format("%02d:%02d", minutes % 60, seconds % 60);
	}

	/**
	 * Returns null for a missing player; otherwise the current position formatted by formatTime.
	 */
	public static String getCurrentTimesText(YouTubePlayer player) {
		if (player == null) {
			return null;
		}
		return String.format("%s", formatTime(player.getCurrentTimeMillis()));
	}

	/**
	 * Returns null for a missing player; otherwise the total length formatted by formatTime.
	 */
	public static String getDurationTimesText(YouTubePlayer player) {
		if (player == null) {
			return null;
		}
		return String.format("%s", formatTime(player.getDurationMillis()));
	}

	@Override
	public void onNegativeClick() {
		if (mPresentation.isAddAccount()) {
			mPresentation.setIsAddAccount(false);
			mPresentation.signInOnClick();
		} else {
			mPresentation.isShowAccountDialog(false);
			updatePresentation();
			mPresentation.refreshAllDisplay();
		}

	}

	@Override
	public void onPositiveClick() {
		if (mPresentation.getNetworkErrorFlag()) {
			mPresentation.isShowAccountDialog(false);
			updatePresentation();
			mPresentation.refreshAllDisplay();
			return;
		}
		if (mPresentation.isAddAccount()) {
			// Add-account mode opens the system add-account screen limited to the com.google
			// account type.
			Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { "com.google" });
			startActivityForResult(intent, 0);
		} else {
			int selectedAccount = mPresentation.mAccountDialogView.getSelectedListViewItem();
			// The row after the last account is the add-account entry; with two accounts, index 2
			// switches to add mode and reopens sign-in without hiding the dialog again.
			if (selectedAccount == credential.getAllAccounts().length) {
				mPresentation.isShowAccountDialog(false);
				mPresentation.setIsAddAccount(true);
				mPresentation.signInOnClick();
				return; // the dialog was opened again in add mode: keep it shown
			} else if (-1 == selectedAccount) {

			} else if (mPresentation.getCurAccountName() == null
					|| !mPresentation.getCurAccountName()
							.equals(credential.getAllAccounts()[selectedAccount].name)) {
				// Choosing a different account or a first account marks a change, updates the
				// presentation and credential, saves it and redraws; choosing the current account
				// just hides the dialog.
				mPresentation.setIsChangeAccount(true);
				mPresentation.setIsAddAccount(false);
				mPresentation.setCurAccountName(credential.getAllAccounts()[selectedAccount].name);
				credential.setSelectedAccountName(mPresentation.getCurAccountName());
				mPresentation.saveAccount();
				updatePresentation();
				mPresentation.refreshAllDisplay();
			}
			mPresentation.isShowAccountDialog(false);
		}
	}

	/**
	 * True only when the selected live-video route exists and has a presentation display.
	 */
	private boolean is2ndScreenExist() {
		MediaRouter.RouteInfo mRoute;
		mRoute = mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
		if (mRoute == null || mRoute.getPresentationDisplay() == null) {
			Log.d(TAG, "Not support 2nd screen - mRoute:" + mRoute + ", mRoute.getPresentationDisplay:"
					+ (mRoute != null ? mRoute.getPresentationDisplay() : null));
			return false;
		}
		return true;
	}

	/**
	 * Drops the listeners and API clients and dismisses any open player presentation.
	 */
	private void destroyObj() {
		if (mPlayerStateChangeListener != null) {
			mPlayerStateChangeListener = null;
		}
		if (mPlaybackEventListener != null) {
			mPlaybackEventListener = null;
		}
		if (mPlaylistEventListener != null) {
			mPlaylistEventListener = null;
		}
		if (mYouTube != null) {
			mYouTube = null;
		}
		if (mYoutubeNotSignIn != null) {
			mYoutubeNotSignIn = null;
		}

		if (mVideoPlayerPresentaion != null) {
			mVideoPlayerPresentaion.dismiss();
			mVideoPlayerPresentaion = null;
		}

	}

	/**
	 * Simulates a full button press by sending a down and then an up ACTION_MEDIA_BUTTON as
	 * ordered broadcasts, each with the empty sweep receiver as result receiver and RESULT_OK as
	 * the initial code.
	 */
	private void sendMediaButton(int keyCode) {
		SweepBroadcastReceiver sweepReceiver;
		KeyEvent downDevent;
		Intent DownIntent;
		KeyEvent upDevent;
		Intent upIntent;

		sweepReceiver = new SweepBroadcastReceiver("");
		downDevent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		DownIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		DownIntent.putExtra(Intent.EXTRA_KEY_EVENT, downDevent);
		sendOrderedBroadcast(DownIntent, null, sweepReceiver, null, RESULT_OK, null, null);

		upDevent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
		upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upDevent);
		sendOrderedBroadcast(upIntent, null, sweepReceiver, null, RESULT_OK, null, null);
	}

	/**
	 * A pause press is sent only when the audio manager reports music playing.
	 */
	public void stopMusic() {
		AudioManager manger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (manger.isMusicActive()) {
			Log.d(TAG, "Music is active - sending pause.");
			int keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
			sendMediaButton(keyCode);
		}
	}
}
