package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's player interface (served by no registry), with only
 * the members and nested listener types the app uses.
 */
public interface YouTubePlayer {

	void play();

	int getCurrentTimeMillis();

	int getDurationMillis();

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean isBuffering);

		void onSeekTo(int newPositionMillis);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	interface PlaylistEventListener {
		void onPrevious();

		void onNext();

		void onPlaylistEnded();
	}

	enum ErrorReason {
		NETWORK_ERROR, UNEXPECTED_SERVICE_DISCONNECTION, USER_DECLINED_RESTRICTED_CONTENT
	}
}
