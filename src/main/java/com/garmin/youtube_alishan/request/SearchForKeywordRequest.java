/*
 * Runs a YouTube keyword search on a background thread and hands the results back through a
 * Handler to a LoadSearchCallBack. Callers call setValue first to supply the context, client,
 * keyword, load mode and optional account name, then call loadSearchItem. The worker calls
 * search.list, looking up extra details for channel and playlist hits when an account name is set.
 * It then fetches full details for all video hits in a single videos.list call. The caller's
 * MoreItemSituation is read for the page token and updated with the next one, so a later
 * more-items load continues from the current page.
 */
package com.garmin.youtube_alishan.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garmin.youtube_alishan.R;
import com.garmin.youtube_alishan.datatype.ChannelListData;
import com.garmin.youtube_alishan.datatype.MoreItemSituation;
import com.garmin.youtube_alishan.datatype.PlaylistData;
import com.garmin.youtube_alishan.datatype.SearchItemData;
import com.garmin.youtube_alishan.datatype.VideoData;
import com.garmin.youtube_alishan.datatype.YoutubeConstants;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the search parameters in fields that the worker thread reads when it runs, so calling
 * setValue again while a search is running changes what that search sees.
 */
public class SearchForKeywordRequest {

    /**
     * searchItems is the list the worker built; isInternetError comes from the message's arg1 and
     * errorCode from its what, which is the ordinal of SEARCH_RESULT_OK or SEARCH_RESULT_OK_AGAIN.
     */
    public interface LoadSearchCallBack{
        void onLoadCompleted(List<SearchItemData> searchItems,boolean isInternetError,int errorCode);
    }

    private Context mContext = null;
    private YouTube mYouTube = null;
    private String mKeyword = null;
    private YoutubeConstants.LoadVideoModeType mLoadMode = null;
    /**
     * Replaced on every loadSearchItem call; a thread started earlier is not stopped or joined.
     */
    public Thread mSearchThread = null;
    /**
     * Null means no channel or playlist results. A non-empty value switches requests to the
     * oauth_key resource or to no key at all. An empty string passes the null checks below but
     * still takes the API-key branches.
     */
    private String mAccountName = null;
    /**
     * Clears the account name, so channel and playlist results are skipped and only videos are
     * returned.
     */
    public void setValue(Context context, YouTube youTube, String keyword, YoutubeConstants.LoadVideoModeType loadModeType){
        mContext = context;
        mYouTube = youTube;
        mKeyword = keyword;
        mLoadMode = loadModeType;
        mAccountName = null;
    }

    /**
     * Same as the other overload, but keeps the account name, which enables channel and playlist
     * results in the search.
     */
    public void setValue(Context context, YouTube youTube, String keyword, YoutubeConstants.LoadVideoModeType loadModeType,String accountName){
        mContext = context;
        mYouTube = youTube;
        mKeyword = keyword;
        mLoadMode = loadModeType;
        mAccountName = accountName;
    }

    /**
     * Returns at once; the work runs on a new thread. operatMoreItemSituationForSearch is read and
     * written from that thread, so the caller should not change it until the callback fires.
     */
    public void loadSearchItem(final MoreItemSituation operatMoreItemSituationForSearch, final LoadSearchCallBack loadSearchCallBack){
        // Filled only by the worker. The callback receives this same list after the worker posts
        // its message, so in the IOException path it holds whatever items were added before the
        // failure.
        final List<SearchItemData> loadSearchResult = new ArrayList<SearchItemData>();
        // The no-argument Handler binds to the calling thread's Looper, so loadSearchItem must be
        // called on a thread that has one, for example the main thread; the callback then runs on
        // that thread.
        final Handler searchHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // A nonzero arg1 marks a network error; success messages from sendEmptyMessage
                // always carry arg1 0.
                loadSearchCallBack.onLoadCompleted(loadSearchResult,msg.arg1 != 0,msg.what);
            }

        };

        Runnable showSearchResult = new Runnable() {

            @Override
            public void run() {
                // Only IOException is caught. Any other exception ends the thread without sending
                // a message, so the callback is never called.
                try {
                    // Get a list of up to 10 results.
                    List<SearchResult> searchResultList = null;
                    List<String> videoIds = new ArrayList<String>();

                    // Call the YouTube Data API's search.list method to
                    // retrieve results matching the specified query term.
                    SearchListResponse searchResponse;
                    // More-items mode passes the token saved by the previous load; otherwise the
                    // first page is requested. Both modes ask for ITEMS_NUMBER_ONE_TIME results.
                    if(YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode){

                        // TextUtils.isEmpty is true for both null and "", so either case uses the
                        // apikey string resource; a real account name uses the oauth_key resource
                        // as the key.
                        if (TextUtils.isEmpty(mAccountName))
                        {
                            searchResponse = mYouTube.search().list("snippet")
                                    .setKey(mContext.getString(R.string.apikey)).setQ(mKeyword)
                                    .setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME).setPageToken(operatMoreItemSituationForSearch.getNextPageToken())
                                    .execute();
                        }
                        else
                        {
                            searchResponse = mYouTube.search().list("snippet")
                                    .setKey(mContext.getString(R.string.oauth_key)).setQ(mKeyword)
                                    .setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME).setPageToken(operatMoreItemSituationForSearch.getNextPageToken())
                                    .execute();
                        }

                    }else {

                        if (TextUtils.isEmpty(mAccountName))
                          {
                                searchResponse= mYouTube.search().list("snippet")
                                        .setKey(mContext.getString(R.string.apikey)).setQ(mKeyword)
                                        .setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME).execute();
                            }
                        else
                        {
                            searchResponse = mYouTube.search().list("snippet")
                                    .setKey(mContext.getString(R.string.oauth_key)).setQ(mKeyword)
                                    .setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME).execute();
                        }

                    }

                    // A next-page token means more results exist and is stored for the next load.
                    // When it is absent, the flag is cleared but the old token is left in place.
                    if(null != searchResponse.getNextPageToken()){
                        operatMoreItemSituationForSearch.setIsMoreItemExit(true);
                        operatMoreItemSituationForSearch.setNextPageToken(searchResponse.getNextPageToken());
                    }else{
                        operatMoreItemSituationForSearch.setIsMoreItemExit(false);
                    }

                    searchResultList = searchResponse.getItems();

                    // Each hit is handled by its id kind: videos are only collected for a later
                    // batch lookup, channels and playlists are built immediately, and any other
                    // kind is ignored.
                    for (Iterator<SearchResult> iteratorSearchResults = searchResultList
                            .iterator(); iteratorSearchResults.hasNext();) {
                        SearchResult singleVideo = iteratorSearchResults.next();

                        if (singleVideo.getId().getKind()
                                .equals("youtube#channel")) {
                            // Channels are included only when an account name is set, and each one
                            // costs two more requests: a channel lookup and an upload-playlist
                            // count.
                            if (mAccountName != null)
                            {
                                ChannelListData channelList = new ChannelListData();
                                channelList.setID(singleVideo.getId().getChannelId());

                                ChannelListResponse channelListResponse;
                                if (TextUtils.isEmpty(mAccountName))
                                {
                                    channelListResponse = mYouTube.channels().list("snippet,contentDetails").setId(channelList.getID()).setKey(mContext.getString(R.string.apikey)).execute();
                                }
                                else
                                {
                                    // With an account name this request sets no key parameter,
                                    // unlike the API-key branch above.
                                    channelListResponse = mYouTube.channels().list("snippet,contentDetails").setId(channelList.getID()).execute();
                                }

                                // Reads only the first returned channel, using its medium
                                // thumbnail. A channel the lookup does not return is skipped; a
                                // missing medium thumbnail leaves the thumbnail URL unset.
                                if (channelListResponse.getItems() == null || channelListResponse.getItems().isEmpty()) {
                                    continue;
                                }
                                if (channelListResponse.getItems().get(0).getSnippet().getThumbnails() != null
                                        && channelListResponse.getItems().get(0).getSnippet().getThumbnails().getMedium() != null) {
                                    channelList.setThumbnailsURL(channelListResponse.getItems().get(0).getSnippet().getThumbnails().getMedium().getUrl());
                                }
                                channelList.setTitle(channelListResponse.getItems().get(0).getSnippet().getTitle());
                                // The channel's uploads playlist id is needed next to count its
                                // videos.
                                channelList.setUploadPlaylist_ID(channelListResponse.getItems().get(0).getContentDetails().getRelatedPlaylists().getUploads());

                                // The count comes from pageInfo.totalResults of a one-item
                                // playlistItems request, so only one item is transferred. It is
                                // cast to int and stored as a string, for example 1234 becomes
                                // "1234".
                                long numberOfVideos = 0;
                                if (TextUtils.isEmpty(mAccountName))
                                    numberOfVideos = (mYouTube.playlistItems().list("contentDetails").setPlaylistId(channelList.getUploadPlaylistID()).setMaxResults(1l).setKey(mContext.getString(R.string.apikey)).execute()).getPageInfo().getTotalResults();
                                else
                                    numberOfVideos = (mYouTube.playlistItems().list("contentDetails").setPlaylistId(channelList.getUploadPlaylistID()).setMaxResults(1l).execute()).getPageInfo().getTotalResults();
                                channelList.setVideosNumber(Integer
                                        .toString((int) numberOfVideos));

                                SearchItemData searchItem = new SearchItemData();
                                searchItem.mItemType = SearchItemData.ItemType.CHANNEL;
                                searchItem.mChannelListData = channelList;
                                loadSearchResult.add(searchItem);
                            }
                        } else if (singleVideo.getId().getKind()
                                .equals("youtube#video")) {
                            videoIds.add(singleVideo.getId()
                                    .getVideoId());
                        } else if (singleVideo.getId().getKind()
                                .equals("youtube#playlist")) {
                            // Playlists follow the same account-name rule as channels, but their
                            // title and thumbnail come straight from the search snippet, so only
                            // the count needs an extra request.
                            if (mAccountName != null)
                            {
                                PlaylistData playlist = new PlaylistData();
                                playlist.setID(singleVideo.getId().getPlaylistId());

                                playlist.setThumbnailsURL(singleVideo.getSnippet().getThumbnails().getMedium().getUrl());
                                playlist.setTitle(singleVideo.getSnippet().getTitle());

                                long numberOfVideos = 0;
                                if (TextUtils.isEmpty(mAccountName))
                                    numberOfVideos = (mYouTube.playlistItems().list("contentDetails").setPlaylistId(singleVideo.getId().getPlaylistId()).setMaxResults(1l).setKey(mContext.getString(R.string.apikey)).execute()).getPageInfo().getTotalResults();
                                else
                                    numberOfVideos = (mYouTube.playlistItems().list("contentDetails").setPlaylistId(singleVideo.getId().getPlaylistId()).setMaxResults(1l).execute()).getPageInfo().getTotalResults();
                                // Same one-item count request as for channels, but stored as an
                                // int rather than a string.
                                playlist.setVideosNumber((int) numberOfVideos);

                                SearchItemData searchItem = new SearchItemData();
                                searchItem.mItemType = SearchItemData.ItemType.PLAYLIST;
                                searchItem.mPlaylistData = playlist;
                                loadSearchResult.add(searchItem);
                            }
                        }
                    }

                    // Videos.List用于检索视频信息 填入id+自己需要的信息
                    VideoListResponse videosListResponse;

                    // All collected video ids go into one request as a comma-joined list, for
                    // example ids a, b and c become "a,b,c". This gives each video its full
                    // status, statistics and details in a single call.
                    if (TextUtils.isEmpty(mAccountName))
                    {

                        videosListResponse =  mYouTube.videos()
                                .list("id,snippet,status,contentDetails,statistics")
                                .setId(TextUtils.join(",", videoIds))
                                .setKey(mContext.getString(R.string.apikey))
                                .execute();

                    }
                    else
                    {
                        videosListResponse =  mYouTube.videos()
                                .list("id,snippet,status,contentDetails,statistics")
                                .setId(TextUtils.join(",", videoIds))
                                .execute();
                    }

                    // Videos are appended after every channel and playlist item, so the result
                    // list is not in search order: channels and playlists come first, then videos
                    // in the order this response lists them.
                    List<Video> videoList = videosListResponse.getItems();
                    //  忽略其他类型的非合法视频类型
                    for (Iterator<Video> iteratorVideos = videoList
                            .iterator(); iteratorVideos.hasNext();) {

                        Video singleVideo = iteratorVideos.next();
                        // Only videos whose privacy status is exactly "public" are kept; any other
                        // or missing status drops the video.
                        if ("public".equals(singleVideo.getStatus().getPrivacyStatus())) {
                            VideoData videoData = new VideoData();
                            videoData.setVideo(singleVideo);

                            SearchItemData searchItem = new SearchItemData();
                            searchItem.mVideoData = videoData;
                            searchItem.mItemType = SearchItemData.ItemType.VIDEO;
                            loadSearchResult.add(searchItem);
                        }
                    }

                    // The message type tells the callback whether this was a first load or a
                    // more-items load; the error path below uses the same two types.
                    if(YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode){
                        searchHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.SEARCH_RESULT_OK_AGAIN.ordinal());
                    }else{
                        searchHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.SEARCH_RESULT_OK.ordinal());
                    }
                } catch (IOException e) {
                    // Every IOException is reported to the callback with any items already
                    // collected; only those whose message names the API host are flagged as
                    // network errors, in the message's arg1.
                    int isNetworkError = 0;
                    // Only errors whose message contains the API host name set the network flag;
                    // all other IOExceptions still reach the callback, but with arg1 0.
                    if ((e.getMessage() !=null) && e.getMessage().contains("www.googleapis.com"))
                    {
                        isNetworkError = 1;
                    }
                    if(YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode){
                        searchHandler.obtainMessage(YoutubeConstants.HandleMsgType.SEARCH_RESULT_OK_AGAIN.ordinal(), isNetworkError, 0).sendToTarget();
                    }else{
                        searchHandler.obtainMessage(YoutubeConstants.HandleMsgType.SEARCH_RESULT_OK.ordinal(), isNetworkError, 0).sendToTarget();
                    }

                    // The stack trace is printed after the message is posted, so it does not delay
                    // the callback.
                    e.printStackTrace();
                }
            }
        };

        // Each call starts its own thread. Overlapping calls share this object's fields and may
        // share the same MoreItemSituation.
        mSearchThread = new Thread(showSearchResult);
        mSearchThread.start();
    }
}
