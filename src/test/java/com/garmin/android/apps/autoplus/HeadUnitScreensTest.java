package com.garmin.android.apps.autoplus;

import static android.os.Looper.getMainLooper;
import static com.garmin.android.apps.autoplus.MainScreenTest.await;
import static com.garmin.android.apps.autoplus.MainScreenTest.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garmin.android.lib.cupidlib.BtServerService;
import com.garmin.android.lib.cupidlib.BtService;
import com.garmin.android.lib.cupidlib.HeadUnitInfoParser;
import com.garmin.android.lib.cupidlib.SafeModeManager;
import com.garmin.android.lib.cupidlib.SafeModePresentation;
import com.garmin.host.BoundServices;
import com.garmin.host.HeadUnitDisplay;
import com.garmin.host.PhoneInputDispatcher;
import com.garmin.host.RunningTasks;
import com.garmin.host.YouTubeDataApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import headunit.stub.HeadUnit;

/**
 * The main screen's head-unit screens from the start (a returning user, the stand-in head unit
 * paired and the head unit's display plugged in): safe mode, maps projection, live traffic, car apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneInputDispatcher.class, RunningTasks.class})
public class HeadUnitScreensTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final HeadUnit mHu = new HeadUnit();
    private int mDisplay;
    private AutoPlusMainActivity mMain;

    @Before
    public void setUp() throws Exception {
        // a new process: nothing bound yet
        ReflectionHelpers.setStaticField(AutoPlusMainActivity.class, "sIBtService", null);
        ReflectionHelpers.setStaticField(AutoPlusMainActivity.class, "sBtServerService", null);
        ReflectionHelpers.setStaticField(AutoPlusMainActivity.class, "sIWatchForegroundAppService", null);
        AutoPlusMainActivity.mConnectedStatusFlag = false;
        HeadUnitInfoParser.resetValues();
        SafeModeManager.mSafeModeStatus = -1;
        ReflectionHelpers.setStaticField(SafeModeManager.class, "mInstance", null);
        mDisplay = HeadUnitDisplay.connect();
        mHu.pair();
        mHu.accept();
        mMain = Robolectric.buildActivity(AutoPlusMainActivity.class).setup().get();
        idle();
    }

    /**
     * The head unit links up and sends its build number and capabilities right away, as a real one
     * does: they are parsed before the main screen hears of the link.
     */
    private void link(int hdmi, boolean sendPoi, boolean watchForegroundApp, boolean traffic) throws Exception {
        AutoPlusMainActivity.getIBtService().connect(mHu.getAddress());
        long end = System.currentTimeMillis() + 20000;
        // the link's broadcast (message 5) is out
        // (a copy: the link's thread adds to the list meanwhile)
        while (new ArrayList<>(shadowOf(mApp).getBroadcastIntents()).stream().noneMatch(i -> i != null
                && i.getIntExtra("msg", -1) == 5 && "org.garmin.Broadcaster".equals(i.getAction()))
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        mHu.sendBuildNumber(0, 1, "1.5", true);
        mHu.sendCapabilities(false, hdmi, sendPoi, watchForegroundApp, false, false, traffic);
        while (!(HeadUnitInfoParser.sIsHdmi || HeadUnitInfoParser.sIsSendPoi || HeadUnitInfoParser.sIsAutoPlusTraffic)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        await("main screen linked", () -> AutoPlusMainActivity.mConnectedStatusFlag);
    }

    @After
    public void tearDown() throws Exception {
        // the link's reading thread ends (and broadcasts the lost link) before the next test starts
        BtService link = BoundServices.running(BtService.class);
        Thread reader = ReflectionHelpers.getField(link, "mConnectedThread");
        link.close();
        if (reader != null) {
            reader.join(20000);
        }
        // the next test's process knows of no link, display or capability
        AutoPlusMainActivity.mConnectedStatusFlag = false;
        AutoPlusMainActivity.mMhlStatusFlag = false;
        HeadUnitInfoParser.resetValues();
        BtServerService bridge = BoundServices.running(BtServerService.class);
        if (bridge != null) {
            bridge.onDestroy();
        }
        ShadowBluetoothDevice.reset();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The next frame of this type the phone wrote to the head unit, or null. */
    private static byte[] frame(HeadUnit hu, int type, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        byte[] f;
        while ((f = hu.nextFrame(end - System.currentTimeMillis())) != null) {
            if (f[0] == type) {
                return f;
            }
        }
        return null;
    }

    private <T extends Activity> T started(Class<T> type) throws Exception {
        return start(type).get();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type) throws Exception {
        Intent[] intent = new Intent[1];
        await("start of the activity", () -> (intent[0] = shadowOf(mApp).getNextStartedActivity()) != null
                && intent[0].getComponent() != null && type.getName().equals(intent[0].getComponent().getClassName()));
        ActivityController<T> activity = Robolectric.buildActivity(type, intent[0]).setup();
        idle();
        return activity;
    }

    /** The head unit's capabilities, then a tap on the tile with this label. */
    private void tapTile(int label) throws Exception {
        View[] tile = new View[1];
        await("tile", () -> (tile[0] = withText(mMain.getWindow().getDecorView(), mMain.getString(label))) != null);
        View v = tile[0];
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The head unit asks for the video browser: calibration shows on its display, safe mode masks it. */
    @Test
    public void safeModeMasksTheHeadUnitDisplay() throws Exception {
        link(0, false, false, false);
        mHu.sendLaunchApp(0);
        CorrectTouchPointActivity calibration = started(CorrectTouchPointActivity.class);
        SafeModePresentation screen = ReflectionHelpers.getField(calibration, "mPresentation");
        assertEquals(mDisplay, screen.getDisplay().getDisplayId());
        assertEquals(SafeModePresentation.ResolutionType.RESOLUTION_720P, SafeModePresentation.getResolutionType());
        mHu.sendSafeMode(4);
        await("mask shown", () -> mask(screen) != null && mask(screen).isShowing());
        // the whole display is covered
        assertEquals(1280, mask(screen).getWidth());
        assertEquals(720, mask(screen).getHeight());
        assertEquals(mApp.getString(com.garmin.android.lib.cupidlib.R.string.safemode_alert_text),
                ((TextView) mask(screen).getContentView()
                        .findViewById(com.garmin.android.lib.cupidlib.R.id.safemode_text)).getText().toString());
        // the parking brake alone does not mask; the mask lifts
        mHu.sendSafeMode(1);
        await("mask gone", () -> mask(screen) == null);
    }

    /** The head unit's BREAK key reaches the calibration on the phone's screen, not its presentation: it closes (result 2). */
    @Test
    public void headUnitBreakKeyClosesTheCalibration() throws Exception {
        link(0, false, false, false);
        mHu.sendLaunchApp(0);
        CorrectTouchPointActivity calibration = started(CorrectTouchPointActivity.class);
        mHu.sendKey(KeyEvent.KEYCODE_BREAK);
        await("calibration closed", calibration::isFinishing);
        assertEquals(2, shadowOf(calibration).getResultCode());
    }

    /**
     * A head unit that watches the foreground app: its tile, usage access granted from the toggle,
     * then the maps app in front and gone again, checked in the frames at the head unit.
     */
    @Test
    public void mapsInFrontIsProjectedOnTheHeadUnit() throws Exception {
        AppOpsManager ops = mApp.getSystemService(AppOpsManager.class);
        int uid = mApp.getApplicationInfo().uid;
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, mApp.getPackageName(), AppOpsManager.MODE_IGNORED);
        link(0, false, true, false);
        tapTile(R.string.google_map_projection);
        ActivityController<GoogleMapProjectionActivity> projection = start(GoogleMapProjectionActivity.class);
        ToggleButton toggle = projection.get().findViewById(R.id.usage_access_togglebutton);
        assertEquals(View.VISIBLE, projection.get().findViewById(R.id.foreground_app_system_setting_layout).getVisibility());
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(mApp).getNextStartedActivity().getAction());
        // granted in the system's settings, then back
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, mApp.getPackageName(), AppOpsManager.MODE_ALLOWED);
        projection.pause().resume();
        assertTrue(toggle.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mApp)
                .getBoolean("is_enable_usage_access_for_watch_foreground_app", false));
        // the main screen binds the watcher
        await("watcher bound", () -> watcherBound() != null);
        long now = System.currentTimeMillis();
        inFront(mApp, "com.google.android.apps.maps", now);
        byte[] on = frame(mHu, 8, 20000);
        assertArrayEquals(new byte[]{8, 1}, on);
        inFront(mApp, mApp.getPackageName(), now + 1000);
        assertArrayEquals(new byte[]{8, 0}, frame(mHu, 8, 20000));
        BoundServices.running(WatchForegroundAppService.class).close();
    }

    /** A returning user who allowed usage access: the watcher starts with the link. */
    @Test
    public void returningUsersProjectionStartsWithTheLink() throws Exception {
        shadowOf(mApp.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                mApp.getApplicationInfo().uid, mApp.getPackageName(), AppOpsManager.MODE_ALLOWED);
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putBoolean("is_enable_usage_access_for_watch_foreground_app", true).commit();
        link(0, false, true, false);
        await("watcher bound", () -> watcherBound() != null);
        inFront(mApp, "com.google.android.apps.maps", System.currentTimeMillis());
        assertArrayEquals(new byte[]{8, 1}, frame(mHu, 8, 20000));
        BoundServices.running(WatchForegroundAppService.class).close();
    }

    /**
     * The watcher runs only with the head unit's capability, usage access and its display: it is not
     * bound without the capability, and ends (lifting the projection, 08 00) when the display is
     * unplugged or usage access is revoked; plugging the display back in starts it again.
     */
    @Test
    public void watcherNeedsCapabilityUsageAccessAndDisplay() throws Exception {
        AppOpsManager ops = mApp.getSystemService(AppOpsManager.class);
        int uid = mApp.getApplicationInfo().uid;
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, mApp.getPackageName(), AppOpsManager.MODE_IGNORED);
        link(0, false, false, false);
        ActivityController<GoogleMapProjectionActivity> projection = Robolectric.buildActivity(
                GoogleMapProjectionActivity.class, new Intent(mMain, GoogleMapProjectionActivity.class)).setup();
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, mApp.getPackageName(), AppOpsManager.MODE_ALLOWED);
        projection.pause().resume();
        idle();
        assertNull(watcherBound());
        mHu.sendCapabilities(false, 0, false, true, false, false, false);
        await("watch capability", () -> HeadUnitInfoParser.sIsWatchForegroundApp);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, mApp.getPackageName(), AppOpsManager.MODE_IGNORED);
        projection.pause().resume();
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, mApp.getPackageName(), AppOpsManager.MODE_ALLOWED);
        projection.pause().resume();
        await("watcher bound", () -> watcherBound() != null);
        inFront(mApp, "com.google.android.apps.maps", System.currentTimeMillis());
        assertArrayEquals(new byte[]{8, 1}, frame(mHu, 8, 20000));
        HeadUnitDisplay.disconnect(mDisplay);
        await("watcher unbound", () -> watcherBound() == null);
        assertArrayEquals(new byte[]{8, 0}, frame(mHu, 8, 20000));
        mDisplay = HeadUnitDisplay.connect();
        await("watcher bound", () -> watcherBound() != null);
        assertArrayEquals(new byte[]{8, 1}, frame(mHu, 8, 20000));
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, mApp.getPackageName(), AppOpsManager.MODE_IGNORED);
        projection.pause().resume();
        await("watcher unbound", () -> watcherBound() == null);
        assertArrayEquals(new byte[]{8, 0}, frame(mHu, 8, 20000));
    }

    private static Object watcherBound() {
        return ReflectionHelpers.getStaticField(AutoPlusMainActivity.class, "sIWatchForegroundAppService");
    }

    /** A head unit with live traffic: the main screen binds the bridge; its screen follows the state. */
    @Test
    public void liveTrafficScreenFollowsTheBridge() throws Exception {
        link(1, false, false, true);
        await("live-traffic service bound", () -> AutoPlusMainActivity.getIBtServerService() != null);
        HeadUnit bridge = new HeadUnit();
        bridge.pair();
        bridge.connectTo(BoundServices.running(BtServerService.class));
        assertArrayEquals(Arrays.copyOf(new byte[]{0x0c, 1}, 20), bridge.nextFrame(20000));
        tapTile(R.string.live_traffic);
        LiveTrafficActivity screen = started(LiveTrafficActivity.class);
        // no network checked yet
        assertEquals(screen.getString(R.string.live_traffic_no_internet_msg_title), text(screen, R.id.error_msg_title));
        bridge.sendHandshakeResponse();
        await("traffic state shown", () -> screen.findViewById(R.id.traffic_error_state_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.main_feature_content_layout).getVisibility());
        assertEquals(screen.getString(R.string.live_traffic_connected_content), text(screen, R.id.main_feature_description));
        // a traffic server that can't be reached
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        gone.close();
        bridge.requestServerHost(gone.getLocalPort());
        await("timeout message", () -> screen.getString(R.string.live_traffic_timeout_msg_title).equals(text(screen, R.id.error_msg_title)));
        assertEquals(View.GONE, screen.findViewById(R.id.main_feature_content_layout).getVisibility());
        // the phone loses its network
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        bridge.sendHandshakeResponse();
        await("no-internet message", () -> screen.getString(R.string.live_traffic_no_internet_msg_title).equals(text(screen, R.id.error_msg_title)));
        assertEquals(screen.getString(R.string.live_traffic_no_internet_msg_content), text(screen, R.id.error_msg_content));
    }

    /**
     * The car-apps tile of a head unit with HDMI: from API 33 on (this host) a toast; the screen, as the
     * tile opens it below 33, tells to start a car app with the display plugged in, to plug it otherwise.
     */
    @Test
    public void carAppsTextByLinkAndDisplay() throws Exception {
        link(0, false, false, false);
        tapTile(R.string.car_apps);
        assertEquals(mApp.getString(R.string.feature_not_supported), ShadowToast.getTextOfLatestToast());
        CarAppsActivity screen = Robolectric.buildActivity(CarAppsActivity.class,
                new Intent(mMain, CarAppsActivity.class)).setup().get();
        assertEquals(mApp.getString(R.string.car_apps_start_usage), text(screen, R.id.main_feature_description));
        HeadUnitDisplay.disconnect(mDisplay);
        await("display link down", () -> !AutoPlusMainActivity.mMhlStatusFlag);
        screen = Robolectric.buildActivity(CarAppsActivity.class, new Intent(mMain, CarAppsActivity.class)).setup().get();
        assertEquals(mApp.getString(R.string.car_apps_bt_on_hdmi_off), text(screen, R.id.main_feature_description));
    }

    /**
     * Without the bridge (a head unit without live traffic binds none) the screen shows the timeout;
     * a closed screen no longer follows the bridge.
     */
    @Test
    public void liveTrafficWithoutTheBridgeAndAfterClosing() throws Exception {
        link(1, true, false, false);
        assertNull(AutoPlusMainActivity.getIBtServerService());
        Intent intent = new Intent(mMain, LiveTrafficActivity.class);
        LiveTrafficActivity screen = Robolectric.buildActivity(LiveTrafficActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.live_traffic_timeout_msg_title), text(screen, R.id.error_msg_title));
        mHu.sendCapabilities(false, 1, false, false, false, false, true);
        await("live-traffic service bound", () -> AutoPlusMainActivity.getIBtServerService() != null);
        HeadUnit bridge = new HeadUnit();
        bridge.pair();
        bridge.connectTo(BoundServices.running(BtServerService.class));
        bridge.nextFrame(20000);
        ActivityController<LiveTrafficActivity> closed = Robolectric.buildActivity(LiveTrafficActivity.class, intent).setup();
        closed.pause().stop().destroy();
        bridge.sendHandshakeResponse();
        assertArrayEquals(Arrays.copyOf(new byte[]{0x0c, 0x0b, 4}, 20), bridge.nextFrame(20000));
        idle();
        assertEquals(View.VISIBLE, closed.get().findViewById(R.id.traffic_error_state_layout).getVisibility());
    }

    /** The host's usage stats: this package was used last at that time. */
    private static void inFront(Context context, String pkg, long time) {
        UsageStatsManager usage = context.getSystemService(UsageStatsManager.class);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName(pkg).setFirstTimeStamp(time - 60000).setLastTimeStamp(time)
                .setLastTimeUsed(time).build());
    }

    /** A returning user's video browser, asked for while the car is moving, comes up masked. */
    @Test
    public void videoBrowserOpenedWhileMovingIsMasked() throws Exception {
        YouTubeDataApiServer.start();
        // calibrated for this head unit's type
        mApp.getSharedPreferences("CorrectTouchPoint", Context.MODE_PRIVATE).edit().putBoolean("IsCorrected", true).commit();
        mApp.getSharedPreferences("HeadUnitProductType", Context.MODE_PRIVATE).edit().putInt("TargetType", 0).commit();
        link(0, false, false, false);
        mHu.sendSafeMode(5);
        await("safe mode status", () -> SafeModeManager.mSafeModeStatus == 5);
        mHu.sendLaunchApp(0);
        SafeModePresentation screen = ReflectionHelpers.getField(
                started(com.garmin.youtube_alishan.MainActivity.class), "mPresentation");
        assertEquals(mDisplay, screen.getDisplay().getDisplayId());
        await("mask shown", () -> mask(screen) != null && mask(screen).isShowing());
    }

    private static PopupWindow mask(SafeModePresentation screen) {
        return ReflectionHelpers.getField(screen, "mSafeModeMaskPopupWindow");
    }
}
