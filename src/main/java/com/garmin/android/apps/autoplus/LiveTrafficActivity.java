/*
 * Shows the live-traffic state from the Bluetooth server service: a feature panel when connected,
 * and an error panel when there is no network or the query timed out. onCreate first shows the
 * timeout state. Then, if AutoPlusMainActivity provides a service, it registers
 * mTrafficStateListener and applies the current state. Listener callbacks are posted through
 * mHandler, so updateContent always runs on the main thread. When the "debug_livetraffic" default
 * preference is set, a broadcast receiver also shows or hides a debug text view on messages 3 and
 * 15. onDestroy unregisters that receiver and clears the service's listener.
 */
package com.garmin.android.apps.autoplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garmin.android.lib.cupidlib.BtServerService;
import com.garmin.android.lib.cupidlib.IBtService;

public class LiveTrafficActivity extends LaunchListenActivity {

	private static final String TAG = "LiveTrafficActivity";
	private static final boolean D = false;

	private Toolbar mToolbar;
	private ImageView mCarStatusImgView;
	private TextView mDescriptionText;

	private TextView mErrorMsgTitle;
	private TextView mErrorMsgContent;
	private LinearLayout mFeatureContentLayout;
	private LinearLayout mErrorMsgContentLayout;

	/**
	 * The Handler is created in onCreate on the main thread, and service callbacks use it to reach
	 * that thread.
	 */
	private Handler mHandler;
	private UpdateReceiver mReceiver;

	private TextView mDebugDataSendTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cupid_feature_activity);

		// The screen stays on for as long as this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setBackgroundImage();

		mHandler = new Handler();

		mFeatureContentLayout = (LinearLayout) findViewById(R.id.main_feature_content_layout);

		// Initialize the Action Bar
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		mToolbar.setLogo(R.drawable.icon_action_livetraffic);
		getSupportActionBar().setTitle(R.string.live_traffic);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationIcon(com.garmin.android.lib.cupidlib.R.drawable.android_mobile_icon_back_selector);

		mCarStatusImgView = (ImageView) findViewById(R.id.main_feature_image);
		mDescriptionText = (TextView) findViewById(R.id.main_feature_description);

		mErrorMsgContentLayout = (LinearLayout) findViewById(R.id.traffic_error_state_layout);
		mErrorMsgTitle = (TextView) findViewById(R.id.error_msg_title);
		mErrorMsgContent = (TextView) findViewById(R.id.error_msg_content);

		SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isDebugDataSendMsg = sharedpref.getBoolean("debug_livetraffic", false);

		// The receiver is registered only in debug mode, so in normal use mReceiver stays null and
		// onDestroy skips unregistering.
		if (isDebugDataSendMsg) {
			mDebugDataSendTxt = (TextView) findViewById(R.id.debug_txt_data_send);
			registerIntent();
		}

		// start in the timeout state until the service reports otherwise
		updateContent(BtServerService.TRAFFIC_STATE_QUERY_TIMEOUT);

		// register traffic callback
		try {
			// A null result means no service is available, and the screen then stays in the
			// timeout state drawn above.
			final IBtService serverBtService = AutoPlusMainActivity.getIBtServerService();
			if (serverBtService != null) {
				// Field initializers run before onCreate, so the listener passed here is already
				// built.
				serverBtService.setTrafficStateListener(mTrafficStateListener);
				final int trafficState = serverBtService.getTrafficState();
				updateContent(trafficState);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the connected state shows the feature panel, while no-network and timeout show the
	 * error panel with their own texts; any other value leaves the views as they are.
	 */
	public void updateContent(final int state) {
		switch (state) {
			case BtServerService.TRAFFIC_STATE_CONNECTED: // connected
				if (mFeatureContentLayout != null) {
					mFeatureContentLayout.setVisibility(View.VISIBLE);
				}

				if (mErrorMsgContentLayout != null) {
					mErrorMsgContentLayout.setVisibility(View.GONE);
				}

				mCarStatusImgView.setImageDrawable(getResources().getDrawable(
						R.drawable.autoplus_live_traffic_tutorial_connect));
				mDescriptionText.setText(getResources().getString(R.string.live_traffic_connected_content));
				break;
			case BtServerService.TRAFFIC_STATE_NO_NETWORK: // no internet
				if (mFeatureContentLayout != null) {
					mFeatureContentLayout.setVisibility(View.GONE);
				}

				if (mErrorMsgContentLayout != null) {
					mErrorMsgContentLayout.setVisibility(View.VISIBLE);
				}

				mErrorMsgTitle.setText(getResources().getText(R.string.live_traffic_no_internet_msg_title));
				mErrorMsgContent.setText(getResources().getText(R.string.live_traffic_no_internet_msg_content));
				break;
			case BtServerService.TRAFFIC_STATE_QUERY_TIMEOUT: // timeout
				if (mFeatureContentLayout != null) {
					mFeatureContentLayout.setVisibility(View.GONE);
				}

				if (mErrorMsgContentLayout != null) {
					mErrorMsgContentLayout.setVisibility(View.VISIBLE);
				}

				mErrorMsgTitle.setText(getResources().getText(R.string.live_traffic_timeout_msg_title));
				mErrorMsgContent.setText(getResources().getText(R.string.live_traffic_timeout_msg_content));
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}

		try {
			final IBtService serverBtService = AutoPlusMainActivity.getIBtServerService();
			if (serverBtService != null) {
				serverBtService.setTrafficStateListener(null);
				final int trafficState = serverBtService.getTrafficState();
				updateContent(trafficState);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Dropping the reference after the service's listener has been set to null means nothing
		// left here refers to it.
		mTrafficStateListener = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes the screen. The method returns true for every item, so all
		// menu selections count as handled here.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	private void registerIntent() {
		mReceiver = new UpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.garmin.BtServer.Broadcaster");

		registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
	}

	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.garmin.BtServer.Broadcaster")) {
				// A missing "msg" extra gives -1, which falls through to the default case and
				// changes nothing.
				int message = intent.getIntExtra("msg", -1);
				switch (message) {
					case 3: // enable usage debug mode
						if (mDebugDataSendTxt != null) {
							mDebugDataSendTxt.setVisibility(View.VISIBLE);
						}
						break;
					case 15: // disable usage debug mode
						if (mDebugDataSendTxt != null) {
							mDebugDataSendTxt.setVisibility(View.GONE);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	private IBaseTrafficStateListener mTrafficStateListener = new IBaseTrafficStateListener() {
		@Override
		public void onTrafficStateChanged(final int state) {
			// Service callbacks may arrive off the main thread, so the view update is posted to
			// the main-thread Handler instead of run directly.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					updateContent(state);
				}
			});
		}
	};
}
