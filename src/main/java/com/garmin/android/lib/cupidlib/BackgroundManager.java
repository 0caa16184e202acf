/*
 * Counts the activities between onStart and onStop using the framework's lifecycle callbacks,
 * which the single instance registers for when it is first created. When the count rises from 0 to
 * 1, every registered listener is told the app came to the foreground; when it falls from 1 to 0,
 * they are told it went to the background. Other lifecycle events are ignored.
 */
package com.garmin.android.lib.cupidlib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners when the app as a whole comes to the foreground (its first activity starts) or
 * goes to the background (its last started activity stops).
 */
public class BackgroundManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = BackgroundManager.class.getSimpleName();

    private static BackgroundManager sInstance;

    private final List<Listener> mListeners = new ArrayList<Listener>();
    /**
     * Moving from one screen to the next keeps this above 0, because the new activity starts
     * before the old one stops, so no background report fires in between.
     */
    private int mStartedActivities = 0;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Only the first call uses the application, to create and register the instance; later calls
     * return that instance whatever is passed.
     */
    public static BackgroundManager get(Application application) {
        if (sInstance == null) {
            sInstance = new BackgroundManager(application);
        }
        return sInstance;
    }

    private BackgroundManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void registerListener(Listener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(Listener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
        if (mStartedActivities == 1) {
            Log.d(TAG, "became foreground");
            // A copy is walked so a listener may unregister itself from inside its callback.
            for (Listener listener : new ArrayList<Listener>(mListeners)) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from going below 0 on a stop that had no counted start; at -1, the next
        // start would reach only 0 and the foreground report would be missed.
        if (mStartedActivities > 0) {
            mStartedActivities--;
            if (mStartedActivities == 0) {
                Log.d(TAG, "became background");
                for (Listener listener : new ArrayList<Listener>(mListeners)) {
                    listener.onBecameBackground();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
