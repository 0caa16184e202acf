/*
 * Fetches one page of playlists on a background thread, either the signed-in user's own or those
 * of a given channel. Each playlist becomes a PlaylistData with description, ID, thumbnail, title
 * and item count. setValue must run before loadPlaylists: it supplies the client, the first-page
 * or follow-on mode and the channel ID, and clears the network-error flag. MoreItemSituation
 * carries the page token in and out. A Handler on the caller's thread passes the list, the error
 * flag and a state code to LoadPlaylisCallBack.
 */
package com.garmin.youtube_alishan.request;

import android.os.Handler;
import android.os.Message;

import com.garmin.youtube_alishan.datatype.MoreItemSituation;
import com.garmin.youtube_alishan.datatype.PlaylistData;
import com.garmin.youtube_alishan.datatype.YoutubeConstants;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoadPlaylistsRequest {
    private YoutubeConstants.LoadVideoModeType mLoadMode;
    private YouTube mYouTube;
    /**
     * The literal "mine" selects the signed-in user's playlists; any other value is sent as a
     * channel ID.
     */
    private String mChannelID;
    public Thread mLoadPlayListThread;
    private boolean mIsNetworkError;

    public interface LoadPlaylisCallBack{
        void onLoadCompleted(List<PlaylistData> playlistData, boolean isNetworkError, int LoadPlaylistState);
    }

    public void setValue(YouTube youtube, YoutubeConstants.LoadVideoModeType loadMode, String channelID){
        this.mLoadMode = loadMode;
        this.mChannelID = channelID;
        this.mYouTube = youtube;
        mIsNetworkError = false;
    }

    public void loadPlaylists(final MoreItemSituation operatMoreItemSituation,
                             final LoadPlaylisCallBack loadPlaylisCallBack ) {
        // Written only by the worker; the handler reads it after the worker's message.
        final List<PlaylistData> loadList = new ArrayList<>();
        // Bound to the calling thread's Looper; msg.what becomes the state code.
        final Handler playlistHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                loadPlaylisCallBack.onLoadCompleted(loadList,mIsNetworkError,msg.what);
            }
        };
        /* Create thread to fetch from playlists endpoint */
        class LoadPlylistRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    PlaylistListResponse pResponse = null;
                    // There are four request variants: follow-on pages add the saved page token,
                    // and "mine" uses setMine(true) in place of setChannelId.
                    if (YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode) {
                        if ("mine".equals(mChannelID)) {
                            pResponse = mYouTube.playlists().list("snippet,contentDetails").setMine(true).setPageToken(operatMoreItemSituation.getNextPageToken()).setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME).execute();
                        } else {
                            pResponse = mYouTube.playlists().list("snippet,contentDetails").setChannelId(mChannelID).setPageToken(operatMoreItemSituation.getNextPageToken()).setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME).execute();
                        }
                    } else {
                        if ("mine".equals(mChannelID)) {
                            pResponse = mYouTube.playlists().list("snippet,contentDetails").setMine(true).setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME).execute();
                        } else {
                            pResponse = mYouTube.playlists().list("snippet,contentDetails").setChannelId(mChannelID).setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME).execute();
                        }
                    }
                    // On the last page only the more-items flag is cleared; the old token stays
                    // stored.
                    if (pResponse.getNextPageToken() != null){
                        operatMoreItemSituation.setIsMoreItemExit(true);
                        operatMoreItemSituation.setNextPageToken(pResponse.getNextPageToken());
                    }else{
                        operatMoreItemSituation.setIsMoreItemExit(false);
                    }
                    // The item count comes from contentDetails in the same response, so no extra
                    // request is made per playlist.
                    for (Playlist play : pResponse.getItems()) {
                        PlaylistData pl = new PlaylistData();
                        pl.setDesrp(play.getSnippet().getDescription());
                        pl.setID(play.getId());
                        pl.setThumbnailsURL(play.getSnippet().getThumbnails().getMedium().getUrl());
                        pl.setTitle(play.getSnippet().getTitle());
                        pl.setVideosNumber(play.getContentDetails().getItemCount());
                        loadList.add(pl);
                    }

                    // Follow-on pages report LIST_OF_PLAYLISTS_OK_AGAIN and first pages
                    // LIST_OF_PLAYLISTS_OK.
                    if (YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode){
                        playlistHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_PLAYLISTS_OK_AGAIN.ordinal());
                    }else {
                        playlistHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_PLAYLISTS_OK.ordinal());
                    }
                } catch (IOException e) {
                    // A callback is sent only when the exception has a message, and it carries any
                    // playlists added before the failure. An exception without a message, or any
                    // exception other than IOException, ends the worker without a callback.
                    if(e.getMessage() != null) {
                        // Only failures whose message names the API host are flagged as network
                        // errors.
                        if (e.getMessage().contains("www.googleapis.com")) {
                            mIsNetworkError = true;
                        }
                        if (YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode){
                            playlistHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_PLAYLISTS_OK_AGAIN.ordinal());
                        }else{
                            playlistHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_PLAYLISTS_OK.ordinal());
                        }
                    }
                    e.printStackTrace();
                }
            }
        }

        // A new thread is started for every call.
        mLoadPlayListThread = new Thread(new LoadPlylistRunnable());
        mLoadPlayListThread.start();
    }
}
