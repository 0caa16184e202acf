package com.garmin.android.lib.cupidlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import headunit.stub.HeadUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BtServerServiceTest {
    private ServiceController<BtServerService> mController;
    private IBtService mServer;
    /**
     * Written from the listener callback and read by the test thread while it polls, so it is a
     * copy-on-write list; it keeps every state in arrival order, so tests can check the last one
     * or count them.
     */
    private final List<Integer> mStates = new CopyOnWriteArrayList<>();
    private HeadUnit mHeadUnit;
    /**
     * A loopback listener with a backlog of one; tests pass its port to the head unit so that the
     * service connects here.
     */
    private ServerSocket mTcp;

    @Before
    public void setUp() throws Exception {
        mController = Robolectric.buildService(BtServerService.class).create();
        mServer = IBtService.Stub.asInterface(mController.get().onBind(
                new Intent(RuntimeEnvironment.getApplication(), BtServerService.class)));
        SendMsg.setBtServerService(mServer);
        mServer.setTrafficStateListener(new ITrafficStateListener.Stub() {
            @Override
            public void onTrafficStateChanged(int state) {
                mStates.add(state);
            }
        });
        mHeadUnit = new HeadUnit();
        mHeadUnit.pair();
        mServer.listen();
        mHeadUnit.connectTo(mController.get());
        // the phone's handshake on accept
        assertArrayEquals(Arrays.copyOf(new byte[]{0x0c, 1}, 20), mHeadUnit.nextFrame(2000));
        // Port 0 lets the OS pick a free port, and the 5 s accept timeout makes a test fail rather
        // than hang when the service never connects.
        mTcp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        mTcp.setSoTimeout(5000);
    }

    @After
    public void tearDown() throws Exception {
        mServer.close();
        mTcp.close();
    }

    @Test
    public void trafficIsRelayedThroughALocalServer() throws Exception {
        mHeadUnit.sendHandshakeResponse();
        // With a network present, the state frame that follows the handshake response ends in 4;
        // noNetworkIsReported gets 3 in the same place.
        assertArrayEquals(Arrays.copyOf(new byte[]{0x0c, 0x0b, 4}, 20), mHeadUnit.nextFrame(2000));
        mHeadUnit.requestServerHost(mTcp.getLocalPort());
        try (Socket client = mTcp.accept()) {
            // relayed checks that the request arrives byte for byte and returns it, so the answer
            // below is built from exactly what the server read.
            byte[] got = relayed(client, "GET /traffic?area=47.6,-122.3".getBytes(StandardCharsets.UTF_8));
            // the local server answers with what it got, upper-cased and counted
            byte[] answer = (new String(got, StandardCharsets.UTF_8).toUpperCase() + " " + got.length)
                    .getBytes(StandardCharsets.UTF_8);
            client.getOutputStream().write(answer);
            client.getOutputStream().flush();
            // The fetch is tagged 7, and the reply must echo that order, carry the server's answer
            // unchanged and pass its checksum.
            mHeadUnit.fetch(1024, 7);
            HeadUnit.TrafficData data = mHeadUnit.receiveTrafficData(5000);
            assertEquals(7, data.order);
            assertArrayEquals(answer, data.data);
            assertTrue(data.md5Matches);
        }
        // After a successful relay, the service still reports the connected state.
        assertEquals(BtServerService.TRAFFIC_STATE_CONNECTED, mServer.getTrafficState());
    }

    @Test
    public void trafficNamingTheServerHostKeywordIsRelayed() throws Exception {
        mHeadUnit.sendHandshakeResponse();
        mHeadUnit.nextFrame(2000);
        mHeadUnit.requestServerHost(mTcp.getLocalPort());
        try (Socket client = mTcp.accept()) {
            // Without this timeout, a request that never arrived would block the read loop in
            // relayed forever instead of failing the test.
            client.setSoTimeout(5000);
            // The payload contains the word ServerHost; the test only requires that it still
            // reaches the local server unchanged.
            relayed(client, "GET /help?topic=ServerHost".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The head unit sends the request; the local server reads it whole. */
    private byte[] relayed(Socket client, byte[] request) throws Exception {
        mHeadUnit.sendTrafficData(request);
        InputStream in = client.getInputStream();
        byte[] got = new byte[request.length];
        int n = 0;
        // read can return fewer bytes than requested, so the loop keeps filling from offset n
        // until the full request length has arrived.
        while (n < got.length) {
            n += in.read(got, n, got.length - n);
        }
        assertArrayEquals(request, got);
        return got;
    }

    @Test
    public void serverHostAskedAgainAfterAFailedConnectIsReached() throws Exception {
        mHeadUnit.sendHandshakeResponse();
        mHeadUnit.nextFrame(2000);
        int closedPort;
        // Opening and immediately closing a socket gives a loopback port with nothing listening,
        // so the service's connect there is refused.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = gone.getLocalPort();
        }
        mHeadUnit.requestServerHost(closedPort);
        // The failed connect must surface as QUERY_TIMEOUT before the host is requested again,
        // this time with the live port.
        await(() -> mStates.contains(BtServerService.TRAFFIC_STATE_QUERY_TIMEOUT));
        mHeadUnit.requestServerHost(mTcp.getLocalPort());
        try (Socket client = mTcp.accept()) {
            assertTrue(client.isConnected());
        }
    }

    @Test
    public void fetchBrokenByTheServerIsAnsweredEmpty() throws Exception {
        mHeadUnit.sendHandshakeResponse();
        mHeadUnit.nextFrame(2000);
        mHeadUnit.requestServerHost(mTcp.getLocalPort());
        try (Socket client = mTcp.accept()) {
            // once the phone reports its connect (after the handshake's report), the server resets it
            await(() -> mStates.size() == 2);
            // Linger on with a zero timeout makes close send a TCP reset instead of a normal
            // close, so the service sees a broken connection rather than an ended one.
            client.setSoLinger(true, 0);
            client.close();
            mHeadUnit.fetch(1024, 7);
            HeadUnit.TrafficData data = mHeadUnit.receiveTrafficData(5000);
            assertEquals(7, data.order);
            // The broken fetch is still answered, with its order 7, an empty payload and a
            // checksum that matches the empty data.
            assertArrayEquals(new byte[0], data.data);
            assertTrue(data.md5Matches);
        }
        // The reset leaves the service in QUERY_TIMEOUT, not in the connected state.
        assertEquals(BtServerService.TRAFFIC_STATE_QUERY_TIMEOUT, mServer.getTrafficState());
    }

    /**
     * Polls every 20 ms for up to 5 s, then asserts once more, so a timeout fails on the
     * condition's final value.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void noNetworkIsReported() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set before the handshake response, the state frame that follows
        // ends in 3 rather than 4.
        shadowOf(cm).setActiveNetworkInfo(null);
        mHeadUnit.sendHandshakeResponse();
        assertArrayEquals(Arrays.copyOf(new byte[]{0x0c, 0x0b, 3}, 20), mHeadUnit.nextFrame(2000));
        assertEquals(BtServerService.TRAFFIC_STATE_NO_NETWORK, mServer.getTrafficState());
        assertEquals(Integer.valueOf(BtServerService.TRAFFIC_STATE_NO_NETWORK), mStates.get(mStates.size() - 1));
    }

    @Test
    public void silentServerEndsInQueryTimeout() throws Exception {
        mHeadUnit.sendHandshakeResponse();
        mHeadUnit.nextFrame(2000);
        mHeadUnit.requestServerHost(mTcp.getLocalPort());
        try (Socket client = mTcp.accept()) {
            // The accepted client never writes anything, so this fetch can only end when the
            // service's own wait runs out.
            mHeadUnit.fetch(1024, 1);
            // the phone waits 15 s for the server's answer, then reports the fetch's end
            long end = System.currentTimeMillis() + 25000;
            while (!mStates.contains(BtServerService.TRAFFIC_STATE_QUERY_TIMEOUT) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(Integer.valueOf(BtServerService.TRAFFIC_STATE_QUERY_TIMEOUT), mStates.get(mStates.size() - 1));
            // No frame follows within 100 ms, so a timed-out fetch sends nothing back to the head
            // unit, unlike the reset case, which answers with empty data.
            assertEquals(null, mHeadUnit.nextFrame(100));
            assertEquals(BtServerService.TRAFFIC_STATE_QUERY_TIMEOUT, mServer.getTrafficState());
        }
    }
}
