package com.garmin.android.apps.autoplus;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garmin.android.lib.cupidlib.LaunchAppBroadcastReceiver;

/**
 * Parent Activity class for listening App launch intent from Cupid. The
 * Activity should inherit from it in order to listen to App launch intent.
 */
public class LaunchListenActivity extends AppCompatActivity {

	private static final String TAG = "LaunchListenActivity";

	/**
	 * Broadcaster Object
	 */
	private LaunchAppBroadcastReceiver mLaunchAppBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and released in onDestroy, so it lives as long as this
		// activity instance.
		registerLaunchAppIntent();
	}

	/**
	 * Register Broadcaster for receiving App launch intent from Cupid.
	 */
	private void registerLaunchAppIntent() {
		mLaunchAppBroadcastReceiver = new LaunchAppBroadcastReceiver();
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.garmin.apps.cupid.launchapp");

		// From API 33 a receiver registered at runtime must say whether it is exported; exported
		// lets broadcasts from other apps reach it.
		if (Build.VERSION.SDK_INT >= 33) {   // Android 13+
			registerReceiver(mLaunchAppBroadcastReceiver, intentFilter,
					Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(mLaunchAppBroadcastReceiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		// Subclasses that override onDestroy must call super, or the receiver stays registered.
		unregisterReceiver(mLaunchAppBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Set AutoPlus background image on a view.
	 */
	protected void setBackgroundImage() {
		View view = getWindow().getDecorView();
		view.getRootView().setBackground(
				getResources().getDrawable(com.garmin.android.lib.cupidlib.R.drawable.common_bg));
	}
}
