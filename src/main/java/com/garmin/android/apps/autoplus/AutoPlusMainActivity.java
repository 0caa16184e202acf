/*
 * Main screen that connects the phone to a paired head unit over Bluetooth and shows either an
 * intro layout or a pager of feature tiles. onCreate binds BtService and registers broadcast
 * receivers. Broadcasts from the services then update the static flags mConnectedStatusFlag and
 * mMhlStatusFlag, and those flags decide which tiles, dialogs and watcher service are active. A
 * connection attempt runs doBtConnectCheck, then getPairedDevice (which picks mDeviceAddr), then
 * tryConnect (which starts a delayed thread), then connectDevice. Each failure moves
 * mSelectedDeviceAddrNum to the next paired address. Offline mode rebuilds the tiles from
 * preferences that hasOfflineFeatures saved during the last connection.
 */
package com.garmin.android.apps.autoplus;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRouter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.garmin.android.apps.phonelink.activities.DragPinMapActivity;
import com.garmin.android.lib.cupidlib.BackgroundManager;
import com.garmin.android.lib.cupidlib.BtServerService;
import com.garmin.android.lib.cupidlib.BtService;
import com.garmin.android.lib.cupidlib.CupidAlertDialog;
import com.garmin.android.lib.cupidlib.CupidConstants;
import com.garmin.android.lib.cupidlib.CupidProgressDialog;
import com.garmin.android.lib.cupidlib.HeadUnitInfoParser;
import com.garmin.android.lib.cupidlib.IBtService;
import com.garmin.android.lib.cupidlib.LocaleReceiver;
import com.garmin.android.lib.cupidlib.SafeModeManager;
import com.garmin.android.lib.cupidlib.SendMsg;
import com.garmin.calendar.AllInOneActivity;
import com.garmin.util.EnvironmentCheck;
import com.garmin.youtube_alishan.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * As a BackgroundManager.Listener the activity is told when the app goes to the background or
 * foreground, and it answers with ZOOM_OUT or ZOOM_IN messages to the head unit.
 */
public class AutoPlusMainActivity extends AppCompatActivity implements BackgroundManager.Listener {

    /**
     * Listeners registered through registerMyOnTouchListener see every MotionEvent before the
     * normal dispatch. Their boolean result is ignored, so they can observe touches but never
     * consume them.
     */
    public interface GestureOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    private static final String TAG = AutoPlusMainActivity.class.getSimpleName();
    private static final boolean D = false;

    //Request code
    public static final int REQUEST_CODE_LAUNCH_YOUTUBE = 0;
    /**
     * Request codes 0 to 2 reach onActivityResult when CorrectTouchPointActivity, started by
     * LaunchAppReceiver with the wanted app type as its request code, returns. A
     * RESULT_CODE_IS_LAUNCH_APP_YES result then launches that app.
     */
    public static final int REQUEST_CODE_LAUNCH_FACEBOOK = 1;
    public static final int REQUEST_CODE_LAUNCH_CALENDAR = 2;
    /**
     * Every app started from launchApp uses this code. When that app returns, onActivityResult
     * ends the head unit projection and clears mLaunchAppType.
     */
    public static final int REQUEST_CODE_TWOWAY_APP = 3;
    /**
     * Both the tutorial and the about page are started with this code. Once it is stored in
     * mRequestCodeStatus, onResume skips the automatic Bluetooth connection check until another
     * result replaces it.
     */
    public static final int REQUEST_CODE_TUTORIAL = 4;
    private static final int REQUEST_CODE_SEND_POI = 5;
    /**
     * onActivityResult also substitutes this value when the result code is
     * RESULT_CODE_RESET_RESULT_CODE. Passed to startActivityForResult, a negative code means no
     * result is delivered, because Android returns results only for codes of zero or more.
     */
    public static final int REQUEST_CODE_DEFAULT = -1;
    private static final int DEFAULT_GOOGLE_REQUEST_CODE = -1;

    /**
     * A single request code covers the batch of permissions asked for in checkPermissions.
     * onRequestPermissionsResult ignores any other code.
     */
    private static final int PERMISSIONS_REQUEST_ALL = 1;

    //Result code
    public static final int RESULT_CODE_IS_LAUNCH_APP_YES = 1;
    public static final int RESULT_CODE_IS_LAUNCH_APP_NO = 0;

    //String
    public static String PACKAGE_NAME;
    /**
     * Marks "no value" for the dialog texts and button titles. getPairedDevice also uses it to
     * detect that the last used address is not among the bonded devices.
     */
    public static final String EMPTY_STRING = "";
    public static final String BT_STATE = "BtState";

    //Sleep time
    public static final int SLEEP_TIME_500 = 500;
    /**
     * Used as the delay after Bluetooth reports STATE_ON, which is longer than the 500 ms used
     * after a resume, a retry or a failed connection.
     */
    public static final int SLEEP_TIME_1500 = 1500;

    //Bluetooth status of Alert Dialog
    public static final int ALERT_DIALOG_BT_ON = 0;
    /**
     * getAlertDialog switches only on its second argument, so every code from ALERT_DIALOG_BT_OFF
     * to ALERT_DIALOG_BT_CONNECTING_TO_OFFLINE_SUPPORTED_HEADUNIT picks the dialog's texts and
     * buttons. ALERT_DIALOG_BT_ON is passed as the first argument and also drives
     * changeLayout(int).
     */
    public static final int ALERT_DIALOG_BT_OFF = 1;
    public static final int ALERT_DIALOG_BT_TURNING_OFF = 2;
    public static final int ALERT_DIALOG_BT_TURNING_ON = 3;
    public static final int ALERT_DIALOG_BT_ON_NO_PAIRED = 4;
    public static final int ALERT_DIALOG_BT_ON_REMOTE_DISCONNECT = 5;
    public static final int ALERT_DIALOG_BT_ON_APPLIST_CONNECT_FAIL = 6;
    public static final int ALERT_DIALOG_BT_ON_RETRY_CONNECT_FAIL = 7;
    public static final int ALERT_DIALOG_BT_ERROR = 8;
    public static final int ALERT_DIALOG_FIRST_USE = 9;
    public static final int ALERT_DIALOG_ABOUT = 10;
    public static final int ALERT_DIALOG_NEED_UPDATE_HEADUNIT = 11;
    public static final int ALERT_DIALOG_NEED_UPDATE_MOBILE_APP = 12;
    public static final int ALERT_DIALOG_MHL_DISCONNECT = 13;
    public static final int ALERT_DIALOG_BT_CONNECTING_TO_OFFLINE_SUPPORTED_HEADUNIT = 14;

    // Static variables
    public static boolean mConnectedStatusFlag = false;
    /**
     * Set true in onResume and false in onPause. BtConnectRunnable reads it after its sleep, so an
     * attempt queued just before a pause never calls connectDevice. dispatchKeyEvent reads it as
     * well.
     */
    public static boolean mIsAutoPulsForeground;
    /**
     * Set from HDMI broadcasts in both receivers and recomputed by sendIsSupport2ndScreen from the
     * media route. Together with mConnectedStatusFlag it decides whether the foreground app
     * watcher service runs.
     */
    public static boolean mMhlStatusFlag = false;
    /**
     * onResume clears it and UpdateReceiver sets it after handling an HDMI broadcast. As a result,
     * the first HDMI broadcast after each resume never raises the MHL disconnect dialog; only
     * later ones can.
     */
    public static boolean mIsShowHdmiDialog = false;
    /**
     * While true, connectDevice and BtConnectRunnable do nothing, onResume skips the connect
     * check, and getAlertDialog suppresses the remote disconnect dialogs. The home button in
     * onOptionsItemSelected and onDestroy clear it.
     */
    public static boolean mIsOfflineMode = false;

    /**
     * Set and cleared only by mConn's callbacks. onDestroy unbinds BtService only when it is true,
     * because unbinding a connection that was never bound throws.
     */
    private boolean mIsServiceBind = false;
    private boolean mIsBtServerServiceBind = false;

    /**
     * Index into mDeviceAddrList of the address being tried. A connect failure increments it to
     * try the next paired device. It returns to 0 once the list is used up, so the next round
     * again starts with the last used device.
     */
    private int mSelectedDeviceAddrNum = 0;
    /**
     * Address that connectDevice passes to sIBtService.connect. On MESSAGE_CONNECTED it is saved
     * as "BtAddr", and getPairedDevice then moves that address to the front of the list.
     */
    private String mDeviceAddr;
    /**
     * These two lists run in parallel: index i of the names and of the addresses describe the same
     * bonded device. getPairedDevice rebuilds both on each call.
     */
    private List<String> mDeviceNameList = new ArrayList<>();
    private List<String> mDeviceAddrList = new ArrayList<>();

    /**
     * Private preferences named "AutoPlusPref" hold "BtAddr", "used",
     * "last_connected_headunit_supports_offline_features" and one boolean per tile keyed by the
     * tile's resource id. mEditor is the single editor used to write them, and each write is
     * followed by commit.
     */
    private SharedPreferences mSettings;
    private SharedPreferences.Editor mEditor;

    /**
     * Static so that other classes can reach the bound service through getIBtService and
     * getIBtServerService. Both are null until the binding callbacks run, and onDestroy sets them
     * back to null.
     */
    private static IBtService sIBtService = null;
    private static IBtService sBtServerService = null;
    /**
     * Non-null only between the watcher's onServiceConnected and its onServiceDisconnected.
     * Several callers check it to decide whether stopWatchForegroundAppService is needed.
     */
    private static IWatchForegroundAppService sIWatchForegroundAppService = null;

    private ViewPager mViewPager;
    private TabsPagerAdapter mTabsPagerAdapter;
    private View mLayoutMainTabview;
    private CupidAlertDialog mAlertDialog;
    /**
     * Non-null means a status dialog is showing. dismissAllAlertDialog nulls it after dismissing,
     * and the connect-fail case reads it to choose between the APPLIST and RETRY dialog codes.
     */
    private BtStatusDialogFragment mBtStatusDialogFragment;
    private CupidProgressDialog mProgressDialog;

    /**
     * One runnable is reused for every attempt, with only its sleep time changed. At most one
     * thread is kept: tryConnect interrupts a live one before starting the next, and
     * goToOfflineMode interrupts it to cancel a pending attempt.
     */
    private BtConnectRunnable mBtConnectRunnable;
    private Thread mBtConnectThread;

    /**
     * A new UpdateReceiver is created and registered on every onResume and unregistered in
     * onPause, so it handles broadcasts only while the activity is in front. The other receivers
     * live from onCreate to onDestroy.
     */
    private UpdateReceiver mReceiver;
    private LaunchAppReceiver mLaunchAppReceiver;
    private LocationReceiver mLocationReceiver;
    private HeadUnitStringReceiver mHeadUnitStringReceiver;
    private UpdateWatchForegroundAppReceiver mUpdateWatchForegroundAppReceiver;
    private LocaleReceiver mLocaleReceiver;

    /**
     * Created once, on the first failed Play services check, and reused afterwards.
     * dismissAllAlertDialog only hides it and never nulls it.
     */
    private Dialog mGoogleServiceUpdateDialog;

    private String mTitle = EMPTY_STRING; //dialog title
    private String mMessage = EMPTY_STRING; //dialog message
    private String mSubMessage = EMPTY_STRING; //dialog sub message
    /**
     * Holds the request code of the last activity result as adjusted by onActivityResult. onResume
     * returns early while it equals REQUEST_CODE_TUTORIAL.
     */
    private int mRequestCodeStatus = REQUEST_CODE_DEFAULT;
    /**
     * Set by onBecameBackground when an app had been launched. finishHeadUnitProjection consumes
     * it once, clearing it instead of sending BACK.
     */
    private boolean mWasSuspended;
    /**
     * One-shot flag: updateAppPagerContent clears it after forwarding the launching intent's
     * shared text to DragPinMapActivity once a connection is up.
     */
    private boolean mIsConnectBtIntent = false;
    /**
     * Type of the app most recently requested by LaunchAppReceiver, or -1. It is reset to -1 when
     * the launched app returns with REQUEST_CODE_TWOWAY_APP. onBecameBackground broadcasts the
     * close action only while it is set.
     */
    private int mLaunchAppType = -1;
    /**
     * Counts retries made because sIBtService was still null. It is capped at five, reset when a
     * connect call is made, and reset in onResume.
     */
    private int mConnectDeviceCnt;
    /**
     * These six fields stage the button setup that getAlertDialog passes to
     * BtStatusDialogFragment.newInstance. mNeutralBtnTitle also stays behind for doNeutralClick,
     * which compares it with localized strings to decide what the neutral button does.
     */
    private boolean mPositiveBtnVisible;
    private boolean mNeutralBtnVisible;
    private boolean mNegativeBtnVisible;
    private String mNegativeBtnTitle;
    private String mPositiveBtnTitle;
    private String mNeutralBtnTitle;
    /**
     * Lets the first onResume after onCreate always run the connect check, even when the last head
     * unit supported offline features. onResume clears it once that branch has run.
     */
    private boolean mIsFromOnCreate = false;

    private RelativeLayout mTabpagerLayout;
    private RelativeLayout mIntroLayout;
    private TextView mIntroView;
    private Button mConnectBtn;
    private Toolbar mToolbar;


    /**
     * Returns null before BtService has bound and after onDestroy. Callers such as SendMsg users
     * must cope with that.
     */
    public static IBtService getIBtService() {
        return sIBtService;
    }

    public static IBtService getIBtServerService() { return sBtServerService;}

    /**
     * Starts a connection on the user's request. It shows the normal progress dialog, or the
     * offline-capable dialog when the last head unit reported offline features, then calls
     * connectDevice at once with the address from the latest getPairedDevice call. Nothing happens
     * when already connected.
     */
    public void connect() {
        if (!mConnectedStatusFlag) {
            if (!mSettings.getBoolean("last_connected_headunit_supports_offline_features", false)) {
                onConnectProgress(getString(R.string.progressbar_connecting));
            } else {
                getAlertDialog(ALERT_DIALOG_BT_ON,ALERT_DIALOG_BT_CONNECTING_TO_OFFLINE_SUPPORTED_HEADUNIT);
            }
            // When User Select a device, then AutoPlus should waiting some time and try to connect headunit
            connectDevice();
        }
    }

    /**
     * This method is responsible for the calling control of Watch Foreground App Service.
     *
     *      Start Watch Foreground App Service when BT is Connected and MHL is Connected
     *      Stop Watch Foreground App Service when MHL is Disconnected
     *
     */
    private void checkForegroundAppWatcher() {
        if (mMhlStatusFlag == false && sIWatchForegroundAppService != null) {
            stopWatchForegroundAppService();
        }

        // startWatchForegroundAppService unbinds any running watcher before binding again, so a
        // repeated call restarts the service rather than binding it twice.
        if (mConnectedStatusFlag == true && mMhlStatusFlag == true) {
            startWatchForegroundAppService();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes before
        // super.onCreate and updateAppPagerContent.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        super.onCreate(savedInstanceState);

        int appFlags = EnvironmentCheck.getAppInfoFlags(AutoplusApplication.getAppContext());
        // The check passes only when the app is not built debuggable, the signature check passes
        // and no emulator is detected. Otherwise finish is called.
        if ((appFlags & ApplicationInfo.FLAG_DEBUGGABLE) == 0
                && EnvironmentCheck.checkSignature(AutoplusApplication.getAppContext())
                && !EnvironmentCheck.isRunningOnEmulator(AutoplusApplication.getAppContext())) {
            Log.d(TAG, "pass EnvironmentCheck.");
        } else {
            Log.e(TAG, "Error on EnvironmentCheck! finish the app.");
            finish();
        }
        
        // When the launching intent carries CONNECT_BT, its shared text and subject are forwarded
        // to DragPinMapActivity by updateAppPagerContent once the head unit is connected.
        Intent fromMapShareIntent = getIntent();
        if (fromMapShareIntent != null && fromMapShareIntent.hasExtra("CONNECT_BT")) {
            mIsConnectBtIntent = fromMapShareIntent.getBooleanExtra("CONNECT_BT", false);
        }
        
        Log.d(TAG, "mIsConnectBtIntent = " + mIsConnectBtIntent);

        // Static so that getAlertDialog can look up versionName and versionCode for the about and
        // update dialogs.
        PACKAGE_NAME = getApplicationContext().getPackageName();

        // Main View
        mLayoutMainTabview = LayoutInflater.from(this).inflate(R.layout.cupid_activity_main_tabview, null);
        // The background bitmap is mirrored vertically and repeated horizontally so it fills
        // screens of any height without a visible seam.
        RelativeLayout layoutMain = (RelativeLayout) mLayoutMainTabview.findViewById(R.id.main_view);
        Resources res = layoutMain.getResources();
        BitmapDrawable bitmapDrawable = (BitmapDrawable) res.getDrawable(com.garmin.android.lib.cupidlib.R.drawable.repeat_phone_bg);
        bitmapDrawable.setTileModeY(Shader.TileMode.MIRROR);
        bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
        layoutMain.setBackground(bitmapDrawable);
        mIntroView = (TextView) mLayoutMainTabview.findViewById(R.id.home_intro_textview);
        mIntroView.setText(Html.fromHtml(getString(R.string.home_intro_v2)));
        mIntroLayout = (RelativeLayout) mLayoutMainTabview.findViewById(R.id.intro_relativelayout);
        mConnectBtn = (Button) mLayoutMainTabview.findViewById(R.id.home_button_connect);
        // The intro layout's connect button calls connect, which tries the address chosen by the
        // last getPairedDevice call.
        mConnectBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                connect();
            }
        });

        // initial SharedPreference
        mSettings = getSharedPreferences("AutoPlusPref", MODE_PRIVATE);
        // mEditor is shared by onCreate, UpdateReceiver and hasOfflineFeatures, so every write to
        // AutoPlusPref goes through this one editor.
        mEditor = mSettings.edit();

        // check bluetooth state is support or not
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter nothing here can work, so the activity finishes and returns
        // before any service is bound or receiver registered.
        if (mBluetoothAdapter == null) {
            finish();
            return;
        }

        // Must be set before the route callback is added and before sendIsSupport2ndScreen runs,
        // because both use it.
        mMediaRouter = (MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE);

        // The handle is static and onDestroy nulls it, so a new activity normally binds again.
        // Binding completes asynchronously in mConn, so sIBtService can still be null during the
        // first onResume. connectDevice's retry counter covers that window.
        if (sIBtService == null) {
            Log.d(TAG, "+++ ON CREATE +++ sIBtService==null");
            startService();
        }

        // The screen stays on while this activity is shown. onDestroy adds
        // FLAG_ALLOW_LOCK_WHILE_SCREEN_ON when it goes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Create new view to parse all In one page - all application
        updateAppPagerContent();

        // Registering here pairs with the unregister in onDestroy, so background and foreground
        // changes reach onBecameBackground and onBecameForeground for this instance's lifetime.
        BackgroundManager.get(getApplication()).registerListener(this);
        SafeModeManager.getInstance(getApplication());

        mLocaleReceiver = new LocaleReceiver();
        IntentFilter localeReceiverFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        // The locale change comes from the system, so this receiver is exported. The app's own
        // actions below are registered RECEIVER_NOT_EXPORTED.
        registerReceiver(mLocaleReceiver, localeReceiverFilter, Context.RECEIVER_EXPORTED);

        mLaunchAppReceiver = new LaunchAppReceiver();
        IntentFilter launchAppIntentFilter = new IntentFilter();
        launchAppIntentFilter.addAction("com.garmin.apps.cupid.launchapp");
        registerReceiver(mLaunchAppReceiver, launchAppIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        mLocationReceiver = new LocationReceiver();
        IntentFilter locationIntentFilter = new IntentFilter();
        locationIntentFilter.addAction("org.garmin.calendar.event.location.string");
        registerReceiver(mLocationReceiver, locationIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        mUpdateWatchForegroundAppReceiver = new UpdateWatchForegroundAppReceiver();
        IntentFilter updateForegroundAppIntentFilter = new IntentFilter();
        updateForegroundAppIntentFilter.addAction("org.garmin.Broadcaster");
        updateForegroundAppIntentFilter.addAction("foreground_app_usage_access_update");
        // The same receiver is registered twice. One filter is not exported, for the app's own
        // broadcasts. The other is exported, for HDMI events sent from outside the app. A single
        // unregisterReceiver in onDestroy removes both filters.
        registerReceiver(mUpdateWatchForegroundAppReceiver, updateForegroundAppIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        IntentFilter hdmiIntentFilter = new IntentFilter();
        hdmiIntentFilter.addAction(CupidConstants.IntentActionConstants.ANDROID_HDMI_PLUGGED);
        hdmiIntentFilter.addAction("com.sonyericsson.intent.action.HDMI_EVENT");
        registerReceiver(mUpdateWatchForegroundAppReceiver, hdmiIntentFilter, Context.RECEIVER_EXPORTED);

        mHeadUnitStringReceiver = new HeadUnitStringReceiver();
        IntentFilter headUnitStringIntentFilter = new IntentFilter();
        headUnitStringIntentFilter.addAction("org.garmin.cupid.headunit.string.data");
        registerReceiver(mHeadUnitStringReceiver, headUnitStringIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        // Route changes for live video re-run sendIsSupport2ndScreen, which recomputes
        // mMhlStatusFlag from whether a presentation display exists. onDestroy removes this
        // callback.
        mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback);

        // Set mIsFromOnCreate as true for perform doBtConnectCheck() function in OnResume()
        mIsFromOnCreate = true;

        // Builds the permission list by platform level. Bluetooth connect and scan are added from
        // Android 12 (S) on, and fine location is always added. Calendar, contacts, accounts and
        // storage are requested only below Android 13 (TIRAMISU).
        List<String> permissionList = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissionList.add(Manifest.permission.BLUETOOTH_SCAN);
        }
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(Manifest.permission.READ_CALENDAR);
            permissionList.add(Manifest.permission.WRITE_CALENDAR);
            permissionList.add(Manifest.permission.READ_CONTACTS);
            permissionList.add(Manifest.permission.GET_ACCOUNTS);
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
        checkPermissions(permissions);
    }

    /**
     * Requests only the permissions not yet granted, in one batch under PERMISSIONS_REQUEST_ALL.
     * When all are granted no request is made, so onRequestPermissionsResult is not called.
     */
    private void checkPermissions(String[] permissions) {
        List<String> neededPermissionList = new ArrayList<String>();
        for (int i = 0; i < permissions.length; ++i) {
            if (ActivityCompat.checkSelfPermission(this, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                neededPermissionList.add(permissions[i]);
            }
        }

        if (!neededPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    neededPermissionList.toArray(new String[neededPermissionList.size()]),
                    PERMISSIONS_REQUEST_ALL);
        }
    }

    /**
     * For every denied result it checks the rationale flag of each requested permission in turn
     * and finishes the activity whenever one is true. After the loop the flag holds only the last
     * permission's value. For example, with [CONNECT, SCAN] where SCAN was denied with "don't ask
     * again", both flags are false, so the settings dialog appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_ALL) {
            if (grantResults.length > 0) {
                boolean shouldShowRequestPermissionRationale = false;
                boolean isUserRejected = false;
                for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "The user does not allow some permission.");
                        isUserRejected = true;
                        for (int j = 0; j < permissions.length; j++) {
                            shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[j]);

                            Log.d(TAG, permissions[j] + " " + grantResults[j] + " " + shouldShowRequestPermissionRationale);
                            if (shouldShowRequestPermissionRationale == true) {
                                finish();
                            }
                        }
                    }
                }
                if (isUserRejected && !shouldShowRequestPermissionRationale) {
                    // The dialog has only a positive button. It opens this app's details page in
                    // system settings and finishes the activity. Touches outside the dialog do not
                    // cancel it.
                    final CupidAlertDialog alertDialog = new CupidAlertDialog(this, com.garmin.android.lib.cupidlib.R.style.cupidDialog, false);
                    alertDialog.setTitle(getString(pub.devrel.easypermissions.R.string.title_settings_dialog));
                    alertDialog.setMessage(getString(pub.devrel.easypermissions.R.string.rationale_ask_again));
                    alertDialog.setButtonVisible(false, false, true);
                    alertDialog.setCustomPositiveButton(
                            getString(R.string.settings),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                                    startActivity(intent);
                                    finish();
                                }
                            }
                    );
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Re-reads the connection state from the service, re-registers the update receiver and then
     * decides whether to start a connect check or switch to offline mode. The steps run in that
     * order so that the decision uses fresh flags.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();

        // DisplayCutout exists from API 28, so the notch inset is read only on those versions.
        if (Build.VERSION.SDK_INT >= 28) {
            getNotchParams();
        }

        try {
            // Recomputed from the service on every resume because the connection may have changed
            // while UpdateReceiver was unregistered.
            mConnectedStatusFlag = sIBtService != null && sIBtService.getState() == CupidConstants.BluetoothSocketState.STATE_CONNECTED;
            if (sIBtService != null && sIBtService.getState() == CupidConstants.BluetoothSocketState.STATE_CONNECTED) {
                Log.d(TAG, "sIBtService.getState():" + sIBtService.getState() + ", BtService.MESSAGE_CONNECTED:3");

                // Refresh screen to whole screen

                sIBtService.refreshCorrectTouchPoint(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Cleared on each resume: the foreground flag allows pending attempts to connect again,
        // the HDMI flag mutes the first HDMI broadcast, and the retry counter restarts at zero.
        mIsAutoPulsForeground = true;
        mIsShowHdmiDialog = false;
        mConnectDeviceCnt = 0;

        // Must run on every resume because onPause unregisters mReceiver.
        registerIntent();

        // When Play services are missing or outdated, their dialog is shown and no connect check
        // happens until a later resume passes this test.
        if (!isGooglePlayServicesAvailable()) {
            return;
        }

        Log.d(TAG, "mRequestCodeStatus:" + mRequestCodeStatus + ", REQUEST_CODE_TUTORIAL:" + REQUEST_CODE_TUTORIAL);
        
        // Returning from the tutorial or about page, or being in offline mode, leaves the current
        // state alone instead of starting a new connection attempt.
        if (mRequestCodeStatus == REQUEST_CODE_TUTORIAL || mIsOfflineMode) {
            return;
        }

        // The check runs when connected, on the first resume after onCreate, or when the last head
        // unit lacked offline features. Otherwise offline mode starts. For example, a later resume
        // with no connection after an offline-capable head unit goes to offline mode.
        if (mConnectedStatusFlag || mIsFromOnCreate || !mSettings.getBoolean("last_connected_headunit_supports_offline_features", false) ) {
            // On Android 12 and later both Bluetooth permissions are needed for the check. Without
            // them only a log line is written, but mIsFromOnCreate is still cleared below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onResume: no permission to use Bluetooth.");
                } else {
                    doBtConnectCheck(SLEEP_TIME_500);
                }
            } else {
                doBtConnectCheck(SLEEP_TIME_500);
            }
            mIsFromOnCreate = false;
        } else {
            goToOfflineMode();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.auto_plus_actionbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both the tutorial and the about page return with REQUEST_CODE_TUTORIAL, so either one
        // stops the automatic connect check on the following resume.
        if (id == R.id.actionbar_item_tutorial) {
            Intent intent = new Intent();
            intent.setClass(AutoPlusMainActivity.this, CupidTutorial.class);
            startActivityForResult(intent, REQUEST_CODE_TUTORIAL);
        } else if (id == R.id.actionbar_item_about) {
            Intent intent = new Intent();
            intent.setClass(AutoPlusMainActivity.this, AboutPageActivity.class);
            startActivityForResult(intent, REQUEST_CODE_TUTORIAL);
        } else if (id == android.R.id.home) {
            mIsOfflineMode = false;
            changeLayout();
            doBtConnectCheck(SLEEP_TIME_500);
        }
        return true;
    }

    /**
     * Tears down in order: listeners and callbacks first, then the static flags (which would
     * otherwise survive into the next instance), then each service is closed before it is unbound,
     * and finally the long-lived receivers. mReceiver is absent because onPause already
     * unregistered it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        BackgroundManager.get(getApplication()).unregisterListener(this);
        SafeModeManager.getInstance(getApplication());
        SafeModeManager.stopSafeModeManager();

        // Must match the addCallback in onCreate, or the router would keep a reference to this
        // destroyed activity.
        mMediaRouter.removeCallback(mMediaRouterCallback);

        mConnectedStatusFlag = false;
        mIsConnectBtIntent = false;
        mIsOfflineMode = false;
        changeLayout();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        // Each service is told to close before its binding is released, and the static handle is
        // nulled whether or not the unbind ran.
        if (sIBtService != null) {
            try {
                sIBtService.close();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (mIsServiceBind) {
                getApplicationContext().unbindService(mConn);
            }
            sIBtService = null;
        }

        if (sBtServerService != null) {
            try {
                sBtServerService.close();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (mIsBtServerServiceBind) {
                getApplicationContext().unbindService(mBtServerConn);
            }
            sBtServerService = null;
        }

        if (sIWatchForegroundAppService != null) {
            Log.d(TAG, "onDestroy(): call stopWatchForegroundAppService() ");
            stopWatchForegroundAppService();
        }

        unregisterReceiver(mLocationReceiver);
        unregisterReceiver(mLaunchAppReceiver);
        unregisterReceiver(mLocaleReceiver);
        unregisterReceiver(mUpdateWatchForegroundAppReceiver);
        unregisterReceiver(mHeadUnitStringReceiver);
    }

    /**
     * Dialogs are dismissed so none stay attached to a paused window. mReceiver is unregistered in
     * a try block because unregistering a receiver that is not registered throws
     * IllegalArgumentException. Clearing the foreground flag stops a sleeping BtConnectRunnable
     * from connecting.
     */
    @Override
    public synchronized void onPause() {
        super.onPause();
        Log.e(TAG, "- ON PAUSE -");

        dismissAllAlertDialog();

        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "onPause(): receiver not registered yet. illegalArgument = "+e.toString());
        } catch (Exception e) {
            Log.d(TAG, "onPause(): exception = "+e.toString());
        }

        mIsAutoPulsForeground = false;
    }

    /**
     * Shows an exit confirmation, building it only when mAlertDialog is null. Cancel dismisses it
     * but keeps the instance for reuse and re-runs the Play services check, which may show that
     * dialog again. OK nulls the field and finishes.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        if (mAlertDialog == null) {
            mAlertDialog = new CupidAlertDialog(this, com.garmin.android.lib.cupidlib.R.style.cupidDialog, false);
            mAlertDialog.setTitle(getString(R.string.exit_alarm_title));
            mAlertDialog.setMessage(getString(R.string.exit_alarm_message));
            mAlertDialog.setButtonVisible(true, false, true);
            mAlertDialog.setCustomNegativeButton(
                    getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAlertDialog.dismiss();
                            isGooglePlayServicesAvailable();
                        }
                    }
            );
            mAlertDialog.setCustomPositiveButton(
                    getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAlertDialog.dismiss();
                            mAlertDialog = null;
                            finish();
                        }
                    }
            );
            mAlertDialog.setCanceledOnTouchOutside(false);
        }
        mAlertDialog.show();
    }

    /**
     * A left-Alt key press while the activity is in front opens KeyboardActivity with the current
     * BtService state in the BT_STATE extra, and the key is consumed. All other keys follow normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent main back button pressed mIsAutoPulsForeground:" + mIsAutoPulsForeground);
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT) && (mIsAutoPulsForeground) && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e(TAG, "dispatchKeyEvent main back button pressed");
            Intent toTutorialIntent;
            try {
                toTutorialIntent = new Intent();
                toTutorialIntent.setClass(this, com.garmin.android.apps.btremote.KeyboardActivity.class);
                toTutorialIntent.putExtra(BT_STATE, sIBtService.getState());
                startActivity(toTutorialIntent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        // result code 2: the projection was stopped
        if (resultCode == CupidConstants.LaunchAppIntent.RESULT_CODE_RESET_RESULT_CODE) {
            requestCode = REQUEST_CODE_DEFAULT;
        }

        // Results are routed by request code. Launch codes with a YES result launch the app, and
        // any other result ends the projection. REQUEST_CODE_TWOWAY_APP also clears
        // mLaunchAppType. REQUEST_CODE_SEND_POI closes this activity after DragPinMapActivity
        // returns.
        switch (requestCode) {
            case REQUEST_CODE_TUTORIAL:
                mRequestCodeStatus = requestCode;
                break;
            case REQUEST_CODE_LAUNCH_YOUTUBE:
            case REQUEST_CODE_LAUNCH_FACEBOOK:
                if (resultCode == RESULT_CODE_IS_LAUNCH_APP_YES) {
                    mRequestCodeStatus = requestCode;
                    launchApp(requestCode);
                } else {
                    mRequestCodeStatus = REQUEST_CODE_DEFAULT;
                    finishHeadUnitProjection();
                }
                break;
            case REQUEST_CODE_LAUNCH_CALENDAR:
                if (resultCode == RESULT_CODE_IS_LAUNCH_APP_YES) {
                    mRequestCodeStatus = requestCode;
                    launchApp(requestCode);
                } else {
                    mRequestCodeStatus = REQUEST_CODE_DEFAULT;
                    finishHeadUnitProjection();
                }
                break;
            case REQUEST_CODE_TWOWAY_APP:
                mRequestCodeStatus = requestCode;
                finishHeadUnitProjection();
                mLaunchAppType = -1;
                break;
            case REQUEST_CODE_SEND_POI:
                finish();
                break;
            case REQUEST_CODE_DEFAULT:
            default:
                mRequestCodeStatus = requestCode;
        }
    }

    /***************************************************************
     *  For search device
     ***************************************************************/
    private void tryConnect(int sleepTime) {
        // Starts a delayed connection attempt on a new thread. Any live attempt is interrupted
        // first, and its runnable then returns without connecting. With Bluetooth off it shows the
        // BT-off dialog instead. For example, after STATE_ON, doBtConnectCheck(1500) leads here,
        // and connectDevice runs about 1.5 s later.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            Log.d(TAG, "tryConnect(): ALERT_DIALOG_BT_OFF");
            getAlertDialog(ALERT_DIALOG_BT_ON, ALERT_DIALOG_BT_OFF);
        } else {
            Log.d(TAG, "tryConnect(): ALERT_DIALOG_BT_OFF else");

            if (mBtConnectRunnable == null) {
                mBtConnectRunnable = new BtConnectRunnable(sleepTime);
            }

            if (mBtConnectThread != null && mBtConnectThread.isAlive()) {
                mBtConnectThread.interrupt();
                mBtConnectThread = null;
            }
            mBtConnectRunnable.setSleepTime(sleepTime);
            mBtConnectThread = new Thread(mBtConnectRunnable);
            mBtConnectThread.start();
        }
    }

    /**
     * Rebuilds the address lists from the bonded devices, puts the saved "BtAddr" first and stores
     * the entry at mSelectedDeviceAddrNum in mDeviceAddr. For example, bonded A, B, C with last
     * used B give [A,C], then [A,C,B], then [B,C,A] after the reverse. It returns false when
     * nothing is bonded or the index lies past the end.
     */
    private boolean getPairedDevice() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices == null) {
            Log.e(TAG, "null pairedDevices");
            return false;

        } else {
            Log.d(TAG, "getPairedDevice() = " + pairedDevices.size());
        }

        String recordDeviceName = EMPTY_STRING;
        String recordDeviceAddr = EMPTY_STRING;

        // An empty bonded set leaves the previous lists and mDeviceAddr untouched and returns
        // false.
        if (pairedDevices.size() > 0) {
            mDeviceNameList.clear();
            mDeviceAddrList.clear();
            String lastUsedAddr = mSettings.getString("BtAddr", EMPTY_STRING);

            for (BluetoothDevice device : pairedDevices) {
                if (device != null) {
                    Log.d(TAG, "device.getName() = " + device.getName()
                            +", .getAddress() = " + device.getAddress());

                    if (lastUsedAddr.equals(device.getAddress())) {
                        recordDeviceName = device.getName();
                        recordDeviceAddr = device.getAddress();
                    } else {
                        mDeviceNameList.add(device.getName());
                        mDeviceAddrList.add(device.getAddress());
                    }
                    Log.d(TAG, "List device.getName() = "+device.getName()
                            +", .getAddress() = " + device.getAddress());
                }
            }

            // the last used device is tried first after the lists are reversed
            if (!recordDeviceName.isEmpty() && !recordDeviceAddr.isEmpty()) {
                mDeviceNameList.add(recordDeviceName);
                mDeviceAddrList.add(recordDeviceAddr);
            }


            if (!mDeviceAddrList.isEmpty()) {
                Collections.reverse(mDeviceNameList);
                Collections.reverse(mDeviceAddrList);

                Log.d(TAG, "mSelectedDeviceAddrNum:" + mSelectedDeviceAddrNum);

                // If devices were unpaired since the last failure, the index can exceed the
                // shorter list. The method then returns false without resetting the index, and
                // callers show the no-paired dialog.
                if (mDeviceAddrList.size() <= mSelectedDeviceAddrNum) {
                    return false;
                }

                mDeviceAddr = mDeviceAddrList.get(mSelectedDeviceAddrNum);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Rejects null and any string no longer than the prefix length. Otherwise it tests whether the
     * first BT_ADDRESS_LEN characters appear in BT_ADDRESS_LIST. A string exactly BT_ADDRESS_LEN
     * long is rejected by the length check.
     */
    private boolean isGarminBtAddress(String bterAddr) {
        if ((bterAddr == null) ||
                (bterAddr.length() <= CupidConstants.GarminBtAddress.BT_ADDRESS_LEN))
            return false;

        bterAddr = bterAddr.substring(0, CupidConstants.GarminBtAddress.BT_ADDRESS_LEN);
        return CupidConstants.GarminBtAddress.BT_ADDRESS_LIST.contains(bterAddr);
    }

    /**
     * One instance is shared across attempts. tryConnect sets the delay before each new thread
     * starts, so a delay never leaks into a later attempt.
     */
    private class BtConnectRunnable implements Runnable {
        private int mSleepTime;

        public BtConnectRunnable(int sleepTime) {
            mSleepTime = sleepTime;
        }

        public void setSleepTime(int sleepTime) {
            mSleepTime = sleepTime;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(mSleepTime);
            } catch (InterruptedException e) {
                // tryConnect replaced this attempt, or offline mode began: it connects no more.
                return;
            }

            // The flags are read after the sleep, not before, so offline mode or a pause that
            // began during the delay cancels the attempt.
            if (!mIsOfflineMode && mIsAutoPulsForeground) {
                connectDevice();
            }
        }
    }

    /**
     * Every dialog is dismissed first. With Bluetooth off it shows the BT-off dialog. With a
     * paired device and no connection it shows a progress or offline-capable dialog and schedules
     * tryConnect. With no usable paired entry it shows the no-paired dialog. With a paired device
     * and a connection it leaves no dialog. Each getPairedDevice call here rebuilds the lists.
     */
    private void doBtConnectCheck(final int sleepTime) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        Log.d(TAG, "doBtConnectCheck:" + mBluetoothAdapter.isEnabled()
                + ", mConnectedStatusFlag:" + mConnectedStatusFlag + ", getPairedDevice():" + getPairedDevice());
        dismissAllAlertDialog();

        if (!mBluetoothAdapter.isEnabled()) {
            getAlertDialog(ALERT_DIALOG_BT_ON, ALERT_DIALOG_BT_OFF);

        } else if (getPairedDevice() && !mConnectedStatusFlag) {
            Log.d(TAG, "onResume() doBtConnectCheck getPairedDevice");
            if (!mSettings.getBoolean("last_connected_headunit_supports_offline_features", false)) {
                onConnectProgress(getString(R.string.progressbar_connecting));
            } else {
                getAlertDialog(ALERT_DIALOG_BT_ON,ALERT_DIALOG_BT_CONNECTING_TO_OFFLINE_SUPPORTED_HEADUNIT);
            }
            tryConnect(sleepTime);
        } else if (!getPairedDevice()) {
            Log.d(TAG, "onResume() doBtConnectCheck !getPairedDevice()");
            getAlertDialog(ALERT_DIALOG_BT_ON, ALERT_DIALOG_BT_ON_NO_PAIRED);
        }
    }

    /**
     * Besides storing the binder as IBtService, both callbacks pass the current handle to SendMsg,
     * so static senders stop using a service that has gone away.
     */
    private ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            mIsServiceBind = true;
            sIBtService = IBtService.Stub.asInterface(service);
            SendMsg.setBtService(sIBtService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            mIsServiceBind = false;
            sIBtService = null;
            SendMsg.setBtService(sIBtService);
        }
    };

    /**
     * The server service is told to listen as soon as it binds. That happens only after a
     * MESSAGE_FUNCTION_UPDATE reports traffic support.
     */
    private ServiceConnection mBtServerConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            mIsBtServerServiceBind = true;
            sBtServerService = IBtService.Stub.asInterface(service);
            if (sBtServerService != null) {
                try {
                    sBtServerService.listen();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            SendMsg.setBtServerService(sBtServerService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            mIsBtServerServiceBind = false;
            sBtServerService = null;
            SendMsg.setBtServerService(sBtServerService);
        }
    };

    /**
     * Unlike BtService, the binder is cast directly instead of being wrapped by a Stub, so
     * WatchForegroundAppService must return an object of this type. start is called at once, so
     * binding is enough to begin watching.
     */
    private ServiceConnection mWatchForegroundAppServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "mWatchForegroundAppServiceConnection onServiceConnected");

            sIWatchForegroundAppService = (IWatchForegroundAppService) service;

            try {
                sIWatchForegroundAppService.start();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // stopWatchForegroundAppService also calls this with a null name, because unbindService
        // does not run it. The null check lets a second call do nothing.
        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "mWatchForegroundAppServiceConnection onServiceDisconnected");
            if (sIWatchForegroundAppService != null) {
                try {
                    sIWatchForegroundAppService.close();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                sIWatchForegroundAppService = null;
            }
        }
    };

    /**
     * Binds on the application context so the binding is not tied to one activity window.
     * onDestroy unbinds through the same context, as Android requires.
     */
    private void startService() {
        Intent intent = new Intent(this, BtService.class);
        getApplicationContext().bindService(intent, mConn, Context.BIND_AUTO_CREATE);
    }

    private void startBtServerService() {
        Intent intent = new Intent(this, BtServerService.class);
        getApplicationContext().bindService(intent, mBtServerConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * The watcher starts only when the head unit reported the feature and the user enabled usage
     * access in default preferences. A running watcher is stopped first so the new binding
     * replaces it.
     */
    private void startWatchForegroundAppService() {
        if (HeadUnitInfoParser.sIsWatchForegroundApp == false) {
            Log.d(TAG, "startWatchForegroundAppService(): The HU does not support Watch Foreground App feature. call return;");
            return;
        }

        boolean isFeatureUsageEnable = PreferenceManager.getDefaultSharedPreferences(AutoplusApplication.getAppContext()).getBoolean("is_enable_usage_access_for_watch_foreground_app", false);

        if (!isFeatureUsageEnable) {
            Log.d(TAG, "startWatchForegroundAppService(): not enable usage access. return;");
            return;
        }

        if (sIWatchForegroundAppService != null) {
            stopWatchForegroundAppService();
        }

        Log.d(TAG, "+++++ startWatchForegroundAppService(): start the service. +++++");

        Intent intent = new Intent(this, WatchForegroundAppService.class);
        getApplicationContext().bindService(intent, mWatchForegroundAppServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Closes and clears the handle through the disconnect callback, then unbinds. unbindService
     * throws IllegalArgumentException when nothing is bound, which is caught and logged.
     */
    private void stopWatchForegroundAppService() {
        Log.d(TAG, "+++++ stopWatchForegroundAppService(): end the service. +++++");
        try {
            mWatchForegroundAppServiceConnection.onServiceDisconnected(null);
            getApplicationContext().unbindService(mWatchForegroundAppServiceConnection);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "stopWatchForegroundAppService(): service not bound yet. illegalArgument = "+e.toString());
        } catch (Exception e) {
            Log.d(TAG, "stopWatchForegroundAppService(): e:" + e.toString());
        }
    }

    /***************************************************************
     *  register Intent or Notification
     ***************************************************************/
    private void registerIntent() {
        // Two filters share one receiver. The app's own broadcaster actions are not exported,
        // while the Bluetooth state and HDMI actions come from outside the app and so are
        // exported.
        mReceiver = new UpdateReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction("org.garmin.Broadcaster");
        intent.addAction("org.garmin.BtServer.Broadcaster");
        registerReceiver(mReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
        IntentFilter systemIntent = new IntentFilter();
        systemIntent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        systemIntent.addAction(CupidConstants.IntentActionConstants.ANDROID_HDMI_PLUGGED);
        systemIntent.addAction("com.sonyericsson.intent.action.HDMI_EVENT");
        registerReceiver(mReceiver, systemIntent, Context.RECEIVER_EXPORTED);
    }

    /**
     * Returns true only on ConnectionResult.SUCCESS. Otherwise it shows the Play services error
     * dialog, built once and reused. Cancelling that dialog opens the exit confirmation from
     * onBackPressed.
     */
    private boolean isGooglePlayServicesAvailable() {
        int state = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (state != ConnectionResult.SUCCESS){
            if (mGoogleServiceUpdateDialog == null) {
                mGoogleServiceUpdateDialog = GooglePlayServicesUtil.getErrorDialog(
                        state, this, DEFAULT_GOOGLE_REQUEST_CODE,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                onBackPressed();
                            }
                        });
            }
            mGoogleServiceUpdateDialog.show();
            return false;
        }
        return true;
    }
    /***************************************************************
     *  Broadcast Receiver
     ***************************************************************/
    private class UpdateReceiver extends BroadcastReceiver {
        /**
         * Handles connection messages from BtService's broadcaster, Bluetooth adapter changes and
         * HDMI events while the activity is resumed. Each message updates the static flags and
         * then the tiles, dialogs or watcher that depend on them.
         */
        private int broadcasterMsg;
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("org.garmin.Broadcaster")) {
                broadcasterMsg = intent.getIntExtra("msg", -1);
                switch (broadcasterMsg) {
                    case CupidConstants.BluetoothStateMessage.MESSAGE_DEVICE_NAME:
                        Log.e(TAG, "MESSAGE_DEVICE_NAME");
                        break;
                    // Message 6 drops the connection. The pager is rebuilt, which removes the
                    // tiles and shows the intro. Unless Bluetooth is off or turning off, a dialog
                    // follows: the remote-disconnect one when a paired device remains, otherwise
                    // the no-paired one.
                    case 6:
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + broadcasterMsg);
                        mConnectedStatusFlag = false;

                        updateAppPagerContent();
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF &&
                                mBluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_OFF) {
                            getAlertDialog(ALERT_DIALOG_BT_ON,
                                           getPairedDevice()?ALERT_DIALOG_BT_ON_REMOTE_DISCONNECT:ALERT_DIALOG_BT_ON_NO_PAIRED);
                        }
                        break;
                    // On connect, the phone's adapter name and its length are sent to the head
                    // unit. A NullPointerException, for instance from a null adapter name,
                    // disconnects the head unit and ends the case early.
                    case CupidConstants.BluetoothStateMessage.MESSAGE_CONNECTED:
                        mConnectedStatusFlag = true;

                        try {
                            SendMsg.sendRemoteBtNameMessage(sIBtService, BluetoothAdapter.getDefaultAdapter().getName(),
                                    BluetoothAdapter.getDefaultAdapter().getName().length());
                        } catch (RemoteException e) {
                            Log.e(TAG, "RemoteException: " + e.toString());
                        } catch (NullPointerException e) {
                            Log.e(TAG, "NullPointerException: " + e.toString());
                            try {
                                sIBtService.disconnectHeadUnit();
                            } catch (RemoteException ex) {
                                ex.printStackTrace();
                            }
                            break;
                        }
                        dismissAllAlertDialog();
                        // "used" is written only once, the first time any head unit connects.
                        if (!mSettings.getBoolean("used", false)) {
                            mEditor.putBoolean("used", true);
                            mEditor.commit();
                        }
                        // Save current bluetooth addr
                        mEditor.putString("BtAddr", mDeviceAddr);
                        mEditor.commit();

                        try {
                            // After ZOOM_IN, the watcher starts here only when HDMI is already up.
                            // sendIsSupport2ndScreen below then recomputes mMhlStatusFlag from the
                            // media route and runs checkForegroundAppWatcher again.
                            SendMsg.sendBtnMessage(getIBtService(), "ZOOM_IN");
                            if (mConnectedStatusFlag && mMhlStatusFlag) {
                                sendIsSupport2ndScreen();

                                Log.d(TAG, "BT connected, call startWatchService because MHL is also connected.");

                                startWatchForegroundAppService();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        sendIsSupport2ndScreen();
                        break;
                    // Failure moves to the next paired address and retries after 500 ms. For
                    // example, with [B,C,A], B fails and C is tried, then A. When A fails the
                    // index reaches 3, equal to the size, so it resets to 0 and a failure dialog
                    // shows. The dialog code depends on whether a status dialog is already up.
                    case CupidConstants.BluetoothStateMessage.MESSAGE_CONNECT_FAIL:
                        mConnectedStatusFlag = false;

                        changeLayout();
                        mSelectedDeviceAddrNum++;
                        if (mDeviceAddrList.size() > mSelectedDeviceAddrNum) {
                            Log.i(TAG, "MESSAGE_STATE_CHANGE: mDeviceAddrList.size()" + mDeviceAddrList.size());
                            mDeviceAddr = mDeviceAddrList.get(mSelectedDeviceAddrNum);
                            tryConnect(SLEEP_TIME_500);
                            break;
                        } else {
                            mSelectedDeviceAddrNum = 0;
                        }
                        //If don't have a paired or disconnect, but state is Disconnect, dialog will flick.
                        getAlertDialog(ALERT_DIALOG_BT_ON, mBtStatusDialogFragment == null ?
                                ALERT_DIALOG_BT_ON_APPLIST_CONNECT_FAIL : ALERT_DIALOG_BT_ON_RETRY_CONNECT_FAIL);
                        break;
                    // An illegal socket clears the connection and stops the service's socket. No
                    // dialog is shown.
                    case CupidConstants.BluetoothStateMessage.MESSAGE_ILLEGAL_SOCKET:
                        mConnectedStatusFlag = false;

                        changeLayout();

                        if (sIBtService != null ) {
                            Log.d(TAG, "--- ON MESSAGE_ILLEGAL_SOCKET mChatService != null---");
                            try {
                                sIBtService.stop(false);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case CupidConstants.BluetoothStateMessage.MESSAGE_NEED_UPDATE_HEADUNIT:
                        getAlertDialog(ALERT_DIALOG_BT_ON,ALERT_DIALOG_NEED_UPDATE_HEADUNIT);
                        break;
                    case CupidConstants.BluetoothStateMessage.MESSAGE_NEED_UPDATE_MOBILE_APP:
                        getAlertDialog(ALERT_DIALOG_BT_ON, ALERT_DIALOG_NEED_UPDATE_MOBILE_APP);
                        break;
                    // The head unit reported its features. The tiles are rebuilt from
                    // HeadUnitInfoParser, the server service is bound once traffic support
                    // appears, and the feature set is saved so that a later resume without a
                    // connection can choose offline mode.
                    case CupidConstants.BluetoothStateMessage.MESSAGE_FUNCTION_UPDATE:
                        updateAppPagerContent();

                        if (HeadUnitInfoParser.sIsAutoPlusTraffic &&
                                sBtServerService == null) {
                            Log.d(TAG, "+++ ON CREATE +++ sBtServerService==null");
                            startBtServerService();
                        }

                        mEditor.putBoolean("last_connected_headunit_supports_offline_features", hasOfflineFeatures());
                        mEditor.commit();

                        break;
                    default:
                        break;
                }
            } else if (intent.getAction().equals("org.garmin.BtServer.Broadcaster")) {
                intent.getIntExtra("msg", -1);
            } else if (intent.getAction().equals("org.garmin.BtSendCtlMsg")) {

            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Bluetooth adapter changes: off shows the BT-off dialog, turning off shows a
                // progress dialog, and on starts a connect check after 1500 ms. Turning on only
                // logs.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                switch (mBluetoothAdapter.getState()) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d(TAG, "BluetoothAdapter.STATE_OFF");
                        getAlertDialog(ALERT_DIALOG_BT_ON, ALERT_DIALOG_BT_OFF);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d(TAG, "BluetoothAdapter.STATE_TURNING_OFF");
                        onConnectProgress(getString(R.string.alert_dialog_bt_turning_off));
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d(TAG, "BluetoothAdapter.STATE_ON");
                        doBtConnectCheck(SLEEP_TIME_1500);
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d(TAG, "BluetoothAdapter.STATE_TURNING_ON");
                        break;
                }
            } else if (intent.getAction().equals(CupidConstants.IntentActionConstants.ANDROID_HDMI_PLUGGED) ||
                       intent.getAction().equals("com.sonyericsson.intent.action.HDMI_EVENT")) {
                // With both links up, pending dialogs close. When HDMI drops while Bluetooth stays
                // connected, the MHL-disconnect dialog appears, but not for the first HDMI
                // broadcast after a resume. Connected sessions always resend the second-screen
                // state.
                mMhlStatusFlag = intent.getBooleanExtra("state", false);
                if (mConnectedStatusFlag && mMhlStatusFlag) {
                    Log.d(TAG, "---Get HDMI Intent---BT and HDMI Connected---");
                    dismissAllAlertDialog();
                } else if (mConnectedStatusFlag && !mMhlStatusFlag && mIsShowHdmiDialog){
                    Log.d(TAG, "---Get HDMI Disconnected Intent---When BT Connected Dialog Shown---Show ALERT_DIALOG_MHL_DISCONNECT");
                    getAlertDialog(ALERT_DIALOG_BT_ON, ALERT_DIALOG_MHL_DISCONNECT);
                }

                if (mConnectedStatusFlag) {
                    sendIsSupport2ndScreen();
                }
                mIsShowHdmiDialog = true;
            }
        }
    }

    /**
     * Refreshes the touch point, then starts the activity for the requested type. Each app is
     * started with REQUEST_CODE_TWOWAY_APP, so its return ends the projection in onActivityResult.
     */
    private void launchApp(int requestCode) {
        //initial TouchPoint
        try {
            sIBtService.refreshCorrectTouchPoint(false);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }

        switch (requestCode) {
            case REQUEST_CODE_LAUNCH_YOUTUBE:
                Intent youtubeIntent = new Intent();
                youtubeIntent.setClass(getApplicationContext(), MainActivity.class);
                startActivityForResult(youtubeIntent, REQUEST_CODE_TWOWAY_APP);
                break;

            // Recalibration path: the touch point is refreshed with true and
            // CorrectTouchPointActivity opens. Its result is again routed as
            // REQUEST_CODE_TWOWAY_APP.
            case REQUEST_CODE_TWOWAY_APP:
                /*re-correct touch point*/
                if (sIBtService != null) {
                    try {
                        sIBtService.refreshCorrectTouchPoint(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent TWIntent = new Intent();
                TWIntent.setClass(getApplicationContext(), CorrectTouchPointActivity.class);
                this.startActivityForResult(TWIntent, REQUEST_CODE_TWOWAY_APP);
                break;

            case REQUEST_CODE_LAUNCH_CALENDAR:
                Intent calendarIntent = new Intent();
                calendarIntent.setClass(getApplicationContext(), AllInOneActivity.class);
                startActivityForResult(calendarIntent, REQUEST_CODE_TWOWAY_APP);
            default:
                break;
        }
    }

    /**
     * Sends BACK to the head unit to leave the projected app. When onBecameBackground has already
     * sent the close broadcast, it skips BACK once and clears the flag.
     */
    private void finishHeadUnitProjection() {
        if (!mWasSuspended) {
            try {
                if (getIBtService() != null) {
                    SendMsg.sendBtnMessage(getIBtService(), "BACK");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mWasSuspended = false;
        }
    }

    /**
     * In offline mode nothing happens. While the service is still unbound, it retries through
     * tryConnect every 500 ms up to five times, about 2.5 s in all. After that, or once bound, the
     * counter resets and connect is called with mDeviceAddr. Any exception is caught and printed.
     */
    private void connectDevice() {
        if (mIsOfflineMode) {
            Log.d(TAG, "connectDevice(): mIsOfflineMode. call return;");
            return;
        }
        Log.d(TAG, "mDeviceAddr:" + sIBtService);
        try {
            if (sIBtService == null && mConnectDeviceCnt < 5) {
                mConnectDeviceCnt++;
                tryConnect(SLEEP_TIME_500);
            } else {
                mConnectDeviceCnt = 0;
                sIBtService.connect(mDeviceAddr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any existing dialog is dismissed first. The key listener returns true for every key,
     * including Back, and outside touches do not cancel, so only dismissAllAlertDialog removes
     * this dialog.
     */
    protected void onConnectProgress(String title) {
        dismissAllAlertDialog();
        mProgressDialog = new CupidProgressDialog(this, title);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        mProgressDialog.show();
    }

    /**
     * Rebuilds the screen from the current flags. It forwards pending shared text once connected,
     * builds the content view on the first call, picks the tile set for the connected, offline or
     * idle state, then shows tiles or intro through changeLayout.
     */
    private void updateAppPagerContent() {

        if (mIsConnectBtIntent && mConnectedStatusFlag) {
            Intent intent = getIntent();
            if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                // Handle sharing text od sending an address Intent.EXTRA_TEXT
                Intent newIntent = new Intent(this, DragPinMapActivity.class);
                newIntent.setType(intent.getType());
                newIntent.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra(Intent.EXTRA_TEXT));
                newIntent.putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra(Intent.EXTRA_SUBJECT));
                newIntent.putExtra("CONNECT_BT", true);
                mIsConnectBtIntent = false;
                startActivityForResult(newIntent, REQUEST_CODE_SEND_POI);
            }
        }

        // mViewPager is null only before the first call, so the content view, toolbar and adapter
        // are set up once, from onCreate. Later calls just refresh the adapter.
        if(mViewPager == null) {
            setContentView(mLayoutMainTabview);

            /*Config the view pager*/
            mViewPager = (ViewPager) mLayoutMainTabview.findViewById(R.id.pager);
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            mTabpagerLayout = (RelativeLayout) findViewById(R.id.tabpager_relativelayout);

            mTabsPagerAdapter = new TabsPagerAdapter(this, getSupportFragmentManager(),
                    mConnectedStatusFlag, mMhlStatusFlag);
            mViewPager.setAdapter(mTabsPagerAdapter);


            mToolbar.setTitle(R.string.app_name);
            mToolbar.setLogo(R.drawable.icon_action_autoplus);


            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int i, float v, int i2) {
                    Log.d(TAG, "onPageScrolled()");
                }

                @Override
                public void onPageSelected(int position) {
                    Log.d(TAG, "onPageSelected()");
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Log.d(TAG, "onPageScrollStateChanged()");
                }
            });

            // The remote_control tile is always added first, so the pager always has at least one
            // tile.
            mTabsPagerAdapter.addTile(R.id.remote_control);

        } else {
            Log.d(TAG, "PAGE_STATUS_APP_LIST else");

            mTabsPagerAdapter.notifyDataSetChanged();
        }

        mTabsPagerAdapter.setOfflineMode(mIsOfflineMode);

        // When connected, the tiles are rebuilt only if a head unit feature flag disagrees with
        // whether its tile is present. For example, sIsHdmi true with no car_apps tile triggers
        // reformTileData.
        if (mConnectedStatusFlag) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            if (mTabsPagerAdapter.getTileNumber() == 0) {
                mTabsPagerAdapter.addTile(R.id.remote_control);
            }
            if (HeadUnitInfoParser.sIsHdmi !=
                    mTabsPagerAdapter.containsTile(R.id.car_apps) ||
                    HeadUnitInfoParser.sIsSendPoi !=
                            mTabsPagerAdapter.containsTile(R.id.share_location) ||
                    HeadUnitInfoParser.sIsLastMile !=
                            mTabsPagerAdapter.containsTile(R.id.last_mile) ||
                    HeadUnitInfoParser.sIsWatchForegroundApp !=
                            mTabsPagerAdapter.containsTile(R.id.google_map_projection) ||
                    HeadUnitInfoParser.sIsAutoPlusTraffic !=
                            mTabsPagerAdapter.containsTile(R.id.live_traffic)) {
                reformTileData();
            }
        } else if (mIsOfflineMode) {
            Log.d(TAG, "updateAppPagerContent(): mIsOfflineMode = " + mIsOfflineMode);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationIcon(com.garmin.android.lib.cupidlib.R.drawable.android_mobile_icon_back_selector);

            if (!mTabsPagerAdapter.containsTile(R.id.remote_control)) {
                mTabsPagerAdapter.addTile(R.id.remote_control);
            }
            if (mSettings.getBoolean(Integer.toString(R.id.car_apps), false)) {
                if (!mTabsPagerAdapter.containsTile(R.id.car_apps)) {
                    mTabsPagerAdapter.addTile(R.id.car_apps);
                }
            } else {
                if (mTabsPagerAdapter.containsTile(R.id.car_apps)) {
                    mTabsPagerAdapter.removeTile(R.id.car_apps);
                }
            }
            if (mSettings.getBoolean(Integer.toString(R.id.share_location), false)) {
                if (!mTabsPagerAdapter.containsTile(R.id.share_location)) {
                    mTabsPagerAdapter.addTile(R.id.share_location);
                }
            } else {
                if (mTabsPagerAdapter.containsTile(R.id.share_location)) {
                    mTabsPagerAdapter.removeTile(R.id.share_location);
                }
            }
            if (mSettings.getBoolean(Integer.toString(R.id.last_mile), false)) {
                if (!mTabsPagerAdapter.containsTile(R.id.last_mile)) {
                    mTabsPagerAdapter.addTile(R.id.last_mile);
                }
            } else {
                if (mTabsPagerAdapter.containsTile(R.id.last_mile)) {
                    mTabsPagerAdapter.removeTile(R.id.last_mile);
                }
            }
            if (mSettings.getBoolean(Integer.toString(R.id.google_map_projection), false)) {
                if (!mTabsPagerAdapter.containsTile(R.id.google_map_projection)) {
                    mTabsPagerAdapter.addTile(R.id.google_map_projection);
                }
            } else {
                if (mTabsPagerAdapter.containsTile(R.id.google_map_projection)) {
                    mTabsPagerAdapter.removeTile(R.id.google_map_projection);
                }
            }
            if (mSettings.getBoolean(Integer.toString(R.id.live_traffic), false)) {
                if (!mTabsPagerAdapter.containsTile(R.id.live_traffic)) {
                    mTabsPagerAdapter.addTile(R.id.live_traffic);
                }
            } else {
                if (mTabsPagerAdapter.containsTile(R.id.live_traffic)) {
                    mTabsPagerAdapter.removeTile(R.id.live_traffic);
                }
            }
        } else {
            // With neither a connection nor offline mode, all tiles are removed. changeLayout then
            // hides the pager and shows the intro.
            mTabsPagerAdapter.removeAllTiles();
        }

        changeLayout();
    }

    /**
     * The inset is read in a posted runnable so that it runs after the decor view is attached and
     * its window insets exist. The top safe inset becomes the vertical touch shift used for the
     * second screen.
     */
    public void getNotchParams() {
        View view = getWindow().getDecorView();
        view.post(new Runnable() {
            @Override
            public void run() {
                DisplayCutout displayCutout = view.getRootWindowInsets().getDisplayCutout();
                if (displayCutout != null) {
                    CupidConstants.CorrectTouchPoint.SECOEND_SCREEN_TOUCH_POINT_SHIFT_Y_AXIS = displayCutout.getSafeInsetTop();
                }
            }
        });
    }

    /**
     * Rebuilds the tiles in a fixed order: remote_control, car_apps, share_location, last_mile,
     * google_map_projection, live_traffic. Each of the last five is added only when
     * HeadUnitInfoParser reports its feature.
     */
    private synchronized void reformTileData() {
        mTabsPagerAdapter.removeAllTiles();
        mTabsPagerAdapter.addTile(R.id.remote_control);

        if (HeadUnitInfoParser.sIsHdmi &&
                !mTabsPagerAdapter.containsTile(R.id.car_apps)) {
             mTabsPagerAdapter.addTile(R.id.car_apps);
        }
        if (HeadUnitInfoParser.sIsSendPoi
                && !mTabsPagerAdapter.containsTile(R.id.share_location)) {
             mTabsPagerAdapter.addTile(R.id.share_location);
        }
        if (HeadUnitInfoParser.sIsLastMile
                && !mTabsPagerAdapter.containsTile(R.id.last_mile)) {
            mTabsPagerAdapter.addTile(R.id.last_mile);
        }
        if (HeadUnitInfoParser.sIsWatchForegroundApp
                && !mTabsPagerAdapter.containsTile(R.id.google_map_projection)) {
             mTabsPagerAdapter.addTile(R.id.google_map_projection);
        }

        if (HeadUnitInfoParser.sIsAutoPlusTraffic
                && !mTabsPagerAdapter.containsTile(R.id.live_traffic)) {
            mTabsPagerAdapter.addTile(R.id.live_traffic);
        }
    }

    /**
     * Only ALERT_DIALOG_BT_ON does anything. It shows the BT-off dialog when the adapter is
     * disabled, or starts a connection attempt with the matching dialog when not connected.
     * ALERT_DIALOG_BT_OFF and other values do nothing.
     */
    protected void changeLayout(int currentDialog) {
        switch (currentDialog) {
            case ALERT_DIALOG_BT_ON:
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    getAlertDialog(ALERT_DIALOG_BT_OFF, ALERT_DIALOG_BT_OFF);
                } else if (!mConnectedStatusFlag) {
                    if (!mSettings.getBoolean("last_connected_headunit_supports_offline_features", false)) {
                        onConnectProgress(getString(R.string.progressbar_connecting));
                    } else {
                        getAlertDialog(ALERT_DIALOG_BT_ON,ALERT_DIALOG_BT_CONNECTING_TO_OFFLINE_SUPPORTED_HEADUNIT);
                    }
                    tryConnect(SLEEP_TIME_500);
                }
                break;
            case ALERT_DIALOG_BT_OFF:
                break;
        }
    }

    /**
     * These checks hold only because dismissAllAlertDialog nulls each field after dismissing. A
     * non-null field therefore means the dialog is up.
     */
    private boolean isProgressDialogShow() {
        return mProgressDialog != null;
    }

    private boolean isDialogShow() {
        return mBtStatusDialogFragment != null;
    }

    private boolean isAlertDialogShow() {
        return mAlertDialog != null;
    }

    /**
     * The Play services dialog is kept after dismissal, so isShowing is checked instead of null.
     */
    private boolean isGoogleDialogShow() {
        return mGoogleServiceUpdateDialog != null && mGoogleServiceUpdateDialog.isShowing();
    }

    /**
     * Closes the progress dialog, the status dialog, the exit dialog and the Play services dialog.
     * The first three are also nulled, and the Play services dialog is kept for reuse.
     */
    private void dismissAllAlertDialog() {
        if (isProgressDialogShow()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (isDialogShow()) {
            mBtStatusDialogFragment.dismiss();
            mBtStatusDialogFragment = null;
        }
        if (isAlertDialogShow()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        if (isGoogleDialogShow()) {
            mGoogleServiceUpdateDialog.dismiss();
        }
    }

    /**
     * Only btStatus selects the texts and buttons; type is unused in the body. A code without a
     * case, such as ALERT_DIALOG_FIRST_USE, reuses the texts from the previous call. Any earlier
     * dialog is dismissed first, so at most one status dialog is shown.
     */
    private void getAlertDialog(int type, int btStatus) {
        dismissAllAlertDialog();

        switch (btStatus) {
            case ALERT_DIALOG_BT_OFF:
                mTitle = getString(R.string.alert_dialog_bt_off_title);
                mMessage = getString(R.string.alert_dialog_bt_off_message);
                mSubMessage = EMPTY_STRING;
                mPositiveBtnTitle = EMPTY_STRING;
                mNeutralBtnTitle = getString(R.string.setting_BT);
                mNegativeBtnTitle = getString(R.string.cancel);
                mPositiveBtnVisible = false;
                mNeutralBtnVisible = true;
                mNegativeBtnVisible = true;
                break;
            case ALERT_DIALOG_BT_TURNING_ON:
                mTitle = getString(R.string.alert_dialog_bt_state);
                mMessage = getString(R.string.alert_dialog_bt_turning_on);
                mSubMessage = EMPTY_STRING;
                mPositiveBtnTitle = EMPTY_STRING;
                mNeutralBtnTitle = getString(R.string.setting_BT);
                mNegativeBtnTitle = EMPTY_STRING;
                mPositiveBtnVisible = false;
                mNeutralBtnVisible = true;
                mNegativeBtnVisible = false;
                break;
            case ALERT_DIALOG_BT_TURNING_OFF:
                mTitle = getString(R.string.alert_dialog_bt_state);
                mMessage = getString(R.string.alert_dialog_bt_turning_off);
                mSubMessage = EMPTY_STRING;
                mPositiveBtnTitle = EMPTY_STRING;
                mNeutralBtnTitle = getString(R.string.setting_BT);
                mNegativeBtnTitle = EMPTY_STRING;
                mPositiveBtnVisible = false;
                mNeutralBtnVisible = true;
                mNegativeBtnVisible = false;
                break;
            case ALERT_DIALOG_BT_ON_NO_PAIRED:
                mTitle = getString(R.string.alert_dialog_bt_on_no_paired_title);
                mMessage = getString(R.string.alert_dialog_bt_on_no_paired_message);
                mSubMessage = EMPTY_STRING;
                mPositiveBtnTitle = EMPTY_STRING;
                mNeutralBtnTitle = getString(R.string.setting_BT);
                mNegativeBtnTitle = getString(R.string.cancel);
                mPositiveBtnVisible = false;
                mNeutralBtnVisible = true;
                mNegativeBtnVisible = true;
                break;
            case ALERT_DIALOG_BT_ON_REMOTE_DISCONNECT:
                mTitle = getString(R.string.alert_dialog_bt_on_remote_disconnect_title);
                mMessage = getString(R.string.alert_dialog_bt_on_remote_disconnect_message);
                mSubMessage = getString(R.string.live_traffic_setup_msg);
                mPositiveBtnTitle = getString(R.string.retry);
                mNeutralBtnTitle = getString(R.string.setting_BT);
                mNegativeBtnTitle = getString(R.string.cancel);
                mPositiveBtnVisible = true;
                mNeutralBtnVisible = true;
                mNegativeBtnVisible = true;
                break;
            case ALERT_DIALOG_BT_ON_APPLIST_CONNECT_FAIL:
                mTitle = getString(R.string.alert_dialog_bt_on_remote_disconnect_title);
                mMessage = getString(R.string.alert_dialog_bt_on_remote_disconnect_message);
                mSubMessage = getString(R.string.live_traffic_setup_msg);
                mPositiveBtnTitle = getString(R.string.retry);
                mNeutralBtnTitle = getString(R.string.setting_BT);
                mNegativeBtnTitle = getString(R.string.cancel);
                mPositiveBtnVisible = true;
                mNeutralBtnVisible = true;
                mNegativeBtnVisible = true;
                break;
            case ALERT_DIALOG_BT_ON_RETRY_CONNECT_FAIL:
                mTitle = getString(R.string.alert_dialog_bt_on_remote_disconnect_title);
                mMessage = getString(R.string.alert_dialog_bt_on_remote_disconnect_message);
                mSubMessage = getString(R.string.live_traffic_setup_msg);
                mPositiveBtnTitle = getString(R.string.retry);
                mNeutralBtnTitle = getString(R.string.setting_BT);
                mNegativeBtnTitle = getString(R.string.cancel);
                mPositiveBtnVisible = true;
                mNeutralBtnVisible = true;
                mNegativeBtnVisible = true;
                break;
            case ALERT_DIALOG_BT_ERROR:
                mTitle = getString(R.string.alert_dialog_bt_on_remote_disconnect_title);
                mMessage = getString(R.string.alert_dialog_bt_on_remote_disconnect_message);
                mSubMessage = getString(R.string.live_traffic_setup_msg);
                mPositiveBtnTitle = getString(R.string.retry);
                mNeutralBtnTitle = getString(R.string.setting_BT);
                mNegativeBtnTitle = getString(R.string.cancel);
                mPositiveBtnVisible = true;
                mNeutralBtnVisible = true;
                mNegativeBtnVisible = true;
                break;
            // If the package lookup throws, mMessage keeps whatever text the previous dialog set.
            case ALERT_DIALOG_ABOUT:

                mTitle = getString(R.string.alert_dialog_about);

                try {
                    PackageInfo mPackageInfo = this.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
                    mMessage = getString(R.string.alert_dialog_about_version_num) + ": " +
                            mPackageInfo.versionName + "\n" + getString(R.string.alert_dialog_about_version_code) + ": " + mPackageInfo.versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mSubMessage = EMPTY_STRING;
                mPositiveBtnTitle = EMPTY_STRING;
                mNegativeBtnTitle = getString(R.string.ok);
                mNeutralBtnTitle = EMPTY_STRING;
                mPositiveBtnVisible = true;
                mNeutralBtnVisible = false;
                mNegativeBtnVisible = false;
                break;
            case ALERT_DIALOG_BT_CONNECTING_TO_OFFLINE_SUPPORTED_HEADUNIT:
                mTitle = getString(R.string.alert_dialog_title_bt_connecting);
                mMessage = getString(R.string.alert_dialog_bt_connencting_offline_supported);
                mSubMessage = EMPTY_STRING;
                mPositiveBtnTitle = EMPTY_STRING;
                mNegativeBtnTitle = EMPTY_STRING;
                mNeutralBtnTitle = getString(R.string.alert_dialog_use_offline);
                mPositiveBtnVisible = false;
                mNeutralBtnVisible = true;
                mNegativeBtnVisible = false;
                break;
            // All three buttons are hidden, so this dialog offers no action of its own.
            case ALERT_DIALOG_NEED_UPDATE_HEADUNIT:
                mTitle = getString(R.string.alert_dialog_need_update_headunit_title);
                mMessage = getString(R.string.alert_dialog_need_update_headunit_message) + "\n\n" +
                        getString(R.string.alert_dialog_your_current_version) + HeadUnitInfoParser.sHeadunitBuildNum;
                mSubMessage = EMPTY_STRING;
                mPositiveBtnTitle = EMPTY_STRING;
                mNegativeBtnTitle = EMPTY_STRING;
                mNeutralBtnTitle = EMPTY_STRING;
                mPositiveBtnVisible = false;
                mNeutralBtnVisible = false;
                mNegativeBtnVisible = false;
                break;
            case ALERT_DIALOG_NEED_UPDATE_MOBILE_APP:
                mTitle = getString(R.string.alert_dialog_need_update_mobile_title);
                try {
                    PackageInfo mPackageInfo =
                            this.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
                    mMessage = getString(R.string.alert_dialog_need_update_mobile_message)
                            + "\n\n" + getString(R.string.alert_dialog_your_current_version)
                            + mPackageInfo.versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSubMessage = EMPTY_STRING;
                mPositiveBtnTitle = EMPTY_STRING;
                mNeutralBtnTitle = getString(R.string.update_by_google_play);
                mNegativeBtnTitle = EMPTY_STRING;
                mPositiveBtnVisible = false;
                mNeutralBtnVisible = true;
                mNegativeBtnVisible = false;
                break;
            case ALERT_DIALOG_MHL_DISCONNECT:
                mTitle = getString(R.string.alert_dialog_mhl_disconnect_title);
                mMessage = getString(R.string.alert_dialog_mhl_disconnect_message);
                mSubMessage = EMPTY_STRING;
                mPositiveBtnTitle = getString(R.string.ok);
                mNegativeBtnTitle = EMPTY_STRING;
                mNeutralBtnTitle = EMPTY_STRING;
                mPositiveBtnVisible = true;
                mNeutralBtnVisible = false;
                mNegativeBtnVisible = false;
                break;
        }

        // The remote-disconnect title is shared by four codes: REMOTE_DISCONNECT,
        // APPLIST_CONNECT_FAIL, RETRY_CONNECT_FAIL and BT_ERROR. In offline mode any of them is
        // skipped, and mBtStatusDialogFragment keeps its previous value.
        if(mIsOfflineMode && mTitle.equals(getString(R.string.alert_dialog_bt_on_remote_disconnect_title))) {
            Log.d(TAG, "getAlertDialog(): mIsOfflineMode. skip the bt disconnection dialog.");
        } else {
            // Apply Layout
            mBtStatusDialogFragment = BtStatusDialogFragment.newInstance(mTitle, mMessage,
                    mSubMessage, mPositiveBtnTitle, mPositiveBtnVisible, mNeutralBtnTitle,
                    mNeutralBtnVisible, mNegativeBtnTitle, mNegativeBtnVisible
            );
            mBtStatusDialogFragment.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Retry: closes the status dialog and runs the connect check again after 500 ms.
     */
    protected void doPositiveClick() {
        if (isDialogShow()) {
            mBtStatusDialogFragment.dismiss();
        }
        doBtConnectCheck(SLEEP_TIME_500);
    }

    /**
     * Picks the action by comparing the stored neutral title with localized strings, so it depends
     * on the last getAlertDialog call. The options are Bluetooth settings in a fresh task, the
     * Play Store page with a web link as fallback, or offline mode. Any other title opens the
     * tutorial with code -1, which returns no result.
     */
    protected void doNeutralClick() {
        Log.d(TAG, "doNeutralClick");
        Intent intent = new Intent();
        if (mNeutralBtnTitle.equals(getString(R.string.setting_BT))) {
            mBtStatusDialogFragment.dismiss();
            intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                Log.e(TAG, e.toString());
            }
        }  else if (mNeutralBtnTitle.equals(getString(R.string.update_by_google_play))) {

            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + appPackageName)));
            }

        } else if (mNeutralBtnTitle.equals(getString(R.string.alert_dialog_use_offline))) {
            mBtStatusDialogFragment.dismiss();

            goToOfflineMode();

        } else {
            intent.setClass(AutoPlusMainActivity.this, CupidTutorial.class);
            startActivityForResult(intent, REQUEST_CODE_DEFAULT);
        }
    }

    /**
     * Only dismisses. The field stays set, so isDialogShow reports true until the next
     * dismissAllAlertDialog.
     */
    protected void doNegativeClick() {
        Log.d(TAG, "doNegativeClick");
        mBtStatusDialogFragment.dismiss();

    }

    /**
     * The app type on top is found by matching the top activity's class name. Nothing happens when
     * the requested type is already on top or Bluetooth is not connected. Without calibration, or
     * after the head unit's product type changed, CorrectTouchPointActivity opens with the type as
     * request code. Otherwise launchApp runs.
     */
    private class LaunchAppReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive :" + intent.getAction());

            if (intent.getAction().equals("com.garmin.apps.cupid.launchapp")) {
                int type = intent.getIntExtra("launchAppType", -1);

                int currentType = -1;

                ActivityManager am =
                        (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                ComponentName topActivity = tasks.get(0).topActivity;
                Log.d(TAG,
                        "CURRENT Activity ::" + tasks.get(0).topActivity.getClassName() + "   Package Name :  "
                                + topActivity.getPackageName()
                );

                if (tasks.get(0).topActivity.getClassName().contains("com.garmin.youtube_alishan")) {
                    currentType = REQUEST_CODE_LAUNCH_YOUTUBE;
                } else if (tasks.get(0).topActivity.getClassName().contains("com.garmin.facebook")) {
                    currentType = REQUEST_CODE_LAUNCH_FACEBOOK;
                } else if (tasks.get(0).topActivity.getClassName().contains("com.garmin.calendar")) {
                    currentType = REQUEST_CODE_LAUNCH_CALENDAR;
                } else if (tasks.get(0).topActivity.getClassName().contains("com.garmin.android.apps.autoplus.CorrectTouchPointActivity")) {
                    currentType = REQUEST_CODE_TWOWAY_APP;
                }
                if (currentType != type) {
                    SharedPreferences mSettings =  PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    // When the "enable_facebook" default preference is on, a calendar request is
                    // changed into REQUEST_CODE_LAUNCH_FACEBOOK before it is stored and acted on.
                    if (mSettings.getBoolean("enable_facebook", false)
                            && type == REQUEST_CODE_LAUNCH_CALENDAR) {
                        type = REQUEST_CODE_LAUNCH_FACEBOOK;
                    }

                    mLaunchAppType = type;
                    Log.d(TAG, "INTENT_LAUNCH_APP_ACTION Type:" + type);
                    if (mConnectedStatusFlag) {

                        Log.d(TAG, "---INTENT_LAUNCH_APP_ACTION---BT&MHL Connected---Launch App");

                        // Launch App
                        if (!isTouchPointPrefRecordExist() || isHeadUnitProductTypePrefChanged()) {
                            try {
                                sIBtService.refreshCorrectTouchPoint(true);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            // If calibration is already on top it is not stacked again. The touch
                            // point is still refreshed above.
                            if (!tasks.get(0).topActivity.getClassName().contains("CorrectTouchPointActivity")) {
                                Intent correctTopPointIntent = new Intent();
                                correctTopPointIntent.setClass(getApplicationContext(), CorrectTouchPointActivity.class);
                                startActivityForResult(correctTopPointIntent, type);
                            }
                        } else {
                            launchApp(type);
                        }

                    }
                }
            }
        }
    }

    /**
     * MODE_MULTI_PROCESS makes the read pick up values that another process wrote to the
     * "CorrectTouchPoint" file.
     */
    public static boolean isTouchPointPrefRecordExist() {
        SharedPreferences sp = AutoplusApplication.getAppContext().getSharedPreferences("CorrectTouchPoint", Context.MODE_MULTI_PROCESS);
        return sp.getBoolean("IsCorrected", false);
    }

    /**
     * A product type never stored reads as -1. This counts as changed unless HeadUnitInfoParser
     * also holds -1, so the first launch on a new head unit forces calibration.
     */
    public static boolean isHeadUnitProductTypePrefChanged() {
        SharedPreferences sp = AutoplusApplication.getAppContext().getSharedPreferences("HeadUnitProductType", Context.MODE_MULTI_PROCESS);
        return sp.getInt("TargetType", -1) != HeadUnitInfoParser.sHeadunitTargetProductType;
    }

    /**
     * Passes the location string from the calendar broadcast straight to the head unit through
     * SendMsg. It does so whatever the connection state, which SendMsg must handle.
     */
    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive :" + intent.getAction());
          
            if (intent.getAction().equals("org.garmin.calendar.event.location.string")) {
                String location = intent.getStringExtra("location");
                Log.d(TAG, "location : " + location);
                try {
                    SendMsg.sendLocationMessage(sIBtService, location);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registered from onCreate until onDestroy, so it keeps the watcher in step even while the
     * activity is paused, when UpdateReceiver is unregistered. Disconnect, connect failure and
     * illegal socket stop the watcher. HDMI changes and usage access changes start or stop it.
     */
    private class UpdateWatchForegroundAppReceiver extends BroadcastReceiver {
        private int mBroadcasterMsg;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.garmin.Broadcaster")) {
                mBroadcasterMsg = intent.getIntExtra("msg", -1);

                switch (mBroadcasterMsg) {
                    case 6:
                        if (sIWatchForegroundAppService != null) {
                            stopWatchForegroundAppService();
                        }
                        break;

                    case CupidConstants.BluetoothStateMessage.MESSAGE_CONNECT_FAIL:
                        if (sIWatchForegroundAppService != null) {
                            stopWatchForegroundAppService();
                        }
                        break;

                    case CupidConstants.BluetoothStateMessage.MESSAGE_ILLEGAL_SOCKET:
                        if (sIWatchForegroundAppService != null) {
                            stopWatchForegroundAppService();
                        }
                        break;
                }
            } else if (intent.getAction().equals(CupidConstants.IntentActionConstants.ANDROID_HDMI_PLUGGED) ||
                       intent.getAction().equals("com.sonyericsson.intent.action.HDMI_EVENT")) {
                // This receiver also writes mMhlStatusFlag, so an HDMI change is tracked even
                // while UpdateReceiver is unregistered.
                mMhlStatusFlag = intent.getBooleanExtra("state", false);

                checkForegroundAppWatcher();
            } else if (intent.getAction().equals("foreground_app_usage_access_update")) {
                boolean foregroundAppUsageAccessState = intent.getBooleanExtra(
                        "foreground_app_usage_access_state", false);

                // Granting usage access starts the watcher only while connected.
                // startWatchForegroundAppService still checks the head unit feature and the saved
                // preference.
                if (foregroundAppUsageAccessState == true) {
                    if (mConnectedStatusFlag == true) {
                        startWatchForegroundAppService();
                    }
                } else {
                    if (sIWatchForegroundAppService != null) {
                        stopWatchForegroundAppService();
                    }
                }
            }
        }
    }

    /**
     * Stores head unit strings of type DESTINATION or PARKING in default preferences and
     * broadcasts an update for each. A string containing both markers triggers both branches.
     * Parking also records the current time in milliseconds.
     */
    private class HeadUnitStringReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.garmin.cupid.headunit.string.data")) {
                String str = intent.getStringExtra(
                        "org.garmin.cupid.headunit.string.data");
                Log.d(TAG, "HeadUnitStringReceiver string = " + str);

                if (str.contains("type=DESTINATION")) {
                    SharedPreferences prefs =
                            PreferenceManager.getDefaultSharedPreferences(AutoplusApplication.getAppContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("saved.destionation.spot", str);
                    editor.commit();

                    Intent intentDestinationUpdated = new Intent();
                    intentDestinationUpdated.setAction("com.garmin.android.private.EVENT_DESTINATION_UPDATED");
                    sendBroadcast(intentDestinationUpdated);

                }

                if (str.contains("type=PARKING")) {
                    SharedPreferences prefs =
                            PreferenceManager.getDefaultSharedPreferences(AutoplusApplication.getAppContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("saved.parking.spot", str);
                    editor.commit();

                    prefs = PreferenceManager.getDefaultSharedPreferences(AutoplusApplication.getAppContext());
                    editor = prefs.edit();
                    editor.putLong("last.parking.timestamp", System.currentTimeMillis());
                    editor.commit();

                    Intent intentParkingSpotUpdated = new Intent();
                    intentParkingSpotUpdated.setAction("com.garmin.android.private.EVENT_PARKING_SPOT_UPDATED");
                    sendBroadcast(intentParkingSpotUpdated);
                }
            }
        }
    }

    /**
     * Listeners are held strongly until they unregister, so a caller that never unregisters stays
     * reachable from this activity.
     */
    public void registerMyOnTouchListener(GestureOnTouchListener listener) {
        this.mOnTouchListeners.add(listener);
    }

    public void unregisterMyOnTouchListener(GestureOnTouchListener listener) {
        this.mOnTouchListeners.remove(listener);
    }

    private ArrayList<GestureOnTouchListener> mOnTouchListeners = new ArrayList<>(10);

    /**
     * Every registered listener sees the event first, then normal dispatch continues unchanged,
     * whatever the listeners return.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (GestureOnTouchListener listener : mOnTouchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * ZOOM_IN is sent only when the service handle exists.
     */
    @Override
    public void onBecameForeground() {
        if (getIBtService() != null) {
            try {
                SendMsg.sendBtnMessage(getIBtService(), "ZOOM_IN");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ZOOM_OUT is sent on leaving the foreground. If an app had been launched, a close broadcast
     * is sent and mWasSuspended is set, so finishHeadUnitProjection skips its BACK message once.
     */
    @Override
    public void onBecameBackground() {
        try {
            SendMsg.sendBtnMessage(getIBtService(), "ZOOM_OUT");
            if (mLaunchAppType != -1) {
                Intent intent = new Intent("org.garmin.cupid.twoway.close");
                sendBroadcast(intent);
                mWasSuspended = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in onCreate and read by sendIsSupport2ndScreen, so the route callbacks are valid only
     * after onCreate has run.
     */
    private MediaRouter mMediaRouter;

    /**
     * Selecting or unselecting a live video route, or a change in its presentation display,
     * recomputes the second-screen state.
     */
    private final MediaRouter.SimpleCallback mMediaRouterCallback =
            new MediaRouter.SimpleCallback() {
                @Override
                public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
                    Log.d(TAG, "RouterSelected:" + router);
                    sendIsSupport2ndScreen();
                }

                @Override
                public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
                    Log.d(TAG, "onRouteUnselected:" + router);
                    sendIsSupport2ndScreen();
                }

                @Override
                public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {
                    Log.d(TAG, "onRoutePresentationDisplayChanged:" + router);
                    sendIsSupport2ndScreen();
                }
            };

    /**
     * Treats a selected live video route with a presentation display as a working second screen.
     * It sends NUM_LOCK and sets mMhlStatusFlag, or sends SCROLL_LOCK, broadcasts the close action
     * and clears the flag. Both paths re-evaluate the watcher. Send failures are caught, so it
     * also runs with no service bound.
     */
    private void sendIsSupport2ndScreen() {
        MediaRouter.RouteInfo mRoute = mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
        if ((mRoute == null || mRoute.getPresentationDisplay() == null)) {
            Log.d(TAG, "Not support 2nd screen - mRoute:" + mRoute + ", mRoute.getPresentationDisplay:"
                    + (mRoute != null ? mRoute.getPresentationDisplay() : null));
            try {
                SendMsg.sendBtnMessage(getIBtService(), "SCROLL_LOCK");
            } catch (Exception e) {
                Log.d(TAG, "SendMsg.SCROLL_LOCK exception:" + e);
            }

            Intent intent = new Intent("org.garmin.cupid.twoway.close");
            sendBroadcast(intent);

            mMhlStatusFlag = false;

            checkForegroundAppWatcher();
        } else {
            try {
                SendMsg.sendBtnMessage(getIBtService(), "NUM_LOCK");
            } catch (Exception e) {
                Log.d(TAG, "SendMsg.NUM_LOCK exception:" + e);
            }

            mMhlStatusFlag = true;

            checkForegroundAppWatcher();
        }
    }

    /**
     * The tile pager is visible when connected or offline. Otherwise the intro shows and any
     * running watcher is stopped, so the watcher never outlives the connected layout.
     */
    private void changeLayout() {
        if (mConnectedStatusFlag || mIsOfflineMode) {
            mTabpagerLayout.setVisibility(View.VISIBLE);
            mIntroLayout.setVisibility(View.GONE);
        } else {
            mTabpagerLayout.setVisibility(View.GONE);
            mIntroLayout.setVisibility(View.VISIBLE);
            if (sIWatchForegroundAppService != null) {
                stopWatchForegroundAppService();
            }
        }
    }

    /**
     * Interrupting a pending attempt makes its runnable return without connecting. The flag is set
     * before updateAppPagerContent so the pager builds the offline tile set with the back arrow.
     */
    private void goToOfflineMode() {
            if (mBtConnectThread != null && mBtConnectThread.isAlive()) {
                mBtConnectThread.interrupt();
                mBtConnectThread = null;
            }
            mIsOfflineMode = true;
            updateAppPagerContent();
    }

    /**
     * Saves each head unit feature under the string form of its tile's resource id, for offline
     * mode to read, and marks that a connection has reported features. Only sIsLastMile decides
     * the result: with last_mile supported, the head unit counts as offline-capable even if every
     * other flag is false.
     */
    private boolean hasOfflineFeatures() {
        mEditor.putBoolean(Integer.toString(R.id.car_apps), HeadUnitInfoParser.sIsHdmi);
        mEditor.putBoolean(Integer.toString(R.id.share_location), HeadUnitInfoParser.sIsSendPoi);
        mEditor.putBoolean(Integer.toString(R.id.last_mile), HeadUnitInfoParser.sIsLastMile);
        mEditor.putBoolean(Integer.toString(R.id.google_map_projection), HeadUnitInfoParser.sIsWatchForegroundApp);
        mEditor.putBoolean(Integer.toString(R.id.live_traffic), HeadUnitInfoParser.sIsAutoPlusTraffic);
        mEditor.putBoolean("have_connected_and_got_supported_features", true);
        mEditor.commit();
        return HeadUnitInfoParser.sIsLastMile ? true : false;
    }
}
