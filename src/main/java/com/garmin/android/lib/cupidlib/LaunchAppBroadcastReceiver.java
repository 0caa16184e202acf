package com.garmin.android.lib.cupidlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives com.garmin.apps.cupid.launchapp, sent when the head unit asks for an app to be shown
 * on its display. A screen that must give way to that app overrides closeApp().
 */
public class LaunchAppBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = LaunchAppBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CupidConstants.LaunchAppIntent.INTENT_LAUNCH_APP_ACTION.equals(intent.getAction())) {
            Log.d(TAG, "launch app type " + intent.getIntExtra(CupidConstants.LaunchAppIntent.LAUNCH_APP_TYPE, -1));
            closeApp();
        }
    }

    protected void closeApp() {
        Log.i(TAG, "---LaunchAppBroadcastReceiver(You should override closeApp() here!---)");
    }
}
