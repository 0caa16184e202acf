/*
 * Fetches one page of the signed-in user's subscriptions from the YouTube Data API on a background
 * thread. Each subscription becomes a ChannelListData with its title, thumbnail, uploads playlist
 * and video count. setValue must run before loadChannels: it supplies the client, chooses between
 * a first page and a follow-on page, and clears the network-error flag. The shared
 * MoreItemSituation carries the page token in and out. A Handler bound to the caller's thread then
 * hands the filled list, the error flag and a state code to LoadChannelsCallBack.
 */
package com.garmin.youtube_alishan.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garmin.youtube_alishan.datatype.ChannelListData;
import com.garmin.youtube_alishan.datatype.MoreItemSituation;
import com.garmin.youtube_alishan.datatype.YoutubeConstants;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoadChannelRequest {
    /**
     * Replaced on each loadChannels call; earlier workers are not stopped.
     */
    public Thread mLoadChannelThread;
    private YouTube mYouTube;
    private YoutubeConstants.LoadVideoModeType mLoadMode;
    /**
     * Written by the worker and read in the handler; only setValue resets it.
     */
    private boolean mIsNetworkError;

    public interface LoadChannelsCallBack{
        void onLoadCompleted(List<ChannelListData> loadChannelData, boolean isNetWorkError, int loadChannelState);
    }

    public void setValue(YouTube youtube, YoutubeConstants.LoadVideoModeType loadMode ){
        this.mYouTube = youtube;
        this.mLoadMode = loadMode;
        mIsNetworkError = false;
    }

    public void loadChannels(final MoreItemSituation operatMoreItemSituation,
                            final LoadChannelsCallBack loadChannelsCallBack ) {
        // Filled on the worker thread and read by the handler only after the worker posts its
        // message.
        final List<ChannelListData> loadChannel = new ArrayList<>();
        // Constructed on the calling thread, which must have a Looper; the callback runs there,
        // with msg.what as the state code.
        final Handler channelHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                loadChannelsCallBack.onLoadCompleted(loadChannel,mIsNetworkError,msg.what);
            }
        };

        /* Create thread to fetch from subscription & channels endpoint */
        class LoadChannelsRunnable implements Runnable {
            @Override
            public void run() {
                // Only IOException is caught; any other exception ends the worker without a
                // callback.
                try {
                    //Channel overall info
                    SubscriptionListResponse sResponse;

                    // In follow-on mode the token saved by the previous page is sent, so the next
                    // page is returned; otherwise the first page is requested.
                    if (YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode) {
                        sResponse = mYouTube.subscriptions().list("snippet,contentDetails").setMine(true).setPageToken(operatMoreItemSituation.getNextPageToken()).setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME).execute();
                    } else {
                        sResponse = mYouTube.subscriptions().list("snippet,contentDetails").setMine(true).setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME).execute();
                    }
                    // On the last page only the more-items flag is cleared; the old token stays
                    // stored.
                    if (sResponse.getNextPageToken() != null){
                        operatMoreItemSituation.setIsMoreItemExit(true);
                        operatMoreItemSituation.setNextPageToken(sResponse.getNextPageToken());
                    }else{
                        operatMoreItemSituation.setIsMoreItemExit(false);
                    }
                    // Each subscription costs two further API calls, so a page of N subscriptions
                    // makes 1 + 2N requests, e.g. 21 for 10 subscriptions.
                    for (Subscription sub : sResponse.getItems()) {
                        ChannelListData chl = new ChannelListData();
                        chl.setID(sub.getSnippet().getResourceId().getChannelId());

                        //channel detail info
                        ChannelListResponse cResponse =
                                mYouTube.channels()
                                        .list("snippet,contentDetails")
                                        .setId(chl.getID())
                                        .execute();

                        // A channel the lookup does not return is skipped; a missing medium
                        // thumbnail leaves the thumbnail URL unset.
                        if (cResponse.getItems() == null || cResponse.getItems().isEmpty()) {
                            continue;
                        }
                        if (cResponse.getItems().get(0).getSnippet().getThumbnails() != null
                                && cResponse.getItems().get(0).getSnippet().getThumbnails().getMedium() != null) {
                            chl.setThumbnailsURL(cResponse.getItems().get(0).getSnippet().getThumbnails().getMedium().getUrl());
                        }
                        chl.setTitle(cResponse.getItems().get(0).getSnippet().getTitle());
                        // The uploads playlist ID from this lookup is what the count request below
                        // queries.
                        chl.setUploadPlaylist_ID(cResponse.getItems().get(0).getContentDetails().getRelatedPlaylists().getUploads());

                        //get the videos number of every channel
                        PlaylistItemListResponse plResponse =
                                mYouTube.playlistItems()
                                        .list("contentDetails")
                                        .setPlaylistId(chl.getUploadPlaylistID())
                                        .setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME)
                                        .execute();

                        // The count is the uploads playlist's total from pageInfo, not the number
                        // of items on this page, and it is stored as text.
                        chl.setVideosNumber(Integer.toString(plResponse.getPageInfo().getTotalResults()));

                        loadChannel.add(chl);
                    }

                    // Follow-on pages report LIST_OF_CHANNELS_OK_AGAIN and first pages
                    // LIST_OF_CHANNELS_OK, so the callback can tell them apart.
                    if (YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode){
                        channelHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_CHANNELS_OK_AGAIN.ordinal());
                    }else {
                        channelHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_CHANNELS_OK.ordinal());
                    }

                } catch (IOException e) {
                    // Every IOException produces a callback, with an empty or partial list; only
                    // those whose message names the API host are flagged as network errors.
                    if(e.getMessage() != null && e.getMessage().contains("www.googleapis.com")) {
                        mIsNetworkError = true;
                        Log.e("IOException", "Network error");
                    }
                    // The error path sends the same state codes as success; only the error flag
                    // distinguishes it.
                    if (YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode){
                        channelHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_CHANNELS_OK_AGAIN.ordinal());
                    }else{
                        channelHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_CHANNELS_OK.ordinal());
                    }
                    e.printStackTrace();
                }
            }
        }

        // A new thread is started for every call.
        mLoadChannelThread = new Thread(new LoadChannelsRunnable());
        mLoadChannelThread.start();
    }
}
