package com.garmin.android.lib.cupidlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registered by screens for Intent.ACTION_LOCALE_CHANGED. A receiver registered on an activity
 * gets that activity as its context; it is recreated so its strings are read in the new locale.
 */
public class LocaleReceiver extends BroadcastReceiver {

    private static final String TAG = LocaleReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction()) && context instanceof Activity) {
            Log.d(TAG, "locale changed, recreate " + context.getClass().getSimpleName());
            ((Activity) context).recreate();
        }
    }
}
