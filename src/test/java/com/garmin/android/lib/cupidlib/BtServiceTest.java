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
    private final List<Intent> mBroadcasts = new CopyOnWriteArrayList<>();
    private final List<ServiceController<BtService>> mServices = new ArrayList<>();
    private final BroadcastReceiver mRecorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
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
        ShadowBluetoothDevice.reset();
    }

    /** The real BtService bound, connected to the stand-in head unit. */
    private IBtService connect(HeadUnit hu) throws Exception {
        hu.pair();
        hu.accept();
        ServiceController<BtService> c = Robolectric.buildService(BtService.class).create();
        mServices.add(c);
        IBtService service = IBtService.Stub.asInterface(c.get().onBind(new Intent(mContext, BtService.class)));
        SendMsg.setBtService(service);
        service.connect(hu.getAddress());
        return service;
    }

    private Intent await(String action, Predicate<Intent> match) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i : mBroadcasts) {
                if (i.getAction().equals(action) && match.test(i)) {
                    return i;
                }
            }
            sleep(10);
        }
        throw new AssertionError("no " + action + " broadcast");
    }

    private Intent awaitMsg(int msg) {
        return await("org.garmin.Broadcaster", i -> i.getIntExtra("msg", -1) == msg);
    }

    private List<Integer> msgs() {
        List<Integer> r = new ArrayList<>();
        for (Intent i : mBroadcasts) {
            if (i.getAction().equals("org.garmin.Broadcaster")) {
                r.add(i.getIntExtra("msg", -1));
            }
        }
        return r;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] frame(String hex) {
        return HexStr2ByteArray.hexStringToByteArray(hex);
    }

    @Test
    public void matchingHeadUnitEndsConnected() throws Exception {
        HeadUnit hu = new HeadUnit();
        IBtService service = connect(hu);
        hu.sendBuildNumber(0, 1, "1.5", true);
        awaitMsg(5);
        hu.sendSafeMode(0);
        await("com.garmin.apps.cupid.safemode", i -> true);
        List<Integer> msgs = msgs();
        assertTrue(msgs.indexOf(2) < msgs.indexOf(5));
        assertTrue(!msgs.contains(10) && !msgs.contains(11) && !msgs.contains(6));
        assertEquals(3, service.getState());
        assertEquals(1.5f, HeadUnitInfoParser.sHeadunitBuildNum, 0f);
    }

    @Test
    public void matchNumberRule() throws Exception {
        // product type 1 expects match number 2, every other type 1
        int[][] cases = {{1, 1, 10}, {1, 3, 11}, {0, 2, 11}, {0, 0, 10}};
        for (int[] c : cases) {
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
        awaitMsg(6);
        assertEquals(0, service.getState());
    }
}
