/*
 * Adapts the player library's callbacks to the video presentation. Readiness hands the player over
 * through setPlayer, and state changes, errors and per-second position updates are forwarded to
 * the presentation. All other callbacks only defer to the base class. The presentation is held
 * weakly, and each forward calls get() on the reference without checking it for null.
 */
package com.garmin.youtube_alishan;

import android.util.Log;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import java.lang.ref.WeakReference;

public class YoutubePlayerListener extends AbstractYouTubePlayerListener {
    private final WeakReference<VideoPlayerPresentaion> mVideoPlayerPresentaion;
    private static final String TAG = YoutubePlayerListener.class.getSimpleName();

    public YoutubePlayerListener(VideoPlayerPresentaion videoPlayerPresentaion) {
        mVideoPlayerPresentaion = new WeakReference(videoPlayerPresentaion);
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        // The presentation loads any pending video ID as soon as the player is handed over.
        mVideoPlayerPresentaion.get().setPlayer(youTubePlayer);
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState playerState) {
        // The base class runs first, then the presentation reacts. An ENDED state makes it advance
        // the playlist.
        super.onStateChange(youTubePlayer, playerState);
        mVideoPlayerPresentaion.get().onStateChange(playerState);
    }


    @Override
    public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError playerError) {
        Log.d(TAG, "----- onError(): error " + playerError);
        // Every player error shows the generic loading-error message, whatever its kind.
        mVideoPlayerPresentaion.get().showErrorMessageView();
    }

    @Override
    public void onVideoDuration(YouTubePlayer youTubePlayer, float v) {
        super.onVideoDuration(youTubePlayer, v);
    }

    @Override
    public void onVideoId(YouTubePlayer youTubePlayer, String s) {
        super.onVideoId(youTubePlayer, s);
    }

    @Override
    public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float v) {
        super.onVideoLoadedFraction(youTubePlayer, v);
    }

    @Override
    public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {
        super.onPlaybackRateChange(youTubePlayer, playbackRate);
    }

    @Override
    public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality playbackQuality) {
        super.onPlaybackQualityChange(youTubePlayer, playbackQuality);
    }

    @Override
    public void onApiChange(YouTubePlayer youTubePlayer) {
        super.onApiChange(youTubePlayer);
    }

    // The playing time can be obtained in seconds.
    @Override
    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
        super.onCurrentSecond(youTubePlayer, second);
        // The position is forwarded each time it is reported, which drives the fade timing of the
        // controller popup.
        mVideoPlayerPresentaion.get().onCurrentSecond(second);
    }
}
