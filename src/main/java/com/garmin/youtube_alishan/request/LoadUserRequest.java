/*
 * Looks up the signed-in user's channel title and default thumbnail URL on a background thread,
 * with a Timer as a timeout. Success sends USER_INFO_DOWNLOADED, while an error with a message, or
 * the timer, sends SHOW_MOST_POPULAR_VIDEOS. The mIsInterrupt flag is checked and set under a lock
 * on the Handler, so only the first of these paths posts. The Handler runs on the caller's thread,
 * cancels the timer and passes the stored name, thumbnail URL, error flag and state code to
 * LoadUserCallBack. setValue must run before each loadUser to reset both flags.
 */
package com.garmin.youtube_alishan.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garmin.youtube_alishan.MainActivity;
import com.garmin.youtube_alishan.datatype.YoutubeConstants;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelListResponse;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class LoadUserRequest {
    /**
     * Set once a result has been posted; the worker and the Timer thread share it under the
     * UserHandler lock.
     */
    private Boolean mIsInterrupt;
    public Thread mLoadUserThread;
    /**
     * Used as both the first delay and the repeat period of the timeout task.
     */
    private static final int LOAD_USER_TIME_OUT = 5000;     //5s
    private YouTube mYouTube;
    // WeakReference, in order to release memory
    private WeakReference<MainActivity> mMainActivity;
    /**
     * Non-null while a timeout is pending; the handler cancels and clears it on the first message.
     */
    private Timer mTimer;
    private String mUserName;
    private String mUserThumbnailUrl;
    private boolean mIsNetworkError;

    public interface LoadUserCallBack{
        void onLoadCompleted(String user, String userPic, boolean isNetworkError, int LoadChannelState);
    }

    public void setValue(MainActivity mainActivity, YouTube youTube ){
        this.mMainActivity = new WeakReference<MainActivity>(mainActivity);
        this.mYouTube = youTube;
        mIsNetworkError = false;
        mIsInterrupt = false;
    }

    /* Create thread to get current user information from YouTube account*/
    public void loadUser(final LoadUserCallBack loadUserCallBack) {

        // Bound to the calling thread's Looper.
        final Handler UserHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (mTimer != null){
                    mTimer.cancel();
                    mTimer = null;
                }
                loadUserCallBack.onLoadCompleted(mUserName,mUserThumbnailUrl, mIsNetworkError, msg.what);
            }
        };
        /* Timer task to avoid waiting User info too long */
        if(mTimer == null) {
            mTimer =  new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread. Setting mIsInterrupt keeps a late success from
                    // sending a second message; nothing is posted once the worker has answered.
                    synchronized (UserHandler) {
                    // The task repeats every LOAD_USER_TIME_OUT until the handler cancels the
                    // timer. After the first firing, or after any earlier post, the flag is true
                    // and the task returns at once.
                    if (mIsInterrupt) return;
                    // A timeout is reported as a network error.
                    mIsNetworkError = true;
                    mIsInterrupt = true;
                    if (mLoadUserThread != null ){
                        // Interrupting asks the worker to stop. If its request still finishes, the
                        // flag keeps it from posting, though it may still set mUserName and
                        // mUserThumbnailUrl.
                        mLoadUserThread.interrupt();
                        mLoadUserThread = null;
                    }

                    UserHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.SHOW_MOST_POPULAR_VIDEOS.ordinal());//In case timeout to fetch user info, show popular videos by default
                    }
                }
            };

            try {
                mTimer.scheduleAtFixedRate(task, LOAD_USER_TIME_OUT, LOAD_USER_TIME_OUT);
            } catch (Exception e) {
                Log.e("", "" + e);
            }
        }

        class LoadUserRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    ChannelListResponse cResponse =
                            mYouTube.channels()
                                    .list("contentDetails,snippet")
                                    .setMine(true)
                                    .execute();
                    // The first returned channel is taken as the user's.
                    mUserName = cResponse.getItems().get(0).getSnippet().getTitle();
                    mUserThumbnailUrl = cResponse.getItems().get(0).getSnippet().getThumbnails().getDefault().getUrl();

                    synchronized (UserHandler) {
                    if (!mIsInterrupt) {
                        mIsInterrupt = true;
                        UserHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.USER_INFO_DOWNLOADED.ordinal());
                    }
                    }
                } catch (UserRecoverableAuthIOException e) {
                    // The consent screen is started and nothing is posted, so a pending timer
                    // later reports a timeout unless another path has already posted.
                    MainActivity mainActivity = mMainActivity.get();
                    if (mainActivity != null) {
                        mainActivity.startActivityForResult(e.getIntent(), YoutubeConstants.REQUEST_AUTHORIZATION);
                    }
                }catch (Exception e) {
                    // An exception without a message posts nothing here and leaves the outcome to
                    // the timer.
                    if(e.getMessage() != null) {
                        Log.e("IOException", "----- user request Exception: " + e.getMessage());
                        if(e.getMessage().contains("www.googleapis.com")) {
                            mIsNetworkError = true;
                        }
                        synchronized (UserHandler) {
                        if (mIsInterrupt) return;
                        mIsInterrupt = true;

                        UserHandler.sendEmptyMessage(YoutubeConstants.HandleMsgType.SHOW_MOST_POPULAR_VIDEOS.ordinal());//In case of an error fetching user info, show popular videos by default
                        }
                    }
                    e.printStackTrace();
                }
            }
        }

        // A new worker is started per call and stored so that the timeout task can interrupt it.
        mLoadUserThread = new Thread(new LoadUserRunnable());
        mLoadUserThread.start();
    }
}
