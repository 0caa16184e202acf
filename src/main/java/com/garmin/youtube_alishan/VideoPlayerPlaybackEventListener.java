/*
 * Hides the seekbar automatically once playback runs. onPlaying starts a timer that ticks every
 * 400 ms, hops to the UI thread through the activity, and counts ticks while the presentation's
 * mIsSeekbarVisible flag is set. A tick with the flag clear resets the count to zero. onStopped
 * cancels the timer, and the shared mTimer field keeps a repeated onPlaying from starting a second
 * timer.
 */
package com.garmin.youtube_alishan;

import android.util.Log;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayer;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

	private final WeakReference<VideoPlayerPresentaion> mVideoPlayerPresentaion;
	private final WeakReference<YouTubePlayer> mYouTubePlayer;
	private final WeakReference<MainActivity> mMainActivity;
	private static final String TAG = VideoPlayerPlaybackEventListener.class
			.getSimpleName();
	private static final boolean DEBUG = false;
	/**
	 * Counts consecutive ticks with the seekbar visible. It is written from the UI-thread runnable
	 * and reset in onPlaying, so it is only a rough counter across threads.
	 */
	private int mCountTime = 0;
	/**
	 * Timer period in milliseconds.
	 */
	private static final int SEEKBAR_REFRESH_TIME = 400;
	/**
	 * Tick count the seekbar must exceed before it is hidden.
	 */
	private static final int SEEKBAR_SHOWING_TIME = 8;
	private Timer mTimer;

	public VideoPlayerPlaybackEventListener(
			VideoPlayerPresentaion videoPlayerPresentaion, YouTubePlayer player,
			MainActivity activity) {
		mVideoPlayerPresentaion = new WeakReference(videoPlayerPresentaion);
		mYouTubePlayer = new WeakReference(player);
		mMainActivity = new WeakReference(activity);
	}

	@Override
	public void onPlaying() {
		// Restarting playback gives the seekbar a full showing period again, even when the timer
		// is already running.
		mCountTime = 0;
		if (mTimer == null) {
			mTimer = new Timer();
			try {
				mTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						// The activity may already be collected, so the tick is skipped instead of
						// dereferencing null.
						if (null == mMainActivity || null == mMainActivity.get()) {
							return;
						}
						mMainActivity.get().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (null == mVideoPlayerPresentaion
										|| null == mYouTubePlayer
										|| null == mVideoPlayerPresentaion
												.get()) {
									return;
								}
								// A tick with the seekbar hidden resets the count, so only an
								// unbroken run of visible ticks can trigger the hide.
								if (mVideoPlayerPresentaion.get().mIsSeekbarVisible) {
									mCountTime = mCountTime + 1;
								} else {
									mCountTime = 0;
								}
								// The first tick runs at 0 ms, so the count passes 8 on the ninth
								// tick, at 3200 ms. At that point the seekbar is hidden, the flag
								// is cleared and the count restarts.
								if (mVideoPlayerPresentaion.get().mIsSeekbarVisible
										&& mCountTime > SEEKBAR_SHOWING_TIME) {
									mVideoPlayerPresentaion.get()
											.setSeekbarVisibility(View.GONE);
									mVideoPlayerPresentaion.get().mIsSeekbarVisible = false;
									mCountTime = 0;
								}
							}
						});
					}
				}, 0, SEEKBAR_REFRESH_TIME);

			} catch (Exception e) {
				Log.e(TAG, "" + e);
			}
		}
	}

	@Override
	public void onStopped() {
		if (mTimer != null) {
			// Cancelling and nulling the timer lets the next onPlaying create a fresh timer,
			// because a cancelled Timer cannot be scheduled again.
			mTimer.cancel();
			mTimer = null;
		}
	}

	public Timer getTimger() {
		return mTimer;
	}

	@Override
	public void onBuffering(boolean b) {

	}

	@Override
	public void onPaused() {
	}

	@Override
	public void onSeekTo(int i) {

	}
}
