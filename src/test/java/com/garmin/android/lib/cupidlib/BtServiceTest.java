package com.garmin.android.lib.cupidlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import headunit.stub.HeadUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BtServiceTest {
    private Context mContext;
    /**
     * Filled on the main looper and scanned by the test thread, so it is a copy-on-write list.
     */
    private final List<Intent> mBroadcasts = new CopyOnWriteArrayList<>();
    /**
     * Holds every service created, including each one from the loop in matchNumberRule, so
     * tearDown can close them all.
     */
    private final List<ServiceController<BtService>> mServices = new ArrayList<>();
    private final BroadcastReceiver mRecorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The Intent copy constructor keeps the action and extras as they were delivered.
            mBroadcasts.add(new Intent(intent));
        }
    };

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"org.garmin.Broadcaster", "com.garmin.apps.cupid.launchapp",
                "com.garmin.apps.cupid.safemode", "org.garmin.cupid.hutokeyboard",
                "org.garmin.cupid.headunit.string.data", "org.garmin.cupid.twoway.backkey"}) {
            filter.addAction(action);
        }
        mContext.registerReceiver(mRecorder, filter, Context.RECEIVER_EXPORTED);
    }

    @After
    public void tearDown() {
        for (ServiceController<BtService> c : mServices) {
            c.get().close();
        }
        // Resets the shadowed Bluetooth devices so that pairings do not carry into the next test.
        ShadowBluetoothDevice.reset();
    }

    /** The real BtService bound, connected to the stand-in head unit. */
    private IBtService connect(HeadUnit hu) throws Exception {
        // Pairing and accepting come first, so the head unit is ready when service.connect targets
        // its address.
        hu.pair();
        hu.accept();
        ServiceController<BtService> c = Robolectric.buildService(BtService.class).create();
        mServices.add(c);
        IBtService service = IBtService.Stub.asInterface(c.get().onBind(new Intent(mContext, BtService.class)));
        // Later tests call SendMsg with a null service and still see frames at the head unit,
        // which relies on the service registered here.
        SendMsg.setBtService(service);
        service.connect(hu.getAddress());
        return service;
    }

    private Intent await(String action, Predicate<Intent> match) {
        // Waits up to 20 s; each pass runs queued main-looper work, scans every recorded intent
        // and then sleeps 10 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i : mBroadcasts) {
                if (i.getAction().equals(action) && match.test(i)) {
                    return i;
                }
            }
            sleep(10);
        }
        // The failure lists the msg values seen so far, in arrival order.
        throw new AssertionError("no " + action + " broadcast; messages seen: " + msgs());
    }

    private Intent awaitMsg(int msg) {
        return await("org.garmin.Broadcaster", i -> i.getIntExtra("msg", -1) == msg);
    }

    private List<Integer> msgs() {
        List<Integer> r = new ArrayList<>();
        for (Intent i : mBroadcasts) {
            if (i.getAction().equals("org.garmin.Broadcaster")) {
                // A value of -1 marks a Broadcaster intent that has no msg extra.
                r.add(i.getIntExtra("msg", -1));
            }
        }
        return r;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt is wrapped so the polling helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private static byte[] frame(String hex) {
        // Expected frames are written as hex and turned into bytes for assertArrayEquals.
        return HexStr2ByteArray.hexStringToByteArray(hex);
    }

    @Test
    public void matchingHeadUnitEndsConnected() throws Exception {
        HeadUnit hu = new HeadUnit();
        IBtService service = connect(hu);
        // Product type 0 with match number 1 fits the rule in matchNumberRule, so the link goes on
        // to msg 5.
        hu.sendBuildNumber(0, 1, "1.5", true);
        awaitMsg(5);
        hu.sendSafeMode(0);
        await("com.garmin.apps.cupid.safemode", i -> true);
        List<Integer> msgs = msgs();
        // msg 2 must come before msg 5, and neither mismatch message (10, 11) nor the loss message
        // (6) may appear.
        assertTrue(msgs.indexOf(2) < msgs.indexOf(5));
        assertTrue(!msgs.contains(10) && !msgs.contains(11) && !msgs.contains(6));
        // A matched link ends in state 3, while a mismatched or dropped one falls back to 0.
        assertEquals(3, service.getState());
        // The version string "1.5" ends up in the static sHeadunitBuildNum as the float 1.5.
        assertEquals(1.5f, HeadUnitInfoParser.sHeadunitBuildNum, 0f);
    }

    @Test
    public void matchNumberRule() throws Exception {
        // product type 1 expects match number 2, every other type 1
        int[][] cases = {{1, 1, 10}, {1, 3, 11}, {0, 2, 11}, {0, 0, 10}};
        for (int[] c : cases) {
            // Both the broadcasts and the Bluetooth shadows are reset each round, so awaitMsg
            // cannot match a message from a previous case.
            mBroadcasts.clear();
            ShadowBluetoothDevice.reset();
            HeadUnit hu = new HeadUnit();
            IBtService service = connect(hu);
            hu.sendBuildNumber(c[0], c[1], "2.0", true);
            awaitMsg(c[2]);
            assertEquals(0, service.getState());
        }
    }

    @Test
    public void droppedLinkIsLost() throws Exception {
        HeadUnit hu = new HeadUnit();
        IBtService service = connect(hu);
        hu.sendBuildNumber(0, 1, "1.5", true);
        awaitMsg(5);
        hu.drop();
        // Dropping the link after a match must produce msg 6 and return the service to state 0.
        awaitMsg(6);
        assertEquals(0, service.getState());
    }

    @Test
    public void connectingToAnotherHeadUnitKeepsTheNewLink() throws Exception {
        IBtService service = connected(new HeadUnit());
        // the host hands out one socket at a time: the second head unit gets a new one
        ShadowBluetoothDevice.reset();
        HeadUnit second = new HeadUnit("10:C6:FC:00:00:02");
        second.pair();
        second.accept();
        // Cleared so that the msg checks below only see traffic after the switch.
        mBroadcasts.clear();
        service.connect(second.getAddress());
        second.sendBuildNumber(0, 1, "1.5", true);
        awaitMsg(5);
        second.sendSafeMode(4);
        // The safe-mode value 4 comes from the second head unit, which shows the new link carries
        // packets.
        assertEquals(4, await("com.garmin.apps.cupid.safemode", i -> true).getIntExtra("safemodeStatus", -1));
        // the replaced link is not reported lost, and the new one stays up
        assertTrue(!msgs().contains(6) && !msgs().contains(7));
        assertEquals(3, service.getState());
    }

    /**
     * Connects and waits for msg 5, the starting point for every later test.
     */
    private IBtService connected(HeadUnit hu) throws Exception {
        IBtService service = connect(hu);
        hu.sendBuildNumber(0, 1, "1.5", true);
        awaitMsg(5);
        return service;
    }

    @Test
    public void capabilitiesReachParserAndMessage12() throws Exception {
        HeadUnit hu = new HeadUnit();
        connected(hu);
        hu.sendCapabilities(true, 1, true, false, true, false, true);
        // msg 12 arrives once the capability packet has been parsed into the static flags checked
        // below.
        awaitMsg(12);
        assertTrue(HeadUnitInfoParser.sIsDtv && !HeadUnitInfoParser.sIsHdmi && HeadUnitInfoParser.sIsSendPoi);
        assertTrue(!HeadUnitInfoParser.sIsWatchForegroundApp && HeadUnitInfoParser.sIsLastMile);
        assertTrue(!HeadUnitInfoParser.sIsConnectionPage && HeadUnitInfoParser.sIsAutoPlusTraffic);
        // the build number of the first packet stays
        assertEquals(1, HeadUnitInfoParser.sHeadunitMatchNum);
    }

    @Test
    public void headUnitPacketsEndInTheirBroadcasts() throws Exception {
        HeadUnit hu = new HeadUnit();
        connected(hu);
        hu.sendLaunchApp(2);
        assertEquals(2, await("com.garmin.apps.cupid.launchapp", i -> true).getIntExtra("launchAppType", -1));
        hu.sendSafeMode(4);
        assertEquals(4, await("com.garmin.apps.cupid.safemode", i -> true).getIntExtra("safemodeStatus", -1));
        hu.sendKeyboardText("hello", 0, 0, 5);
        byte[] buffer = await("org.garmin.cupid.hutokeyboard", i -> true).getByteArrayExtra("mBuffer");
        // The buffer holds a five-byte header ahead of the text, and the text starts at offset 5.
        assertEquals("0105000005", TwowayControlSimulateClass.byte2Hex(buffer, 0, 5));
        assertEquals("hello", new String(buffer, 5, 5));
        String parking = "type=PARKING&47.61234&-122.33456&name=Level 3, Pike Street Garage";
        // The string is expected back unchanged in an extra named the same as its action.
        hu.sendString(parking);
        assertEquals(parking, await("org.garmin.cupid.headunit.string.data", i -> true)
                .getStringExtra("org.garmin.cupid.headunit.string.data"));
        hu.sendKey(4);
        // Key 4 must produce the back-key broadcast; its extras are not checked.
        await("org.garmin.cupid.twoway.backkey", i -> true);
    }

    @Test
    public void locationArrivesAndIsAnswered() throws Exception {
        HeadUnit hu = new HeadUnit();
        connected(hu);
        SendMsg.sendLocationMessage((IBtService) null, "  Home  ");
        // This short text goes out as two frames; the head unit's reply then arrives as msg 13
        // with SEND_LOCATION_RESPONSE set to 1.
        assertArrayEquals(frame("070001"), hu.nextFrame(2000));
        assertArrayEquals(frame("07040348" + "6f6d65"), hu.nextFrame(2000));
        hu.replyToLocation("Home");
        assertEquals(1, awaitMsg(13).getIntExtra(BtService.SEND_LOCATION_RESPONSE, -1));
    }

    @Test
    public void locationIsCutAt80BytesInChunksOf17() throws Exception {
        HeadUnit hu = new HeadUnit();
        connected(hu);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            text.append("\u00e9abc");
        }
        // 5 bytes per "\u00e9abc": the cut keeps the 16 that make 80 bytes
        SendMsg.sendLocationMessage((IBtService) null, text.toString());
        // The text is 30 repeats of 5 bytes, 150 bytes in all; cutting at 80 bytes keeps 16
        // repeats, which is 64 characters.
        assertEquals(text.substring(0, 64), hu.receiveLocation(2000));
        // 40 ASCII bytes go out as a lead frame followed by chunks of 17, 17 and 6 bytes.
        SendMsg.sendLocationMessage((IBtService) null, "0123456789012345678901234567890123456789");
        assertArrayEquals(frame("070001"), hu.nextFrame(2000));
        int[] sizes = {17, 17, 6};
        for (int i = 0; i < sizes.length; i++) {
            byte[] f = hu.nextFrame(2000);
            // Each chunk frame is three header bytes plus the payload: byte 1 holds the payload
            // length, and byte 2 is 3 on the last chunk and 2 on the earlier ones.
            assertEquals(3 + sizes[i], f.length);
            assertEquals(sizes[i], f[1]);
            assertEquals(i == sizes.length - 1 ? 3 : 2, f[2]);
        }
    }

    @Test
    public void sendMsgFramesArriveByteForByte() throws Exception {
        HeadUnit hu = new HeadUnit();
        connected(hu);
        // Each SendMsg helper produces one frame, which is compared byte for byte.
        SendMsg.sendBtnMessage((IBtService) null, "DPAD_LEFT");
        assertArrayEquals(frame("002000000015"), hu.nextFrame(2000));
        SendMsg.sendRemoteBtNameMessage(null, "Pixel", 5);
        // name right-padded with '0' to 18 bytes
        assertArrayEquals(frame("0305" + "506978656c" + "30303030303030303030303030"), hu.nextFrame(2000));
        SendMsg.sendSafeModeProjectionMessage((IBtService) null, true);
        assertArrayEquals(frame("0801"), hu.nextFrame(2000));
    }

    @Test
    public void keyboardTextGoesOutInFramesOfFiveChars() throws Exception {
        HeadUnit hu = new HeadUnit();
        IBtService service = connected(hu);
        java.util.concurrent.BlockingQueue<Integer> type = new java.util.concurrent.LinkedBlockingQueue<>();
        java.util.concurrent.BlockingQueue<String> text = new java.util.concurrent.LinkedBlockingQueue<>();
        java.util.concurrent.BlockingQueue<Integer> start = new java.util.concurrent.LinkedBlockingQueue<>();
        java.util.concurrent.BlockingQueue<Integer> before = new java.util.concurrent.LinkedBlockingQueue<>();
        java.util.concurrent.BlockingQueue<Integer> count = new java.util.concurrent.LinkedBlockingQueue<>();
        java.util.concurrent.BlockingQueue<String> key = new java.util.concurrent.LinkedBlockingQueue<>();
        // The keyboard thread takes its inputs from these queues; here type is queued last, after
        // the text and its three numbers.
        com.garmin.android.lib.cupidlib.keyboard.BtConsReadKbTextFromMobileBaseThread thread =
                new com.garmin.android.lib.cupidlib.keyboard.BtConsReadKbTextFromMobileBaseThread(
                        service, type, text, start, before, count, null, key);
        thread.start();
        text.add("hello world");
        start.add(0);
        before.add(0);
        count.add(11);
        type.add(1);
        // text right-padded with '0' to 15 bytes
        String zeros = "3030303030303030303030303030";
        // The 11 characters split into frames of 5, 5 and 1, so the last frame has 14 padding
        // bytes instead of 10.
        assertArrayEquals(frame("010500000b" + "68656c6c6f" + zeros.substring(0, 20)), hu.nextFrame(2000));
        assertArrayEquals(frame("0105050006" + "20776f726c" + zeros.substring(0, 20)), hu.nextFrame(2000));
        assertArrayEquals(frame("01010a0001" + "64" + zeros), hu.nextFrame(2000));
        // Stops the reader thread started above.
        thread.cancel();
    }
}
