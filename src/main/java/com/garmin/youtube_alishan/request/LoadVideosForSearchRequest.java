/*
 * Loads one page of a playlist's videos from the YouTube Data API on a background thread and
 * passes the public ones to a callback on the thread that started the load. setValue must run
 * first to fix the service, playlist and load mode. loadSearchVideos then lists the playlist items
 * to get their video ids, records paging state in the shared MoreItemSituation, fetches full
 * details for those ids and keeps public videos only. The worker reports through a Handler whose
 * message type marks a first load or a more-items load, and IO errors are reported the same way
 * with the network-error flag set when the API host is named.
 */
package com.garmin.youtube_alishan.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garmin.youtube_alishan.BaseUtility;
import com.garmin.youtube_alishan.MainActivity;
import com.garmin.youtube_alishan.datatype.MoreItemSituation;
import com.garmin.youtube_alishan.datatype.VideoData;
import com.garmin.youtube_alishan.datatype.YoutubeConstants;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// ======================================================
// Class LoadVideosForSearchRequest
// ------------------------------------------------------
/**
 * Configure the interaction between the App Server for
 * the YouTube search information
 */
// ======================================================
public class LoadVideosForSearchRequest {
    private YouTube mYouTube;
    private String mPlaylistId;
    /**
     * Decides whether a load resumes from the saved page token, and which message type the
     * callback receives.
     */
    private YoutubeConstants.LoadVideoModeType mLoadMode;
    /**
     * Cleared by setValue, set by the worker on an API-host IO error, and read by the handler when
     * it calls back.
     */
    private boolean mIsNetworkError;

    /**
     * Held weakly so a running load does not keep the activity alive; error dialogs and auth
     * prompts are skipped once it is gone.
     */
    private WeakReference<MainActivity> mMainActivity;
    /**
     * The worker of the latest loadSearchVideos call; each call replaces it without stopping the
     * earlier one.
     */
    public  Thread mLoadVideoThread;

    /**
     * Must be called before loadSearchVideos; clearing the network-error flag lets one instance be
     * reused for another load.
     */
    public void setValue(MainActivity mainActivity, YouTube youTube, String playlistId, YoutubeConstants.LoadVideoModeType videoLoadMode) {
        mMainActivity = new WeakReference<>(mainActivity);
        mYouTube      = youTube;
        mPlaylistId   = playlistId;
        mLoadMode     = videoLoadMode;

        mIsNetworkError = false;
    }

    /**
     * loadVideos is the list filled by the worker, empty after an error; msgType is the ordinal of
     * a HandleMsgType value.
     */
    public interface LoadVideosForSearchCallBack {
        void onLoadCompleted(List<VideoData> loadVideos, boolean isNetworkError, int msgType);
    }

    // =======================
    // loadSearchVideos
    // -----------------------
    /**
     * Get the information in accordance YouTube search engine.
     * @param operatMoreItemSituation The YouTube information.
     * @param loadVideosForSearchCallBack The callback interface.
     */
    // =======================
    public void loadSearchVideos(final MoreItemSituation operatMoreItemSituation, final LoadVideosForSearchCallBack loadVideosForSearchCallBack) {

        // Filled only by the worker before it posts, and read by the handler only after the post,
        // so the two never use it at the same time.
        final List<VideoData> loadVideos = new ArrayList<>();

        // The no-argument Handler binds to the Looper of the calling thread, so loadSearchVideos
        // must be called on a thread with a Looper, such as the main thread, and the callback runs
        // there.
        final Handler videoHandler = new Handler() {
            public void handleMessage(Message msg) {
                loadVideosForSearchCallBack.onLoadCompleted(loadVideos, mIsNetworkError, msg.what);
            }
        };

        class LoadSearchVideoRunnable implements Runnable
        {
            public void run()
            {
                try
                {
                    PlaylistItemListResponse playlistItemResponse;
                    List<String> videolistId = new ArrayList<>();

                    // More-items loads resume from the token saved by the previous page; any other
                    // mode starts at the playlist's first page.
                    if(YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode) {
                        playlistItemResponse = mYouTube.playlistItems()
                                .list("id,contentDetails,snippet")
                                .setPlaylistId(mPlaylistId)
                                .setPageToken(operatMoreItemSituation.getNextPageToken())
                                .setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME)
                                .execute();
                    } else {
                        playlistItemResponse = mYouTube.playlistItems()
                                .list("id,contentDetails,snippet")
                                .setPlaylistId(mPlaylistId)
                                .setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME)
                                .execute();
                    }

                    for(PlaylistItem playlistItem : playlistItemResponse.getItems()) {
                        videolistId.add(playlistItem.getContentDetails().getVideoId());
                    }

                    // Paging state is written before the details request, so it stays updated even
                    // if that request fails.
                    if(playlistItemResponse.getNextPageToken() !=null) {
                        operatMoreItemSituation.setIsMoreItemExit(true);
                        operatMoreItemSituation.setNextPageToken(playlistItemResponse.getNextPageToken());
                    } else {
                        operatMoreItemSituation.setIsMoreItemExit(false);
                    }

                    // Details for all ids come from one request, with the ids joined by commas,
                    // for example ids a, b and c as "a,b,c".
                    VideoListResponse listResponse = mYouTube.videos()
                            .list("id,snippet,status,contentDetails,statistics")
                            .setId(TextUtils.join(",", videolistId))
                            .execute();

                    for(Video video : listResponse.getItems()){
                        // Only an exact "public" privacy status is kept, so the list handed back
                        // can be shorter than the page of ids.
                        if("public".equals(video.getStatus().getPrivacyStatus())){
                            VideoData videoData = new VideoData();
                            videoData.setVideo(video);
                            loadVideos.add(videoData);
                        }
                    }

                    if(YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode) {
                        videoHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_VIDEOS_OK_AGAIN.ordinal());
                    } else {
                        videoHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_VIDEOS_OK.ordinal());
                    }
                }
                catch (GooglePlayServicesAvailabilityIOException availabilityException)
                {
                    // The Play Services dialog is shown only while the activity still exists; this
                    // load is not retried.
                    MainActivity mainActivity = mMainActivity.get();
                    if(mainActivity != null) {
                        BaseUtility.showGooglePlayServicesAvailabilityErrorDialog(mainActivity, availabilityException.getConnectionStatusCode());
                    }
                }
                catch (UserRecoverableAuthIOException userRecoverableException)
                {
                    // The user grants access through the activity's REQUEST_AUTHORIZATION result;
                    // nothing here repeats the request.
                    MainActivity mainActivity = mMainActivity.get();
                    if(mainActivity != null) {
                        mainActivity.startActivityForResult(userRecoverableException.getIntent(),
                                                            YoutubeConstants.REQUEST_AUTHORIZATION);
                    }
                }
                catch (IOException e)
                {
                    // Every IOException reaches the callback; only those whose message names the
                    // API host count as network errors. The two auth cases post no message, so
                    // the callback is never called for them.
                    if(e.getMessage() != null && e.getMessage().indexOf("www.googleapis.com")!=-1) {
                        mIsNetworkError = true;
                    }
                    // Errors use the same message types as success, so the callback tells them
                    // apart only by the flag or, when it is clear, by the empty list.
                    if(YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode) {
                        videoHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_VIDEOS_OK_AGAIN.ordinal());
                    } else {
                        videoHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_VIDEOS_OK.ordinal());
                    }
                e.printStackTrace();
                }
            }
        };

        // Each call starts a fresh worker with its own result list and handler.
        mLoadVideoThread = new Thread(new LoadSearchVideoRunnable());
        mLoadVideoThread.start();
    }
}
