/*
 * Runs a background thread that checks the foreground app once per second and sends a safe-mode
 * projection message over the Bluetooth service binder whenever Google Maps comes to or leaves the
 * front. Clients control it through the bound interface: start launches a fresh polling thread,
 * close switches safe mode off, stops the thread and stops the service. The running flag is static
 * and read by the thread on each pass, while mIsGoogleMap remembers the last state sent so a
 * message goes out only on a change.
 */
package com.garmin.android.apps.autoplus;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.garmin.android.lib.cupidlib.SendMsg;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Service that polls the foreground app and toggles safe mode projection while Google Maps is in front.
 */
public class WatchForegroundAppService extends Service {
	private static final String TAG = "WatchForegroundAppService";
	private static final boolean D = false;

	private static final int FREQUENCY = 1000; // in milliseconds
	private WatchForegroundApp mThread = null;
	private static boolean sRunning = false;
	private boolean mIsGoogleMap = false;

	public WatchForegroundAppService() {
	}

	private String getForegroundApp() {
		// Looks back 1,000,000 ms, about 16.7 minutes, of daily usage stats.
		long delay = 1000 * 1000L;
		String foregroundApp = "NULL";

		UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);

		final long currentTime = System.currentTimeMillis();
		List<UsageStats> list = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currentTime
				- delay, currentTime);

		if (list != null && list.size() > 0) {
			SortedMap<Long, UsageStats> treeMap = new TreeMap<Long, UsageStats>();
			for (UsageStats usageStats : list) {
				// Keyed by last-used time, so the last key is the most recently used package;
				// packages with equal times overwrite each other.
				treeMap.put(usageStats.getLastTimeUsed(), usageStats);
			}
			if (!treeMap.isEmpty()) {
				foregroundApp = treeMap.get(treeMap.lastKey()).getPackageName();
			}
		}

		// When usage stats do not point at Google Maps, the first process reported with foreground
		// importance is used instead.
		if (!foregroundApp.equals("com.google.android.apps.maps")) {
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					foregroundApp = appProcess.processName;
					break;
				}
			}
		}

		return foregroundApp;
	}

	private class WatchForegroundApp extends Thread {
		@Override
		public void run() {
			// Sleeps before each poll, so the first check happens one FREQUENCY (1000 ms) after
			// the thread starts.
			while (sRunning) {
				try {
					Thread.currentThread();
					Thread.sleep(FREQUENCY);
					String foregroundApp = getForegroundApp();

					// Only Google Maps triggers safe mode
					if (foregroundApp.equals("com.google.android.apps.maps")) {
						// Sends only on a transition, e.g. five polls in a row with Maps in front
						// produce one true message.
						if (!mIsGoogleMap) {
							mIsGoogleMap = true;
							SendMsg.sendSafeModeProjectionMessage(AutoPlusMainActivity.getIBtService(), true);
						}
					} else {
						// Other app is brought to the foreground. Check if it was Google Map
						if (mIsGoogleMap) {
							mIsGoogleMap = false;
							SendMsg.sendSafeModeProjectionMessage(AutoPlusMainActivity.getIBtService(), false);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private final IWatchForegroundAppService.Stub mBinder = new IWatchForegroundAppService.Stub() {

		@Override
		public void start() throws RemoteException {
			// Ignored while the running flag is set; calling start on the service itself replaces
			// the thread regardless.
			if (!sRunning) {
				WatchForegroundAppService.this.start();
			}
		}

		@Override
		public void close() throws RemoteException {
			WatchForegroundAppService.this.close();
		}
	};

	public void start() {
		sRunning = true;
		mIsGoogleMap = false;
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		mThread = new WatchForegroundApp();
		mThread.start();
	}

	public void close() {
		try {
			SendMsg.sendSafeModeProjectionMessage(AutoPlusMainActivity.getIBtService(), false);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		sRunning = false;
		if (mThread != null) {
			mThread.interrupt();
		}
		mThread = null;
		WatchForegroundAppService.this.stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
