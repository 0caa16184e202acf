/*
 * Routes broadcasts by action string to four protected hooks that only log by default, so a
 * subclass overrides the ones it needs.
 */
package com.garmin.android.lib.cupidlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class TwowayBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = TwowayBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.HDMI_PLUGGED")
                || intent.getAction().equals("com.sonyericsson.intent.action.HDMI_EVENT")) {
            // A missing state extra counts as unplugged; the hook fires only on unplug, and only
            // below API level 28.
            boolean plugged = intent.getBooleanExtra("state", false);
            if (!plugged && (Build.VERSION.SDK_INT < 28)) {
                /* HDMI Unplugged, execute your method */
                hdmiDisconnected();
            }
        } else if (intent.getAction().equals("org.garmin.cupid.twoway.close")) {
            closeApp();
        } else if (intent.getAction().equals("org.garmin.Broadcaster")) {
            // Only msg 6 triggers btDisconnected; a missing extra reads as -1 and is ignored.
            int msg = intent.getIntExtra("msg", -1);
            if(msg == 6) {
                btDisconnected();
            }
        } else if (intent.getAction().equals("org.garmin.cupid.twoway.backkey")) {
            backKeyEvent();
        }
    }

    /**
     * None of the hooks is abstract, so any hook left unoverridden does nothing beyond this log
     * line.
     */
    protected void hdmiDisconnected(){
        Log.i(TAG, "---TwowayBroadcastReceiver(You should override hdmiDisconnected() here!---)");
    }

    protected void closeApp(){
        Log.i(TAG, "---TwowayBroadcastReceiver(You should override closeApp() here!---)");
    }

    protected void btDisconnected(){
        Log.i(TAG, "---TwowayBroadcastReceiver(You should override btDisconnected() here!---)");
    }

    protected void backKeyEvent(){
        Log.i(TAG,"---TwowayBroadcastReceiver(You should override backKeyEvent() here!---)");
    }

}
