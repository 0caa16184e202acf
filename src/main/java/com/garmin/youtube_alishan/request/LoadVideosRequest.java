/*
 * Loads one page of videos from the YouTube Data API on a background thread, from the most popular
 * chart, the signed-in account's home activity feed, or a playlist, and passes them to a callback
 * on the thread that started the load. setValue must run first; loadVideos then starts a repeating
 * timeout timer for first loads and a worker that collects ids, fetches full video details, drops
 * repeated ids and posts through a Handler. The timer and the worker race to answer under a lock
 * on the result list, and mIsInterrupt keeps either from posting once the other has. The shared
 * MoreItemSituation carries the next page token between loads, and an error naming the region code
 * restarts the load with the US region.
 */
package com.garmin.youtube_alishan.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.garmin.youtube_alishan.BaseUtility;
import com.garmin.youtube_alishan.MainActivity;
import com.garmin.youtube_alishan.R;
import com.garmin.youtube_alishan.datatype.MoreItemSituation;
import com.garmin.youtube_alishan.datatype.VideoData;
import com.garmin.youtube_alishan.datatype.YoutubeConstants;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Activity;
import com.google.api.services.youtube.model.ActivityListResponse;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

// ======================================================
// Class LoadVideosRequest
// ------------------------------------------------------
/**
 * Configure the interaction between the App Server for
 * the most popular and most recent YouTube information
 */
// ======================================================
public class LoadVideosRequest {
    /**
     * Text looked for in an API error message to detect a rejected region code.
     */
    private static final String REGION_CODE = "regionCode";
    private static final String US_REGION_CODE = "US";
    private YouTube mYouTube;
    private String  mPlaylistId;
    private String  mAccountName;
    private Context mContext;
    private YoutubeConstants.LoadVideoModeType mLoadMode;
    /**
     * Starts as the device locale's country; after a region error it becomes US and stays so for
     * later loads, since setValue does not reset it.
     */
    private String  mRegionCode = Locale.getDefault().getCountry();
    /**
     * Held weakly so a running load does not keep the activity alive; dialogs and auth prompts are
     * skipped once it is gone.
     */
    private WeakReference<MainActivity> mMainActivity;

    //timer
    private static final int LOAD_VIDEO_TIME_OUT = 5000;
    /**
     * Non-null only while a first-load timeout is pending; the handler cancels and clears it on
     * any message, and loadVideos starts no second timer while one is pending.
     */
    private Timer   mTimer;
    /**
     * The first worker of the latest load, so the timeout can interrupt it; a region retry starts
     * a thread that is kept only in a local variable.
     */
    public Thread   mLoadVideoThread;
    /**
     * Set by the timeout, or by the worker once it has answered. Once true, the worker discards its
     * results and error reports for this load, and the timeout posts nothing.
     */
    private Boolean mIsInterrupt;
    /**
     * Set by the timeout or by an IO error, cleared by setValue; when it is set the handler
     * empties the list before calling back.
     */
    private boolean mIsNetworkError;

    /**
     * Leaves the account name null, so a mostpopular load reads the public chart with the API key
     * instead of the home feed; both flags are reset so the instance can be reused.
     */
    public void setValue(MainActivity mainActivity, Context context, YouTube youTube, String playlistId, YoutubeConstants.LoadVideoModeType videoLoadMode) {
        mMainActivity   = new WeakReference<>(mainActivity);
        mContext        = context;
        mYouTube        = youTube;
        mPlaylistId     = playlistId;
        mLoadMode       = videoLoadMode;

        mIsNetworkError = false;
        mIsInterrupt    = false;
        mAccountName    = null;
    }


   // =========================
   // setValue
   // -------------------------
   /**
    * Configure load video parameters.
    * @param mainActivity The pointer of MainActivity.
    * @param context The application context.
    * @param youTube The YouTube service.
    * @param playlistId The YouTube list id.
    * @param videoLoadMode The YouTube load mode.
    * @param accountName The account name.
    */
   // =========================
    public void setValue(MainActivity mainActivity, Context context,
                         YouTube youTube, String playlistId,
                         YoutubeConstants.LoadVideoModeType videoLoadMode, String accountName)
    {
        // A non-null account name makes a mostpopular load read the signed-in home activity feed
        // instead of the chart.
        mMainActivity   = new WeakReference<>(mainActivity);
        mContext        = context;
        mYouTube        = youTube;
        mPlaylistId     = playlistId;
        mLoadMode       = videoLoadMode;

        mIsNetworkError = false;
        mIsInterrupt    = false;
        mAccountName    = accountName;
    }

   // =========================
   // LoadVideosCallBack
   // -------------------------
    public interface LoadVideosCallBack {
        /**
         * loadVideos is always empty when isNetworkError is true; msgType is the ordinal of a
         * HandleMsgType value.
         */
        void onLoadCompleted(List<VideoData> loadVideos, boolean isNetworkError, int msgType);
    }

   // =========================
   // loadVideos
   // -------------------------
    /**
    * Get the information in accordance YouTube service.
    * @param operatMoreItemSituation The YouTube information.
    * @param loadVideosCallBack The callback interface.
    */
    // =========================
    public void loadVideos(final MoreItemSituation operatMoreItemSituation, final LoadVideosCallBack loadVideosCallBack) {

        // Shared by the timer, the worker and the handler; it is also the lock that orders the
        // timeout against the worker's answer.
        final List<VideoData> loadVideos = new ArrayList<>();

        // Runs on the Looper of the thread that called loadVideos, which must have one; cancelling
        // the timer here stops its repeats once any answer arrives.
        final Handler videoHandler = new Handler() {
            public void handleMessage(Message msg) {
               if(mTimer != null) {
                   mTimer.cancel();
                   mTimer = null;
               }

                // The worker adds items only while no timeout has answered; any left with a
                // network error are dropped, so a network error always reaches the callback with
                // an empty list.
                if(mIsNetworkError && !loadVideos.isEmpty()) {
                    loadVideos.clear();
                }
                loadVideosCallBack.onLoadCompleted(loadVideos, mIsNetworkError, msg.what);
            }
        };


        // Only first loads get a timeout; more-items loads wait for the worker alone.
        if(mTimer == null) {
            if((YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD != mLoadMode)) {
                mTimer = new Timer();

                try {
                    // The first run comes 5000 ms after scheduling and then every 5000 ms, but
                    // once an answer exists each run returns at once until the handler cancels the
                    // timer.
                    mTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            synchronized (loadVideos) {
                            // Nothing is posted once the worker or an earlier run has answered.
                            if(mIsInterrupt) {
                                return;
                            }
                            // A timeout counts as a network error and turns off the more-items
                            // state, so no further page is offered.
                            mIsNetworkError = true;
                            mIsInterrupt    = true;
                            operatMoreItemSituation.setIsMoreItemExit(false);

                            // A blocking request may still finish after the interrupt, but its
                            // results are dropped because mIsInterrupt is now true.
                            if(mLoadVideoThread != null) {
                                mLoadVideoThread.interrupt();
                                mLoadVideoThread = null;
                            }

                            // Always the first-load message type, because only first loads start a
                            // timer.
                            videoHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_VIDEOS_OK.ordinal());
                            }
                        }
                    }, LOAD_VIDEO_TIME_OUT, LOAD_VIDEO_TIME_OUT);
                } catch (Exception e) {
                    // Scheduling can throw, for example on a cancelled timer; the load then goes
                    // on with no timeout.
                    Log.e("", "" + e);
                }
            }
        }

        class LoadVideoRunnable implements Runnable
        {
            public void run()
            {
                try
                {
                    PlaylistItemListResponse playlistItemResponse;
                    VideoListResponse listResponse;
                    ActivityListResponse activityListResponse;
                    List<String> videolistId = new ArrayList<>();

                    // The literal id mostpopular selects the chart or the home feed instead of a
                    // real playlist.
                    if(mPlaylistId.equals("mostpopular")) {
                        // Without an account the chart is read with the app's API key and filtered
                        // to mRegionCode, so a rejected region reaches the retry below.
                        if(mAccountName == null) {
                            if(YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode) {
                                listResponse = mYouTube.videos()
                                      .list("id,snippet,status,contentDetails,statistics")
                                      .setChart("mostpopular")
                                      .setKey(mContext.getString(R.string.apikey))
                                      .setPageToken(operatMoreItemSituation.getNextPageToken())
                                      .setRegionCode(mRegionCode)
                                      .setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME)
                                      .execute();
                            } else {
                                   listResponse = mYouTube.videos()
                                           .list("id,snippet,status,contentDetails,statistics")
                                           .setChart("mostpopular")
                                           .setKey(mContext.getString(R.string.apikey))
                                           .setRegionCode(mRegionCode)
                                           .setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME)
                                           .execute();
                            }

                            // The next page token is stored only when the API returns one;
                            // otherwise the more-items state is turned off so no further page is
                            // requested.
                            if(listResponse.getNextPageToken() !=null) {
                                operatMoreItemSituation.setIsMoreItemExit(true);
                                operatMoreItemSituation.setNextPageToken(listResponse.getNextPageToken());
                            } else {
                                operatMoreItemSituation.setIsMoreItemExit(false);
                            }

                        } else {
                            // With an account, the home activity feed is read and each activity
                            // supplies one video id.
                            if(YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode) {
                                activityListResponse = mYouTube.activities()
                                               .list("id,snippet,contentDetails")
                                               .setHome(true)
                                               .setPageToken(operatMoreItemSituation.getNextPageToken())
                                               .setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME)
                                               .execute();
                            } else {
                                activityListResponse = mYouTube.activities()
                                               .list("id,snippet,contentDetails")
                                               .setHome(true)
                                               .setMaxResults(YoutubeConstants.ITEMS_NUMBER_ONE_TIME)
                                               .execute();
                            }

                            if(activityListResponse.getNextPageToken() !=null) {
                                operatMoreItemSituation.setIsMoreItemExit(true);
                                operatMoreItemSituation.setNextPageToken(activityListResponse.getNextPageToken());
                            } else {
                                operatMoreItemSituation.setIsMoreItemExit(false);
                            }

                            // Bulletin, upload, playlist item and recommendation details are
                            // checked in that order, and the first one present gives the id.
                            String videoId = null;
                            for(Activity activity : activityListResponse.getItems()){
                                if (activity.getContentDetails().getBulletin() != null) {
                                    videoId = activity.getContentDetails().getBulletin().getResourceId().getVideoId();
                                } else if (activity.getContentDetails().getUpload() != null) {
                                    videoId = activity.getContentDetails().getUpload().getVideoId();
                                } else if (activity.getContentDetails().getPlaylistItem() != null) {
                                    videoId = activity.getContentDetails().getPlaylistItem().getResourceId().getVideoId();
                                } else if (activity.getContentDetails().getRecommendation() != null) {
                                    videoId = activity.getContentDetails().getRecommendation().getResourceId().getVideoId();
                                }

                                videolistId.add(videoId);
                            }

                            // Details for all collected ids come from one request, with ids a, b
                            // and c sent as "a,b,c".
                            listResponse = mYouTube.videos()
                                    .list("id,snippet,status,contentDetails,statistics")
                                    .setId(TextUtils.join(",", videolistId))
                                    .execute();
                        }
                    } else {
                        // A real playlist pages by its own token; more-items loads resume from the
                        // token saved by the previous page.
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

                        if(playlistItemResponse.getNextPageToken() !=null) {
                            operatMoreItemSituation.setIsMoreItemExit(true);
                            operatMoreItemSituation.setNextPageToken(playlistItemResponse.getNextPageToken());
                        } else {
                            operatMoreItemSituation.setIsMoreItemExit(false);
                        }

                        listResponse = mYouTube.videos()
                                .list("id,snippet,status,contentDetails,statistics")
                                .setId(TextUtils.join(",", videolistId))
                                .execute();
                    }

                    // Built outside the lock, so only the check, the add and the post happen while
                    // it is held.
                    List<VideoData> fetchedVideos = new ArrayList<>();
                    for(Video video : listResponse.getItems()){
                        VideoData videoData = new VideoData();
                        videoData.setVideo(video);
                        fetchedVideos.add(videoData);
                    }

                    // Removes later repeats of an id: for ids a, b, a, c, pass i=0 scans j=3 then
                    // j=2, removes the second a and leaves a, b, c. Scanning j downward keeps
                    // indexes valid after a removal, and the outer bound is read again as the list
                    // shrinks.
                    int i, j;
                    for(i=0; i < fetchedVideos.size()-1; i++)
                    {
                        for(j=fetchedVideos.size()-1; j > i; j--)
                        {
                            if(fetchedVideos.get(j).getVideo().getId().equals(fetchedVideos.get(i).getVideo().getId()))
                                fetchedVideos.remove(j);
                        }
                    }

                    // Checking, adding and posting under one lock means the timeout sees either no
                    // answer or a complete one.
                    synchronized (loadVideos) {
                    if(!mIsInterrupt) {
                        loadVideos.addAll(fetchedVideos);
                        // Answered: a timeout that fires now posts nothing.
                        mIsInterrupt = true;
                        // The message type tells the callback whether this was a more-items load.
                        if(YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode) {
                            videoHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_VIDEOS_OK_AGAIN.ordinal());
                        } else {
                            videoHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_VIDEOS_OK.ordinal());
                      }
                   }
                    }
                }
                catch (GooglePlayServicesAvailabilityIOException availabilityException)
                {
                    // The Play Services dialog is shown only while the activity still exists;
                    // nothing is posted, so a first load is answered by the timeout.
                    MainActivity mainActivity = mMainActivity.get();
                    if(mainActivity != null) {
                        BaseUtility.showGooglePlayServicesAvailabilityErrorDialog(mainActivity, availabilityException.getConnectionStatusCode());
                    }
                }
                catch (UserRecoverableAuthIOException userRecoverableException)
                {
                    // The user grants access through the activity's REQUEST_AUTHORIZATION result;
                    // nothing is posted here.
                    MainActivity mainActivity = mMainActivity.get();
                    if(mainActivity != null) {
                        mainActivity.startActivityForResult(userRecoverableException.getIntent(),
                                YoutubeConstants.REQUEST_AUTHORIZATION);
                    }
                }
                catch (IOException e)
                {
                    // Host errors are reported only if the timeout has not already answered.
                    // For first loads, errors without a message post nothing; the timeout answers.
                    if(e.getMessage() != null) {
                        if(e.getMessage().indexOf("www.googleapis.com")!=-1) {
                           synchronized (loadVideos) {
                           if(!mIsInterrupt) {
                                mIsInterrupt = true;
                                mIsNetworkError = true;
                                if(YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode) {
                                    videoHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_VIDEOS_OK_AGAIN.ordinal());
                                } else {
                                    videoHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_VIDEOS_OK.ordinal());
                                }
                            }
                           }
                        }

                        // A message naming regionCode restarts the whole load on a new worker with
                        // the US region, and this worker returns without posting.
                        if(e.getMessage().indexOf(REGION_CODE)!=-1) {
                            mRegionCode = US_REGION_CODE;
                            Thread mLoadVideoThread = new Thread(new LoadVideoRunnable());
                            mLoadVideoThread.start();
                            return;
                        }
                    }

                    e.printStackTrace();

                    // More-items loads have no timer, so every error not already posted or retried
                    // above is reported here as a network error with the more-items message type.
                    if(YoutubeConstants.LoadVideoModeType.FOR_MORE_ITEMS_LOAD == mLoadMode
                            && (e.getMessage() == null || e.getMessage().indexOf("www.googleapis.com") == -1)) {
                        mIsNetworkError = true;
                        videoHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.LIST_OF_VIDEOS_OK_AGAIN.ordinal());
                    }
                }
            }
        };

        // Stored so the timeout can interrupt this worker.
        mLoadVideoThread = new Thread(new LoadVideoRunnable());
        mLoadVideoThread.start();
    }
}
