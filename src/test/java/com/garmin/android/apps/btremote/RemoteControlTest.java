package com.garmin.android.apps.btremote;

import static android.os.Looper.getMainLooper;
import static com.garmin.android.apps.autoplus.MainScreenTest.await;
import static com.garmin.android.apps.autoplus.MainScreenTest.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garmin.android.apps.autoplus.AutoPlusMainActivity;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.lib.cupidlib.BtService;
import com.garmin.android.lib.cupidlib.HeadUnitInfoParser;
import com.garmin.android.lib.cupidlib.HexStr2ByteArray;
import com.garmin.android.lib.cupidlib.SafeModeManager;
import com.garmin.android.lib.cupidlib.keyboard.KeyboardEditText;
import com.garmin.host.BoundServices;
import com.garmin.host.PhoneInputDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import headunit.stub.HeadUnit;

/**
 * The remote-control jobs from the main screen, checked at the stand-in head unit: keys, swipes and
 * long presses, the phone keyboard both ways, the touch pad and the remote tutorial.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneInputDispatcher.class)
public class RemoteControlTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final HeadUnit mHu = new HeadUnit();
    private AutoPlusMainActivity mMain;

    /** The main screen bound to the real BtService, linked to the stand-in head unit. */
    @Before
    public void setUp() throws Exception {
        // a new process: no service bound yet, no safe-mode manager
        ReflectionHelpers.setStaticField(AutoPlusMainActivity.class, "sIBtService", null);
        ReflectionHelpers.setStaticField(SafeModeManager.class, "mInstance", null);
        mHu.pair();
        mHu.accept();
        mMain = Robolectric.buildActivity(AutoPlusMainActivity.class).setup().get();
        idle();
        AutoPlusMainActivity.getIBtService().connect(mHu.getAddress());
        mHu.sendBuildNumber(0, 1, "1.5", true);
        // the link is up and the main screen has taken its message 5: state 3 is set before that
        // broadcast goes out
        await("main screen linked", () -> AutoPlusMainActivity.mConnectedStatusFlag);
        assertEquals(3, AutoPlusMainActivity.getIBtService().getState());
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
        ShadowBluetoothDevice.reset();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private void expect(String hex) throws Exception {
        assertArrayEquals(hex, HexStr2ByteArray.hexStringToByteArray(hex), mHu.nextFrame(10000));
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The head unit's ALT_LEFT, which opens the keyboard on the screen in front. */
    private KeyboardActivity keyboard() throws Exception {
        mHu.sendKey(KeyEvent.KEYCODE_ALT_LEFT);
        // the main screen's permission request (no component) stays below the keyboard's start
        await("keyboard", () -> shadowOf(mApp).peekNextStartedActivity() != null
                && shadowOf(mApp).peekNextStartedActivity().getComponent() != null);
        return next(KeyboardActivity.class);
    }

    /** Main screen, capabilities from the head unit, then the remote-control tile. */
    private RemoteControlActivity openRemote(boolean dtv, boolean connectionPage) throws Exception {
        mHu.sendCapabilities(dtv, 1, false, false, false, connectionPage, false);
        View[] found = new View[1];
        await("remote-control tile", () -> HeadUnitInfoParser.sIsDtv == dtv && HeadUnitInfoParser.sIsConnectionPage == connectionPage
                && (found[0] = withText(mMain.getWindow().getDecorView(), mMain.getString(R.string.remote_ctrl))) != null);
        View tile = found[0];
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        RemoteControlActivity remote = next(RemoteControlActivity.class);
        // what the main screen sent on connecting (the phone's name)
        while (mHu.nextFrame(300) != null) {
        }
        return remote;
    }

    private static void touch(Activity a, int action, float x, float y, long time) {
        MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void swipe(Activity a, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, fromX, fromY, t);
        touch(a, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, t + 50);
        touch(a, MotionEvent.ACTION_UP, toX, toY, t + 100);
    }

    /** A tap on the laid-out screen where the key is drawn: the view found there takes it. */
    private static void tap(Activity a, int id) {
        idle();
        View key = a.findViewById(id);
        int[] at = new int[2];
        key.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, at[0] + key.getWidth() / 2f, at[1] + key.getHeight() / 2f, t);
        touch(a, MotionEvent.ACTION_UP, at[0] + key.getWidth() / 2f, at[1] + key.getHeight() / 2f, t + 50);
        idle();
    }

    @Test
    public void keysSwipesAndLongPressReachTheHeadUnit() throws Exception {
        RemoteControlActivity remote = openRemote(false, false);
        remote.findViewById(R.id.button_home).performClick();
        expect("002000000003");
        remote.findViewById(R.id.button_dpad_left).performClick();
        expect("002000000015");
        remote.findViewById(R.id.button_enter).performClick();
        expect("002000000042");
        remote.findViewById(R.id.button_volune_up).performClick();
        expect("002000000018");
        swipe(remote, 1000, 300, 100, 300);
        expect("00200000008d");
        swipe(remote, 100, 300, 1000, 300);
        expect("00200000008e");
        // a swipe up shows the menu row, a swipe down the top row: each key takes its own taps
        int[] keys = {R.id.button_phone, R.id.button_apps, R.id.button_setting, R.id.button_home, R.id.button_media,
                R.id.button_navi};
        String[] codes = {"85", "86", "87", "03", "83", "84"};
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                swipe(remote, 1000, i == 0 ? 450 : 50, 1000, i == 0 ? 50 : 450);
            }
            tap(remote, keys[i]);
            expect("0020000000" + codes[i]);
        }
        // hold rewind: one rewind key, then play on release
        View rewind = remote.findViewById(R.id.button_media_rewind);
        rewind.performLongClick();
        expect("002000000059");
        rewind.performClick();
        expect("00200000007e");
        assertNull(mHu.nextFrame(300));
        // the link drops: the screen closes
        mHu.drop();
        await("remote closed", remote::isFinishing);
    }

    /** Every key of the pad by its tag; DTV and connection-page head units retag the menu keys. */
    @Test
    public void keyTable() throws Exception {
        RemoteControlActivity remote = openRemote(true, true);
        int[] ids = {R.id.button_home, R.id.button_media, R.id.button_navi, R.id.button_phone, R.id.button_apps,
                R.id.button_setting, R.id.button_back, R.id.button_mute, R.id.button_dpad_top, R.id.button_dpad_down,
                R.id.button_dpad_right, R.id.button_volune_down, R.id.button_play_pause, R.id.button_fast_forward};
        String[] codes = {"83", "84", "85", "8b", "86", "87", "04", "a4", "13", "14", "16", "19", "55", "57"};
        for (int i = 0; i < ids.length; i++) {
            remote.findViewById(ids[i]).performClick();
            expect("0020000000" + codes[i]);
        }
        // a held back key is home on these head units
        remote.findViewById(R.id.button_back).performLongClick();
        expect("002000000003");
        // a key without a table entry sends nothing (not the previous key again)
        com.garmin.android.lib.cupidlib.SendMsg.sendBtnMessage(AutoPlusMainActivity.getIBtService(), "PALY");
        assertNull(mHu.nextFrame(300));
    }

    private static String text(String s) {
        StringBuilder hex = new StringBuilder();
        for (char c : (s + "000000000000000").substring(0, 15).toCharArray()) {
            hex.append(String.format("%02x", (int) c));
        }
        return hex.toString();
    }

    /** ALT_LEFT opens the keyboard; typing, a paste in chunks of five, a deletion and Enter go out. */
    @Test
    public void phoneKeyboardTypesOnTheHeadUnit() throws Exception {
        openRemote(false, false);
        KeyboardActivity keyboard = keyboard();
        // one key press, one keyboard
        for (Intent i; (i = shadowOf(mApp).getNextStartedActivity()) != null; ) {
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(KeyboardActivity.class.getName()));
        }
        assertTrue(!keyboard.isFinishing());
        expect("002000000071");
        KeyboardEditText edit = keyboard.findViewById(com.garmin.android.lib.cupidlib.R.id.edit_edittext);
        edit.getText().append("h");
        edit.getText().append("i");
        expect("0101000001" + text("h"));
        expect("0101010001" + text("i"));
        edit.getText().insert(2, " there!");
        expect("0105020007" + text(" ther"));
        expect("0102070002" + text("e!"));
        edit.getText().delete(8, 9);
        expect("0101080100" + text(""));
        keyboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        keyboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        expect("002000000042");
        assertNull(mHu.nextFrame(300));
        assertEquals("hi there", edit.getText().toString());
    }

    /**
     * An edit made on the head unit's keyboard changes the phone's text field; in multi-byte UTF-8
     * its length counts bytes, not characters.
     */
    @Test
    public void headUnitEditReachesThePhone() throws Exception {
        openRemote(false, false);
        KeyboardActivity keyboard = keyboard();
        KeyboardEditText edit = keyboard.findViewById(com.garmin.android.lib.cupidlib.R.id.edit_edittext);
        mHu.sendKeyboardText("hello", 0, 0, 5);
        await("hello", () -> "hello".equals(edit.getText().toString()));
        mHu.sendKeyboardText("J", 0, 1, 1);
        await("Jello", () -> "Jello".equals(edit.getText().toString()));
        mHu.sendKeyboardText("", 3, 2, 0);
        await("Jel", () -> "Jel".equals(edit.getText().toString()));
        mHu.sendKeyboardText("Grüße", 3, 0, 5);
        await("JelGrüße", () -> "JelGrüße".equals(edit.getText().toString()));
        mHu.sendKeyboardText(" 日本", 8, 0, 3);
        await("JelGrüße 日本", () -> "JelGrüße 日本".equals(edit.getText().toString()));
        // the keyboard text and the safe mode come from the app's own link: other apps can't send them
        int own = 0;
        for (ShadowApplication.Wrapper r : shadowOf(mApp).getRegisteredReceivers()) {
            if (r.intentFilter.hasAction("org.garmin.cupid.hutokeyboard") || r.intentFilter.hasAction("com.garmin.apps.cupid.safemode")) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, r.flags & Context.RECEIVER_NOT_EXPORTED);
                own++;
            }
        }
        assertEquals(2, own);
    }

    private static void touch(Activity a, int action, float[][] points, long time) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        MotionEvent e = MotionEvent.obtain(0, time, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The host opens the touch pad: a two-finger touch becomes touch frames (x * 0.42, (y - 150) * 0.5). */
    @Test
    public void touchPadSendsATwoFingerTouch() throws Exception {
        openRemote(false, false);
        Activity pad = Robolectric.buildActivity(RemoteTouchPadActivity.class).setup().get();
        long t = SystemClock.uptimeMillis();
        float[] a = {500, 450};
        float[] b = {700, 651};
        touch(pad, MotionEvent.ACTION_DOWN, new float[][]{a}, t);
        expect("020001" + "00" + "00d2" + "0096" + "000000000000000000000000");
        touch(pad, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[][]{a, b}, t + 10);
        expect("020102" + "00" + "00d2" + "0096" + "01" + "0126" + "00fa" + "00000000000000");
        touch(pad, MotionEvent.ACTION_MOVE, new float[][]{a, {800, 651}}, t + 20);
        expect("020202" + "00" + "00d2" + "0096" + "01" + "0150" + "00fa" + "00000000000000");
        touch(pad, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[][]{a, {800, 651}}, t + 30);
        expect("020402" + "00" + "00d2" + "0096" + "01" + "0150" + "00fa" + "00000000000000");
        touch(pad, MotionEvent.ACTION_UP, new float[][]{a}, t + 40);
        expect("020301" + "00" + "00d2" + "0096" + "000000000000000000000000");
        // above the 150-pixel offset the y scales below zero: nothing goes out
        touch(pad, MotionEvent.ACTION_DOWN, new float[][]{{500, 140}}, t + 50);
        assertNull(mHu.nextFrame(300));
    }

    /**
     * The touch pad goes on after a two-finger touch that the system cancels, and after the second
     * finger lifts while the first lies above the 150-pixel offset: the next one-finger move is sent.
     */
    @Test
    public void touchPadGoesOnAfterACancelAndALiftAboveTheOffset() throws Exception {
        openRemote(false, false);
        Activity pad = Robolectric.buildActivity(RemoteTouchPadActivity.class).setup().get();
        long t = SystemClock.uptimeMillis();
        float[] a = {500, 450};
        float[] b = {700, 651};
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(pad, MotionEvent.ACTION_DOWN, new float[][]{a}, t);
        expect("020001" + "00" + "00d2" + "0096" + "000000000000000000000000");
        touch(pad, secondDown, new float[][]{a, b}, t + 10);
        expect("020102" + "00" + "00d2" + "0096" + "01" + "0126" + "00fa" + "00000000000000");
        touch(pad, MotionEvent.ACTION_CANCEL, new float[][]{a, b}, t + 20);
        touch(pad, MotionEvent.ACTION_DOWN, new float[][]{a}, t + 30);
        expect("020001" + "00" + "00d2" + "0096" + "000000000000000000000000");
        touch(pad, MotionEvent.ACTION_MOVE, new float[][]{a}, t + 40);
        expect("020201" + "00" + "00d2" + "0096" + "000000000000000000000000");
        // the first finger above the offset while the second lifts: nothing goes out for it
        touch(pad, secondDown, new float[][]{a, b}, t + 50);
        expect("020102" + "00" + "00d2" + "0096" + "01" + "0126" + "00fa" + "00000000000000");
        touch(pad, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][]{{500, 100}, b}, t + 60);
        touch(pad, MotionEvent.ACTION_MOVE, new float[][]{a}, t + 70);
        expect("020201" + "00" + "00d2" + "0096" + "000000000000000000000000");
    }

    /** The tutorial from the remote's menu: four pages, DTV images, Go on the last page. */
    @Test
    public void remoteTutorialOnADtvHeadUnit() throws Exception {
        RemoteControlActivity remote = openRemote(true, false);
        shadowOf(remote).clickMenuItem(R.id.actionbar_item_qa);
        RemoteTutorial tutorial = next(RemoteTutorial.class);
        ViewPager pager = tutorial.findViewById(R.id.toturial_pager);
        assertEquals(4, pager.getAdapter().getCount());
        View page = ((RemoteTutorialPagerAdapter) pager.getAdapter()).getItem(0).getView();
        GradientDrawable image = (GradientDrawable) page.findViewById(R.id.toturial_image).getBackground();
        assertEquals(0xFFFB8C00, image.getColor().getDefaultColor());
        pager.setCurrentItem(3);
        idle();
        page = ((RemoteTutorialPagerAdapter) pager.getAdapter()).getItem(3).getView();
        assertEquals(tutorial.getString(R.string.remote_page_four_title),
                ((TextView) page.findViewById(R.id.toturial_title_text)).getText().toString());
        page.findViewById(R.id.toturial_button_go).performClick();
        assertEquals(AutoPlusMainActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    /** The remote tutorial turned with the phone: its pages are made again, Go still on the last. */
    @Test
    public void remoteTutorialIsMadeAgainAfterARotation() throws Exception {
        ActivityController<RemoteTutorial> tutorial = Robolectric.buildActivity(RemoteTutorial.class).setup();
        ((ViewPager) tutorial.get().findViewById(R.id.toturial_pager)).setCurrentItem(3);
        idle();
        tutorial.recreate();
        idle();
        ViewPager pager = tutorial.get().findViewById(R.id.toturial_pager);
        assertEquals(3, pager.getCurrentItem());
        View go = tutorial.get().findViewById(R.id.toturial_button_go);
        assertEquals(View.VISIBLE, go.getVisibility());
        View page = go;
        while (page.getParent() != pager) {
            page = (View) page.getParent();
        }
        assertEquals(tutorial.get().getString(R.string.remote_page_four_title),
                ((TextView) page.findViewById(R.id.toturial_title_text)).getText().toString());
    }
}
