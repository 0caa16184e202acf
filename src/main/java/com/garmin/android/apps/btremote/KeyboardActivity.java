/*
 * Shows a full-screen keyboard widget that sends input through the Bluetooth service held by
 * AutoPlusMainActivity, and closes itself whenever the link is not usable. onCreate builds the
 * tiled background, sets up the toolbar and registers a broadcast receiver. onResume hands the
 * service to the keyboard layout, checks the "BtState" extra and sends a CTRL_LEFT button message.
 * onPause pauses the keyboard and finishes, so the activity never stays in the background. The
 * inner receiver finishes it on several broadcaster messages and when the adapter is turning off,
 * and onDestroy unregisters that receiver.
 */
package com.garmin.android.apps.btremote;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garmin.android.apps.autoplus.AutoPlusMainActivity;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.lib.cupidlib.CupidConstants;
import com.garmin.android.lib.cupidlib.SendMsg;
import com.garmin.android.lib.cupidlib.keyboard.KeyboardFrameLayout;

public class KeyboardActivity extends AppCompatActivity {
    private static final String TAG = KeyboardActivity.class.getSimpleName();
    private static final boolean D = false;
    private KeyboardFrameLayout mKeyboardFrameLayout;
    private UpdateReceiver mReceiver;
    private View mLayoutMainview;// white screen, avoids keyboard flashing

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (D) Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // avoid keyboard flashing
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating by hand lets the background be set on the view before setContentView shows it.
        mLayoutMainview = inflater.inflate(R.layout.keyboard_activity, null);
        RelativeLayout main = (RelativeLayout)mLayoutMainview.findViewById(R.id.main_view);
        // The cast below assumes this resource is a bitmap. It is mirrored vertically and repeated
        // horizontally.
        Drawable bgd = main.getResources().getDrawable(com.garmin.android.lib.cupidlib.R.drawable.repeat_phone_bg);
        ((BitmapDrawable)bgd).setTileModeY(Shader.TileMode.MIRROR);
        ((BitmapDrawable)bgd).setTileModeX(Shader.TileMode.REPEAT);
        main.setBackground(bgd);// background pattern

        setContentView(mLayoutMainview);

        mKeyboardFrameLayout = (KeyboardFrameLayout) mLayoutMainview
                .findViewById(R.id.activity_keyboard_framelayout);
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        actionBar.setTitle(R.string.app_name);
        actionBar.setLogo(R.drawable.remote_ctrl_title_icon);

        // getSupportActionBar returns this toolbar only because setSupportActionBar ran just
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationIcon(com.garmin.android.lib.cupidlib.R.drawable.android_mobile_icon_back_selector);

        // Registered once here and unregistered in onDestroy. The two calls must stay paired,
        // because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerIntent();
    }

    @Override
    protected void onResume() {
        if (D) Log.d(TAG, "onResume");

        super.onResume();
        // The service is read again on every resume and is not cached in this activity.
        mKeyboardFrameLayout.setIBtService(AutoPlusMainActivity.getIBtService());
        mKeyboardFrameLayout.setKeyboardResume();

        Intent iT = getIntent();
        // A missing extra defaults to 0, so an intent without "BtState" also closes the activity.
        int btState = iT.getIntExtra("BtState", 0);

        // 3 = connected
        if (btState != 3) {
            Log.d(TAG, "keyboarrd onResume btState:" + btState);
            // finish only schedules the close, so the lines below still run and CTRL_LEFT is sent
            // even in this case.
            finish();
        }

        try {
            SendMsg.sendBtnMessage(AutoPlusMainActivity.getIBtService(), "CTRL_LEFT");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        if (D) Log.d(TAG, "onPause");
        super.onPause();
        // de-initialize widget
        mKeyboardFrameLayout.setKeyboardPause();
        // Finishing here means any trip away from this screen ends it; returning later creates a
        // fresh instance through onCreate.
        finish();
    }

    @Override
    public void onDestroy() {
        if (D) Log.d(TAG, "onDestroy");
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private void registerIntent() {
        mReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.garmin.Broadcaster");//Bluetooth disconnect
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//Bluetooth switch
        // RECEIVER_EXPORTED lets broadcasts from other apps reach this receiver as well as this
        // app's own.
        registerReceiver(mReceiver, filter, RECEIVER_EXPORTED);
    }

    /**
     * Gives the inner receiver a single way to close the activity.
     */
    protected void doFinish() {
        if (D) Log.e(TAG, "--- doFinish ---");
        finish();
        if (D) Log.e(TAG, "--- doFinish  after finish---");
    }

    public class UpdateReceiver extends BroadcastReceiver {
        private int status;
        private int broadcasterMsg;

        public void onReceive(Context context, Intent intent) {

            if (D) Log.e(TAG, "onReceive : " + intent.getAction() + " " + intent.getExtras());

            if (intent.getAction().equals("org.garmin.Broadcaster")) {
                // A missing "msg" extra gives -1, which matches no branch, so the broadcast is
                // ignored.
                broadcasterMsg = intent.getIntExtra("msg", -1);

                // MESSAGE_DEVICE_NAME is only logged. Illegal socket, the literal value 6 (logged
                // as a state change) and connect failure all close the activity.
                if (broadcasterMsg == CupidConstants.BluetoothStateMessage.MESSAGE_DEVICE_NAME) {
                    Log.e(TAG, "MESSAGE_DEVICE_NAME");
                } else if (broadcasterMsg == CupidConstants.BluetoothStateMessage.MESSAGE_ILLEGAL_SOCKET) {
                    doFinish();
                } else if (broadcasterMsg == 6) {
                    Log.i(TAG, "MESSAGE_STATE_CHANGE: " + broadcasterMsg);
                    doFinish();

                } else if (broadcasterMsg == CupidConstants.BluetoothStateMessage.MESSAGE_CONNECT_FAIL) {
                    doFinish();
                }
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The adapter's current state is read directly, not taken from the intent's
                // extras. Only STATE_TURNING_OFF closes the activity; other states are ignored.
                int blueToothStatus = BluetoothAdapter.getDefaultAdapter().getState();
                switch (blueToothStatus) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        doFinish();
                        break;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        // Every item is reported as handled, including ones that match no branch.
        return true;
    }

}
