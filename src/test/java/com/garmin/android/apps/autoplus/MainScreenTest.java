package com.garmin.android.apps.autoplus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garmin.android.apps.btremote.RemoteControlActivity;
import com.garmin.android.apps.phonelink.activities.DragPinMapActivity;
import com.garmin.android.apps.phonelink.activities.ParkingAndDestinationActivity;
import com.garmin.android.lib.cupidlib.BtServerService;
import com.garmin.android.lib.cupidlib.BtService;
import com.garmin.android.lib.cupidlib.HeadUnitInfoParser;
import com.garmin.android.lib.cupidlib.HexStr2ByteArray;
import com.garmin.android.lib.cupidlib.TwowayControlSimulateClass;
import com.garmin.calendar.AllInOneActivity;
import com.garmin.host.BoundServices;
import com.garmin.host.CalendarStandInProvider;
import com.garmin.host.HeadUnitDisplay;
import com.garmin.host.PhoneInputDispatcher;
import com.garmin.host.PlayServicesStandIn;
import com.garmin.host.RunningTasks;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import headunit.stub.HeadUnit;

/**
 * The main screen from the program's start (a returning user: CupidNavigator, then the main screen)
 * with the stand-in head unit paired: connect, status dialogs, tiles, offline mode, head-unit strings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesStandIn.class, PhoneInputDispatcher.class, RunningTasks.class})
public class MainScreenTest {
    static final String OTHER_ADDRESS = "10:C6:FC:00:00:02";
    final Application mApp = RuntimeEnvironment.getApplication();
    final HeadUnit mHu = new HeadUnit();
    final SharedPreferences mPref = mApp.getSharedPreferences("AutoPlusPref", Context.MODE_PRIVATE);
    ActivityController<AutoPlusMainActivity> mController;
    AutoPlusMainActivity mMain;

    @Before
    public void setUp() {
        // a new process
        ReflectionHelpers.setStaticField(AutoPlusMainActivity.class, "sIBtService", null);
        AutoPlusMainActivity.mConnectedStatusFlag = false;
        AutoPlusMainActivity.mIsOfflineMode = false;
        AutoPlusMainActivity.mMhlStatusFlag = false;
        HeadUnitInfoParser.resetValues();
        PlayServicesStandIn.install(mApp);
        BluetoothAdapter.getDefaultAdapter().setName("Pixel 8");
        shadowOf(mApp).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN",
                "android.permission.ACCESS_FINE_LOCATION");
        mPref.edit().putBoolean("legal_checked", true).putBoolean("used", true).commit();
        shadowOf(mHu.pair()).setName("Head unit");
    }

    @After
    public void tearDown() {
        // a connect still waiting in the background is dropped, as when the screen leaves the front
        AutoPlusMainActivity.mIsAutoPulsForeground = false;
        BtService link = BoundServices.running(BtService.class);
        if (link != null) {
            link.close();
        }
        BtServerService bridge = BoundServices.running(BtServerService.class);
        if (bridge != null) {
            bridge.close();
        }
        ShadowBluetoothDevice.reset();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The launcher, then the screen it routes to. */
    AutoPlusMainActivity start() {
        Robolectric.buildActivity(CupidNavigator.class).setup();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AutoPlusMainActivity.class.getName(), intent.getComponent().getClassName());
        mController = Robolectric.buildActivity(AutoPlusMainActivity.class, intent).setup();
        mMain = mController.get();
        idle();
        return mMain;
    }

    /** Runs the main looper until the condition holds (asked once a round: it may take what it finds). */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    static int linkState() throws Exception {
        return AutoPlusMainActivity.getIBtService() == null ? -1 : AutoPlusMainActivity.getIBtService().getState();
    }

    /** Waits for the link, lets the main screen take message 5, then the head unit's build number. */
    void awaitLink(int matchNum) throws Exception {
        await("link up", () -> linkState() == 3);
        // the main screen has taken the link's message 5 before the head unit sends anything
        await("main screen linked", () -> AutoPlusMainActivity.mConnectedStatusFlag);
        mHu.sendBuildNumber(0, matchNum, "1.5", true);
    }

    void expect(String hex) throws Exception {
        byte[] frame = null;
        // the main screen's broadcasts may still be queued: keep its looper going
        for (long end = System.currentTimeMillis() + 20000; frame == null && System.currentTimeMillis() < end; ) {
            idle();
            frame = mHu.nextFrame(20);
        }
        assertEquals(hex, frame == null ? null : BtService.byte2Hex(frame, 0, frame.length));
    }

    public static View withText(View v, CharSequence text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog showing a text, or null. */
    static Dialog dialogWith(String text) {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog d : dialogs) {
            if (d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    void awaitDialog(int title) throws Exception {
        String text = mApp.getString(title);
        await("dialog " + text, () -> dialogWith(text) != null);
    }

    void clickInDialog(int label) {
        String text = mApp.getString(label);
        withText(dialogWith(text).getWindow().getDecorView(), text).performClick();
        idle();
    }

    boolean broadcastSent(String action, int msg) {
        for (Intent i : new ArrayList<>(shadowOf(mApp).getBroadcastIntents())) {
            if (action.equals(i.getAction()) && (msg < 0 || i.getIntExtra("msg", -1) == msg)) {
                return true;
            }
        }
        return false;
    }

    void awaitTiles(int... ids) throws Exception {
        TabsPagerAdapter tiles = ReflectionHelpers.getField(mMain, "mTabsPagerAdapter");
        int[] all = {R.id.remote_control, R.id.car_apps, R.id.share_location, R.id.last_mile,
                R.id.google_map_projection, R.id.live_traffic};
        await("tiles", () -> {
            int n = 0;
            for (int id : all) {
                boolean wanted = false;
                for (int w : ids) {
                    wanted |= w == id;
                }
                if (tiles.containsTile(id) != wanted) {
                    return false;
                }
                n += wanted ? 1 : 0;
            }
            return tiles.getTileNumber() == n;
        });
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.tabpager_relativelayout).getVisibility());
        assertEquals(View.GONE, mMain.findViewById(R.id.intro_relativelayout).getVisibility());
    }

    /** Clicks the tile with this title and returns the screen it starts. */
    Intent clickTile(int title) {
        View tile = withText(mMain.getWindow().getDecorView(), mApp.getString(title));
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        idle();
        return shadowOf(mApp).getNextStartedActivity();
    }

    /** The head unit is out of range: the socket the phone opens is closed. */
    void unreachable() throws IOException {
        mHu.pair().createRfcommSocketToServiceRecord(null).close();
    }

    static String nameFrame(String name) {
        StringBuilder hex = new StringBuilder(String.format("03%02x", name.length()));
        for (char c : (name + "000000000000000000").substring(0, 18).toCharArray()) {
            hex.append(String.format("%02x", (int) c));
        }
        return hex.toString();
    }

    /** On resume the main screen connects, sends the phone's name and keys and saves the address; Back asks first. */
    @Test
    public void connectsOnResumeAndOnConnect() throws Exception {
        mHu.accept();
        start();
        assertNotNull(dialogWith(mApp.getString(R.string.progressbar_connecting)));
        awaitLink(1);
        expect(nameFrame("Pixel 8"));
        expect("0020000000a8"); // ZOOM_IN: the app is in front
        expect("002000000074"); // SCROLL_LOCK: no second screen
        assertEquals(mHu.getAddress(), mPref.getString("BtAddr", null));
        assertTrue(dialogWith(mApp.getString(R.string.progressbar_connecting)) == null);

        // the link drops: the intro and the remote-disconnect dialog; Connect links again
        mHu.drop();
        awaitDialog(R.string.alert_dialog_bt_on_remote_disconnect_title);
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.intro_relativelayout).getVisibility());
        ShadowBluetoothDevice.reset();
        mHu.accept();
        clickInDialog(R.string.cancel);
        mMain.findViewById(R.id.home_button_connect).performClick();
        awaitLink(1);
        expect(nameFrame("Pixel 8"));

        mMain.onBackPressed();
        awaitDialog(R.string.exit_alarm_title);
        clickInDialog(R.string.ok);
        assertTrue(mMain.isFinishing());
    }

    /** The last used head unit is tried first; when it fails, the next paired one. */
    @Test
    public void triesTheLastUsedHeadUnitFirstThenTheNext() throws Exception {
        shadowOf(new HeadUnit(OTHER_ADDRESS).pair()).setName("Other head unit");
        mHu.accept();
        mPref.edit().putString("BtAddr", OTHER_ADDRESS).commit();
        unreachable();
        start();
        long end = System.currentTimeMillis() + 20000;
        while (!broadcastSent("org.garmin.Broadcaster", 7) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // the first attempt failed: the next one finds the head unit in range
        ShadowBluetoothDevice.reset();
        mHu.accept();
        awaitLink(1);
        expect(nameFrame("Pixel 8"));
        assertEquals(mHu.getAddress(), mPref.getString("BtAddr", null));
    }

    /** A new user's phone: Bluetooth off (its settings offered), then on with no head unit paired. */
    @Test
    public void bluetoothOffThenNoHeadUnitPaired() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        start();
        awaitDialog(R.string.alert_dialog_bt_off_title);
        clickInDialog(R.string.setting_BT);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(mApp).getNextStartedActivity().getAction());

        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        mApp.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        awaitDialog(R.string.alert_dialog_bt_on_no_paired_title);
        assertTrue(linkState() != 3);
    }

    /** A head unit that doesn't answer: the failure dialog; Retry once it is in range. */
    @Test
    public void failedConnectionOffersRetry() throws Exception {
        mHu.accept();
        unreachable();
        start();
        awaitDialog(R.string.retry);
        assertNotNull(dialogWith(mApp.getString(R.string.alert_dialog_bt_on_remote_disconnect_title)));
        ShadowBluetoothDevice.reset();
        mHu.accept();
        clickInDialog(R.string.retry);
        awaitLink(1);
        expect(nameFrame("Pixel 8"));
        assertEquals(mHu.getAddress(), mPref.getString("BtAddr", null));
    }

    /** A head unit too old for the app, then an app too old for the head unit (Play Store offered). */
    @Test
    public void headUnitOrAppNeedsAnUpdate() throws Exception {
        mHu.accept();
        start();
        awaitLink(0);
        awaitDialog(R.string.alert_dialog_need_update_headunit_title);
        assertNotNull(dialogWith(mApp.getString(R.string.alert_dialog_need_update_headunit_message)
                + "\n\n" + mApp.getString(R.string.alert_dialog_your_current_version) + "1.5"));

        ShadowBluetoothDevice.reset();
        mHu.accept();
        mMain.findViewById(R.id.home_button_connect).performClick();
        awaitLink(2);
        awaitDialog(R.string.alert_dialog_need_update_mobile_title);
        clickInDialog(R.string.update_by_google_play);
        assertEquals("market://details?id=" + mApp.getPackageName(),
                shadowOf(mApp).getNextStartedActivity().getData().toString());
    }

    /** The head unit's capabilities replace the intro with the tiles, are saved, and each tile opens its screen. */
    @Test
    public void capabilitiesGiveTheTiles() throws Exception {
        mHu.accept();
        start();
        awaitLink(1);
        mHu.sendCapabilities(false, 0, true, true, true, false, true);
        awaitTiles(R.id.remote_control, R.id.car_apps, R.id.share_location, R.id.last_mile,
                R.id.google_map_projection, R.id.live_traffic);
        for (int id : new int[]{R.id.car_apps, R.id.share_location, R.id.last_mile, R.id.google_map_projection, R.id.live_traffic}) {
            assertTrue(mPref.getBoolean(Integer.toString(id), false));
        }
        assertTrue(mPref.getBoolean("last_connected_headunit_supports_offline_features", false));

        assertEquals(RemoteControlActivity.class.getName(), clickTile(R.string.remote_ctrl).getComponent().getClassName());
        assertEquals(DragPinMapActivity.class.getName(), clickTile(R.string.share_location).getComponent().getClassName());
        assertEquals(ParkingAndDestinationActivity.class.getName(), clickTile(R.string.last_mile).getComponent().getClassName());
        assertEquals(GoogleMapProjectionActivity.class.getName(), clickTile(R.string.google_map_projection).getComponent().getClassName());
        assertEquals(LiveTrafficActivity.class.getName(), clickTile(R.string.live_traffic).getComponent().getClassName());
        // on Android 13 and later the car-apps tile only says so
        assertEquals(null, clickTile(R.string.car_apps));
        assertEquals(mApp.getString(R.string.feature_not_supported), ShadowToast.getTextOfLatestToast());
    }

    /** Which tiles a capability set gives, and the offline decision (last mile alone) that is saved with them. */
    @Test
    public void tilesAndOfflineDecisionFollowTheCapabilities() throws Exception {
        mHu.accept();
        start();
        awaitLink(1);
        mHu.sendCapabilities(false, 1, false, false, true, false, false);
        awaitTiles(R.id.remote_control, R.id.last_mile);
        assertTrue(mPref.getBoolean("last_connected_headunit_supports_offline_features", false));
        mHu.sendCapabilities(true, 2, true, false, false, false, false);
        awaitTiles(R.id.remote_control, R.id.car_apps, R.id.share_location);
        assertFalse(mPref.getBoolean("last_connected_headunit_supports_offline_features", true));
        assertFalse(mPref.getBoolean(Integer.toString(R.id.last_mile), true));
    }

    /**
     * The offline decision: back on the screen without a link after an offline-capable head unit,
     * the saved tiles without a link; Up leaves offline mode and connects.
     */
    @Test
    public void offlineModeAndUpReconnects() throws Exception {
        mPref.edit().putBoolean("last_connected_headunit_supports_offline_features", true)
                .putBoolean(Integer.toString(R.id.last_mile), true)
                .putBoolean(Integer.toString(R.id.share_location), true).commit();
        mHu.accept();
        unreachable();
        start();
        awaitDialog(R.string.retry);
        mController.pause().resume();
        idle();
        assertTrue(AutoPlusMainActivity.mIsOfflineMode);
        awaitTiles(R.id.remote_control, R.id.share_location, R.id.last_mile);
        assertTrue(linkState() != 3);

        ShadowBluetoothDevice.reset();
        mHu.accept();
        shadowOf(mMain).clickMenuItem(android.R.id.home);
        awaitLink(1);
        expect(nameFrame("Pixel 8"));
        assertFalse(AutoPlusMainActivity.mIsOfflineMode);
    }

    /** A head-unit touch-down (02 00 01 00 xx xx yy yy) as the link's reading thread plays it. */
    static void huTouch(int x, int y) throws InterruptedException {
        byte[] packet = {2, 0, 1, 0, (byte) (x >> 8), (byte) x, (byte) (y >> 8), (byte) y};
        Thread link = new Thread(() -> TwowayControlSimulateClass.twowayControlSimulate(packet));
        link.start();
        link.join();
        idle();
    }

    /** A tap on the head unit's screen (head-unit pixels), sent over the link. */
    void huTap(float x, float y) throws IOException {
        mHu.sendTouch(0, 0, Math.round(x), Math.round(y));
        mHu.sendTouch(3, 0, Math.round(x), Math.round(y));
    }

    /** The centre of a view on the head unit's display, in head-unit pixels for a 1280x700 head unit on 1280x720. */
    static float[] huCentre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new float[]{at[0] + v.getWidth() / 2f, (at[1] + v.getHeight() / 2f) * 700f / 720f};
    }

    /**
     * A launch request with no calibration saved: the calibration's three targets on the head unit's
     * display, its saved offsets and scales and its finish dialog, then the video browser; its return
     * sends Back. Calibrated, a calendar request opens the calendar, whose event location reaches the
     * head unit.
     */
    @Test
    public void launchRequestsCalibrateThenOpenTheApp() throws Exception {
        HeadUnitDisplay.connect();
        Robolectric.setupContentProvider(CalendarStandInProvider.class, CalendarContract.AUTHORITY);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, "Lunch");
        event.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() + 3600000);
        event.put(CalendarContract.Events.EVENT_LOCATION, "85 Pike St, Seattle");
        mApp.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        shadowOf(mApp).grantPermissions("android.permission.READ_CALENDAR");
        mHu.accept();
        start();
        awaitLink(1);
        mHu.sendLaunchApp(0);
        await("calibration", () -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent request = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CorrectTouchPointActivity.class.getName(), request.getComponent().getClassName());
        CorrectTouchPointActivity calibration = Robolectric.buildActivity(CorrectTouchPointActivity.class, request).setup().get();
        idle();
        Dialog presentation = ReflectionHelpers.getField(calibration, "mPresentation");
        View screen = presentation.getWindow().getDecorView();
        float[] centre = huCentre(screen.findViewById(R.id.centerBtn));
        huTap(centre[0], centre[1]);
        await("left-top target", () -> screen.findViewById(R.id.leftTopBtn).isShown());
        idle();
        float[] leftTop = huCentre(screen.findViewById(R.id.leftTopBtn));
        // the head unit's touch lands 6 pixels right of the target
        huTap(leftTop[0] + 6, leftTop[1]);
        await("target", () -> screen.findViewById(R.id.targetBtn).isShown());
        idle();
        float[] target = huCentre(screen.findViewById(R.id.targetBtn));
        huTap(target[0] + 6, target[1]);
        SharedPreferences saved = mApp.getSharedPreferences("CorrectTouchPoint", Context.MODE_PRIVATE);
        await("calibration saved", () -> saved.getBoolean("IsCorrected", false));
        // the head unit's whole pixels
        assertEquals(6f, saved.getFloat("MinusX", -1), 0.5);
        assertEquals(0f, saved.getFloat("MinusY", -1), 0.5);
        assertEquals(1f, saved.getFloat("ScaleX", -1), 0.001);
        assertEquals(720f / 700f, saved.getFloat("ScaleY", -1), 0.001);
        assertEquals(0, mApp.getSharedPreferences("HeadUnitProductType", Context.MODE_PRIVATE).getInt("TargetType", -1));
        withText(screen, mApp.getString(R.string.dialog_finish_calibration));
        withText(screen, mApp.getString(R.string.ok)).performClick();
        idle();
        assertTrue(calibration.isFinishing());
        assertEquals(1, shadowOf(calibration).getResultCode());

        shadowOf(mMain).receiveResult(request, 1, null);
        Intent browser = shadowOf(mApp).getNextStartedActivity();
        assertEquals(com.garmin.youtube_alishan.MainActivity.class.getName(), browser.getComponent().getClassName());
        while (mHu.nextFrame(300) != null) {
        }
        shadowOf(mMain).receiveResult(browser, Activity.RESULT_CANCELED, null);
        expect("002000000004");

        // calibrated for this head unit: the calendar opens at once
        mHu.sendLaunchApp(2);
        await("calendar", () -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent calendar = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AllInOneActivity.class.getName(), calendar.getComponent().getClassName());
        AllInOneActivity agenda = Robolectric.buildActivity(AllInOneActivity.class, calendar).setup().get();
        ListView events = agenda.findViewById(com.garmin.calendar.R.id.agenda_events_list);
        shadowOf(events).populateItems();
        events.performItemClick(events.getChildAt(0), 0, events.getItemIdAtPosition(0));
        idle();
        assertEquals("85 Pike St, Seattle", mHu.receiveLocation(20000));
        shadowOf(mMain).receiveResult(calendar, Activity.RESULT_CANCELED, null);
        expect("002000000004");
    }

    /**
     * The calibration's size guess from the first touch (on the centre target): 800x460, 1024x580 or
     * 1280x700, and the scales to the 1280x720 display it gives.
     */
    @Test
    public void calibrationGuessesTheHeadUnitSize() throws Exception {
        HeadUnitDisplay.connect();
        TwowayControlSimulateClass.setContext(mApp);
        int[][] touches = {{400, 230}, {512, 290}, {640, 350}, {430, 240}, {533, 200}};
        int[][] sizes = {{800, 460}, {1024, 580}, {1280, 700}, {1024, 580}, {1280, 700}};
        for (int i = 0; i < touches.length; i++) {
            CorrectTouchPointActivity calibration = Robolectric.buildActivity(CorrectTouchPointActivity.class).setup().get();
            huTouch(touches[i][0], touches[i][1]);
            android.graphics.Point size = ReflectionHelpers.getField(calibration, "mHeadUnitSize");
            assertEquals("touch " + i, new android.graphics.Point(sizes[i][0], sizes[i][1]), size);
            assertEquals(1280f / sizes[i][0], (float) ReflectionHelpers.getField(calibration, "mXScale"), 0.001);
            assertEquals(720f / sizes[i][1], (float) ReflectionHelpers.getField(calibration, "mYScale"), 0.001);
        }
    }

    /** The destination and parking spot the head unit sends are saved and announced to the last-mile screen. */
    @Test
    public void headUnitStringsAreSavedAndAnnounced() throws Exception {
        mHu.accept();
        start();
        awaitLink(1);
        String parking = "type=PARKING&47.61234&-122.33456&name=Level 3, Pike Street Garage";
        String destination = "type=DESTINATION&47.60970&-122.34220&name=Pike Place Market";
        mHu.sendString(parking);
        mHu.sendString(destination);
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(mApp);
        await("destination saved", () -> destination.equals(prefs.getString("saved.destionation.spot", null)));
        assertEquals(parking, prefs.getString("saved.parking.spot", null));
        assertTrue(prefs.getLong("last.parking.timestamp", 0) > 0);
        assertTrue(broadcastSent(ParkingAndDestinationActivity.EVENT_PARKING_SPOT_UPDATED, -1));
        assertTrue(broadcastSent(ParkingAndDestinationActivity.EVENT_DESTINATION_UPDATED, -1));
    }
}
