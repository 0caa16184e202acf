/*
 * Hosts the remote-control screen: its layout, background and toolbar with a tutorial menu item.
 * It also listens for Bluetooth and locale broadcasts for as long as it exists. Every touch event
 * is passed to registered GestureOnTouchListeners before normal dispatch, so they see touches even
 * when a child view consumes them. An ALT_LEFT key-down opens KeyboardActivity and passes it the
 * service state. Both receivers are registered in onCreate through registerIntent and unregistered
 * in onDestroy. UpdateReceiver finishes the activity on link-loss messages or when the adapter is
 * turning off.
 */
package com.garmin.android.apps.btremote;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

import com.garmin.android.apps.autoplus.AutoPlusMainActivity;
import com.garmin.android.apps.autoplus.LaunchListenActivity;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.lib.cupidlib.CupidConstants;
import com.garmin.android.lib.cupidlib.LocaleReceiver;

import java.util.ArrayList;

public class RemoteControlActivity extends LaunchListenActivity {
    private static final String TAG = RemoteControlActivity.class.getSimpleName();
    private static final boolean D = false;
    static final int REQUEST_CODE_TUTORIAL = 0;
    static final int REQUEST_CODE_DEFAULT = 1;
    /**
     * Starts at -1 and becomes REQUEST_CODE_TUTORIAL (0) once the tutorial returns, whatever its
     * result code.
     */
    int mRequestCodeStatus = -1;
    private Toolbar mToolbar;
    private BluetoothAdapter mBluetoothAdapter = null;
    private LocaleReceiver mLocaleReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // request activity layout
        setContentView(R.layout.remote_control_activity);
        setBackgroundImage();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.remote_ctrl_title_icon);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(com.garmin.android.lib.cupidlib.R.drawable.android_mobile_icon_back_selector);

        // Runs once per instance; onDestroy unregisters both receivers that this call registers.
        registerIntent();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // UpdateReceiver's state-change branch reads this field.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected void onPause() {
        if (D) Log.d(TAG, "onPause");
        super.onPause();
    }


    @Override
    public void onDestroy() {
        if (D) Log.d(TAG, "onDestroy");
        super.onDestroy();

        unregisterReceiver(mReceiver);
        unregisterReceiver(mLocaleReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.remote_control_actionbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.actionbar_item_qa) {
            Intent intent = new Intent();
            intent.setClass(this, RemoteTutorial.class);
            // Started for a result so that onActivityResult can see REQUEST_CODE_TUTORIAL when the
            // tutorial closes.
            startActivityForResult(intent, REQUEST_CODE_TUTORIAL);

        }
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        // Only the request code is used; resultCode and data are ignored, and REQUEST_CODE_DEFAULT
        // changes nothing.
        switch (requestCode) {
            case REQUEST_CODE_TUTORIAL:
                mRequestCodeStatus = requestCode;
                break;
            case REQUEST_CODE_DEFAULT:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent KeyEvent:" + event.getKeyCode() + ", KeyEvent.KEYCODE_ALT_LEFT:" + KeyEvent.KEYCODE_ALT_LEFT);
        // ALT_LEFT's key-down opens the keyboard. The current service state goes along as
        // "BtState", and KeyboardActivity closes itself unless it equals 3.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e(TAG, "dispatchKeyEvent main back button pressed");
            try {

                Intent intent = new Intent();
                intent.setClass(this, KeyboardActivity.class);
                // getState is a remote call. If it throws, no keyboard opens, but the key is still
                // consumed below.
                intent.putExtra("BtState", AutoPlusMainActivity.getIBtService().getState());
                startActivity(intent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Only the key-down is consumed here; the matching ALT_LEFT key-up falls through to
            // super.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners run first and their return values are ignored, so they cannot stop normal
        // dispatch. They must not register or unregister during this loop, because changing the
        // list while the for-each walks it throws ConcurrentModificationException.
        for (GestureOnTouchListener i : onTouchListeners) {
            i.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface GestureOnTouchListener {
        boolean onTouch(MotionEvent e);
    }

    /**
     * The capacity of 10 is only the starting size; the list grows. Duplicates are allowed, so a
     * listener registered twice is called twice per event.
     */
    private ArrayList<GestureOnTouchListener> onTouchListeners = new ArrayList<GestureOnTouchListener>(10);

    public void registerMyOnTouchListener(GestureOnTouchListener onTouchListener) {
        onTouchListeners.add(onTouchListener);
    }

    public void unregisterMyOnTouchListener(GestureOnTouchListener onTouchListener) {
        // Removes only the first entry equal to the argument; an absent listener is a no-op.
        onTouchListeners.remove(onTouchListener);
    }

    public class UpdateReceiver extends BroadcastReceiver {
        private int status;
        private int broadcasterMsg;

        public void onReceive(Context context, Intent intent) {
            if (D) {
                Log.e(TAG, "onReceive : " + intent.getAction() + " " + intent.getExtras());
            }
            if (intent.getAction().equals("org.garmin.Broadcaster")) {
                // A missing "msg" extra gives -1, which matches no branch below.
                broadcasterMsg = intent.getIntExtra("msg", -1);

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
                // Uses the adapter fetched in onResume rather than the intent's extras.
                int blueToothStatus = mBluetoothAdapter.getState();
                switch (blueToothStatus) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        doFinish();
                        break;
                }
            }
        }
    }

    private void registerIntent(){
        mLocaleReceiver = new LocaleReceiver();
        IntentFilter localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mLocaleReceiver, localeFilter, RECEIVER_EXPORTED);

        mReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.garmin.Broadcaster");//Bluetooth disconnect
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//Bluetooth switch
        registerReceiver(mReceiver, filter, RECEIVER_EXPORTED);
    }
    /**
     * Assigned in registerIntent and unregistered in onDestroy.
     */
    private UpdateReceiver mReceiver;
    /**
     * Gives UpdateReceiver a single way to close the activity.
     */
    protected void doFinish() {
        if (D) Log.e(TAG, "--- doFinish ---");
        finish();
        if (D) Log.e(TAG, "--- doFinish  after finish---");
    }
}
