/*
 * Listens for playlist events and resets the presentation's seekbar flag when the playlist ends,
 * so the auto-hide timer treats the seekbar as visible again.
 */
package com.garmin.youtube_alishan;

import com.google.android.youtube.player.YouTubePlayer;

public class YoutubePlaylistEventListener implements YouTubePlayer.PlaylistEventListener
{
    private VideoPlayerPresentaion mVideoPlayerPresentaion;

    public YoutubePlaylistEventListener(VideoPlayerPresentaion videoPlayerPresentaion)
    {
        mVideoPlayerPresentaion = videoPlayerPresentaion;
    }

    @Override
    public void onPrevious()
    {
    }

    @Override
    public void onNext()
    {
    }

    @Override
    public void onPlaylistEnded()
    {
        // The presentation is held strongly here, unlike in the other listeners, and the public
        // field is written directly.
        mVideoPlayerPresentaion.mIsSeekbarVisible = true;
    }
}
