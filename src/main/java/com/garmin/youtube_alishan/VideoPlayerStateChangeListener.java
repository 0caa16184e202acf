/*
 * Tracks the state of a YouTube player and pushes it into the video presentation. Ad and video
 * start events switch the seekbar and the ad or network flags, and errors route to the
 * restricted-video or generic error view. Video end cancels the timer handed in by the
 * constructor. The presentation and the activity are held weakly, while the player and the timer
 * are held strongly.
 */
package com.garmin.youtube_alishan;

import android.view.View;

import com.google.android.youtube.player.YouTubePlayer;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class VideoPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

	private final WeakReference<YouTubePresentation> mPresentation;
	private final WeakReference<VideoPlayerPresentaion> mVideoPlayerPresentaion;
	private final WeakReference<MainActivity> mMainActivity;
	private YouTubePlayer mYouTubePlayer;
	/**
	 * Readable label for the last callback, such as "LOADED abc" or "ERROR (NETWORK_ERROR)".
	 */
	private String playerState = "UNINITIALIZED";
	private Timer mTimer;
	private boolean mIsAdPlaying = false;
	private int mAutoPlayerPoint;
	private boolean mShowErrorMessage = false;

	public VideoPlayerStateChangeListener(YouTubePresentation youTubePresentation,
										  VideoPlayerPresentaion videoPlayerPresentaion,
										  YouTubePlayer youTubePlayer, Timer timer, MainActivity activity) {
		mPresentation = new WeakReference(youTubePresentation);
		mVideoPlayerPresentaion = new WeakReference(videoPlayerPresentaion);
		mMainActivity = new WeakReference(activity);
		mYouTubePlayer = youTubePlayer;
		mTimer = timer;
		mShowErrorMessage = false;
	}

	@Override
	public void onLoading() {
		playerState = "LOADING";
	}

	@Override
	public void onLoaded(String videoId) {
		playerState = String.format("LOADED %s", videoId);
	}

	@Override
	public void onAdStarted() {
		playerState = "AD_STARTED";
		// The seekbar is hidden during ads and shown again in onVideoStarted, which also clears
		// the ad and network-error flags.
		mVideoPlayerPresentaion.get().setSeekbarVisibility(View.GONE);
		mVideoPlayerPresentaion.get().setIsAdPlaying(true);
	}

	@Override
	public void onVideoStarted() {
		playerState = "VIDEO_STARTED";
		mVideoPlayerPresentaion.get().setIsAdPlaying(false);
		mVideoPlayerPresentaion.get().setIsNetWorkError(false);
		mVideoPlayerPresentaion.get().setSeekbarVisibility(View.VISIBLE);
	}

	@Override
	public void onVideoEnded() {
		playerState = "VIDEO_ENDED";
		// Ending the video cancels the shared timer and drops it, so a later end event does
		// nothing.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

	}

	@Override
	public void onError(YouTubePlayer.ErrorReason reason) {
		playerState = "ERROR (" + reason + ")";
		if (reason == YouTubePlayer.ErrorReason.NETWORK_ERROR) {
			mVideoPlayerPresentaion.get().setIsNetWorkError(true);
		}
		// Network errors set the flag and then, like every reason except the two checked here,
		// fall through to the generic error view.
		if (reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
			// The player instance is no longer usable; drop the reference.
			mYouTubePlayer = null;
		} else if (reason == YouTubePlayer.ErrorReason.USER_DECLINED_RESTRICTED_CONTENT) {
			mVideoPlayerPresentaion.get().restrictedVideo();
		} else {
			mShowErrorMessage = true;
			mVideoPlayerPresentaion.get().showErrorMessageView();
		}
	}

	// Returns the position of the video ID in the current playlist.
	private int getVideoIndex(String videoId) {
		// Scans the presentation's ID list in order and remembers the first match in
		// mAutoPlayerPoint. When nothing matches it returns 0, which cannot be told apart from a
		// match at the first position.
		for (int i = 0; i < mPresentation.get().mCurrentPlayVideoIdList.size(); i++) {
			if (videoId.equals(mPresentation.get().mCurrentPlayVideoIdList.get(i).toString())) {
				mAutoPlayerPoint = i;
				return i;
			}
		}
		return 0;
	}
}
