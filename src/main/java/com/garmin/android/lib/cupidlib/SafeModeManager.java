/*
 * Keeps one shared manager that listens on the application context for the safe-mode broadcast,
 * stores the received status in a static field and passes it to each registered listener. The
 * first getInstance call creates the manager and registers its receiver. stopSafeModeManager
 * unregisters that receiver and clears the instance, so a later getInstance registers a new one. A
 * listener that throws is logged and does not stop delivery to the others.
 */
package com.garmin.android.lib.cupidlib;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SafeModeManager {

	private static final String TAG = SafeModeManager.class.getSimpleName();
	/**
	 * Hold Application reference in order to unregister receiver in stopSafeModeManager()
	 */
	private static Application mApplication;

	private static SafeModeManager mInstance;

	private static UpdateReceiver mReceiver;
	private IntentFilter mFilter;

	private final List<Listener> mListeners = new ArrayList<Listener>();

	/**
	 * Holds the last broadcast status, or -1 before any broadcast arrives or when the extra is
	 * missing; presentations read it directly to re-apply their mask.
	 */
	public static int mSafeModeStatus = -1;
	public static final int SAFEMODE_STATUS_PARKING_BRAKE_OFF = 1;
	public static final int SAFEMODE_STATUS_SPEED_LARGER_THAN_5KM = 4;
	/**
	 * Equals the other two values added (1 + 4), so a check of status >= 4 catches both speed
	 * cases.
	 */
	public static final int SAFEMODE_STATUS_SPEED_PLUS_BRAKE_OFF = 5;

	private SafeModeManager(Application app) {
		mApplication = app;
		mReceiver = new UpdateReceiver();
		mFilter = new IntentFilter();
		mFilter.addAction("com.garmin.apps.cupid.safemode");
		mApplication.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Not synchronized; only the Application from the first call is kept, and later arguments are
	 * ignored.
	 */
	public static SafeModeManager getInstance(Application activity) {
		if (mInstance == null) {
			mInstance = new SafeModeManager(activity);
		}
		return mInstance;
	}

	public void registerListener(Listener listener) {
		mListeners.add(listener);
	}

	public void unregisterListener(Listener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Needs a prior getInstance call, because it uses the application and receiver that call
	 * stored.
	 */
	public static void stopSafeModeManager() {
		mApplication.unregisterReceiver(mReceiver);
		mInstance = null;
    }

	/**
	 * Calls listeners in registration order. A listener must not register or unregister from
	 * inside its callback, because the list is iterated directly.
	 */
	private void notifySafeModeStatus(int safemode_status) {
		for (Listener listener : mListeners) {
			try {
				listener.onSafeModeStatusChange(safemode_status);
			} catch (Exception e) {
				Log.v(TAG, "Listener threw exception!", e);
			}
		}
	}

	public interface Listener {
		void onSafeModeStatusChange(int safemode_status);
	}

	public class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive :" + intent.getAction());

			if (intent.getAction().equals("com.garmin.apps.cupid.safemode")) {
				// A missing extra gives -1, which falls below every mask threshold.
				mSafeModeStatus = intent.getIntExtra("safemodeStatus", -1);
				Log.d(TAG, "mSafeModeStatus:" + mSafeModeStatus);
				SafeModeManager.this.notifySafeModeStatus(mSafeModeStatus);
			}
		}
	}
}
