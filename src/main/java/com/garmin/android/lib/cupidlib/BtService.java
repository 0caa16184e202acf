/*
 * Manages one RFCOMM Bluetooth link to a head unit as a bound Android service that clients drive
 * through the IBtService binder. connect() starts a ConnectThread that blocks in socket.connect()
 * and then calls connected(), which starts a ConnectedThread; that thread reads 20-byte packets
 * and passes each one to TwowayControlSimulateClass. mState and both thread fields are guarded by
 * the service's monitor, and mConnectAttempt keeps threads from an older attempt from reporting
 * failures. Every state change and event goes out through broadcastBtStatus as an intent carrying
 * an int "msg" extra. close() ends the service and stops most of those broadcasts.
 */
package com.garmin.android.lib.cupidlib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

public class BtService extends Service {
    private static final String TAG = "BtService";
    // Debug output switch
    private static final boolean D = false;
    private static String PACKAGE_NAME;
    /**
     * Stays -1 until onCreate sets STATE_NONE; every other write goes through the synchronized
     * setState.
     */
    private int mState = -1;

    /**
     * Size of every packet buffer read from the socket and handed to TwowayControlSimulateClass.
     */
    private static final int PROTO_LEN = 20;

    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;

    /**
     * Each ConnectThread constructor writes this field and then copies it into its own mmSocket,
     * so later code uses the per-thread copy.
     */
    private static BluetoothSocket mBluetoothSocket;
    /**
     * Holds the application context weakly; close() sets it to null, which ConnectedThread.run and
     * broadcastBtStatus both check.
     */
    private static WeakReference<Context> mContext;
    private static final UUID MY_UUID_SECURE = UUID.fromString("fa87c0d0-afac-11de-8a39-0800200c9a66");

    /**
     * Set by stop(reset) and read by clients through getReset().
     */
    private boolean mReset;
    /**
     * Counts connect() calls. The threads of an older attempt leave the state to the newer one, so
     * their failures report nothing.
     */
    private volatile int mConnectAttempt;

    private static final int PROTO_END_POS = 19;

    /**
     * Public static flag that the binder's getSendTouch() returns.
     */
    public static boolean mSendTouch = true;

    /**
     * Created lazily by broadcastBtStatus and reused for every broadcast.
     */
    private Intent mBtStateIntent;

    public static final String SEND_LOCATION_RESPONSE = "SEND_LOCATION_RESPONSE";

    public static final class SendLocationResponse {
        public static final int FAIL = 0;
        public static final int SUCCESS = 1;
        public static final int CHECK_LOCATION_REQUEST = 2;
    }

    public BtService() {
        mReset = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned directly rather than through setState, so no broadcast is sent when the service
        // is created.
        mState = CupidConstants.BluetoothSocketState.STATE_NONE;
        mContext = new WeakReference<>(getApplicationContext());
        PACKAGE_NAME = getApplicationContext().getPackageName();
    }

    /**
     * Synchronized so state and threads change together; each call broadcasts
     * MESSAGE_STATE_CHANGE, unless close() has already cleared mContext.
     */
    private synchronized void setState(int state) {
        mState = state;
        broadcastBtStatus(CupidConstants.BluetoothStateMessage.MESSAGE_STATE_CHANGE);
    }

    public synchronized int getState() {
        return mState;
    }

    public boolean getReset() {
        return mReset;
    }

    /**
     * Cancels any connect or read thread and moves to STATE_LISTEN; no listening socket is opened
     * here.
     */
    public synchronized void start() {

        if ( mConnectThread != null ) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if ( mConnectedThread != null ) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        setState(CupidConstants.BluetoothSocketState.STATE_LISTEN);
    }

    /**
     * The counter is raised before anything else, under the lock, so each new thread captures the
     * new value and any older thread sees a mismatch. Two broadcasts follow the new thread: the
     * state change and then the literal code 2.
     */
    public synchronized void connect(BluetoothDevice device) {
        mConnectAttempt++;
        if ( mState == CupidConstants.BluetoothSocketState.STATE_CONNECTING ) {
            if ( mConnectThread != null ) {
                mConnectThread.cancel();
                mConnectThread = null;
            }
        }

        if ( mConnectedThread != null ) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        mConnectThread = new ConnectThread(device);
        mConnectThread.start();

        setState(CupidConstants.BluetoothSocketState.STATE_CONNECTING);
        broadcastBtStatus(2);
    }

    /**
     * Called from ConnectThread.run outside the lock. The new ConnectedThread is assigned in the
     * same synchronized block that sets STATE_CONNECTED, so write() never sees that state paired
     * with an older thread.
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device, final String socketType) {
        if ( mConnectThread != null ) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if ( mConnectedThread != null ) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        mConnectedThread = new ConnectedThread(socket, socketType);

        setState(CupidConstants.BluetoothSocketState.STATE_CONNECTED);
        broadcastBtStatus(CupidConstants.BluetoothStateMessage.MESSAGE_CONNECTED);
        // Reading starts after the link is announced, so the head unit's first packets are never
        // reported before the link itself.
        mConnectedThread.start();
    }

    /**
     * Cancels both threads, calls HeadUnitInfoParser.resetValues() and returns to STATE_NONE.
     * connectionFailed, connectionLost and close all end here with reset false.
     */
    public synchronized void stop(boolean reset) {
        mReset = reset;

        if ( mConnectThread != null ) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if ( mConnectedThread != null ) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        HeadUnitInfoParser.resetValues();
        setState(CupidConstants.BluetoothSocketState.STATE_NONE);
    }

    /**
     * Takes a snapshot of the thread under the lock but writes outside it, so a blocking stream
     * write never holds the service monitor. Data is dropped silently unless the state is
     * STATE_CONNECTED.
     */
    public void write(byte[] data) {
        ConnectedThread r;
        synchronized (this) {
            if ( mState != CupidConstants.BluetoothSocketState.STATE_CONNECTED )
                return;
            r = mConnectedThread;
        }

        r.write(data);
    }

    /**
     * One instance per connect() call; mmAttempt captures mConnectAttempt during construction,
     * inside connect()'s synchronized block after the increment.
     */
    private class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;
        private final String mSocketType = "Secure";
        private final boolean mSocketSuccessful = false;
        private final int mmAttempt = mConnectAttempt;

        public ConnectThread(BluetoothDevice device) {
            mmDevice = device;

            try {
                mBluetoothSocket = device.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
            } catch (IOException e) {
                Log.e(TAG, "ConnectThread Socket Type: " + mSocketType + "create() failed", e);
                // A socket-creation failure is reported as MESSAGE_ILLEGAL_SOCKET; connect() still
                // starts the thread.
                broadcastBtStatus(CupidConstants.BluetoothStateMessage.MESSAGE_ILLEGAL_SOCKET);
            }

            mmSocket = mBluetoothSocket;
        }

        public void run() {
            setName("ConnectThread" + mSocketType);
            // Discovery is cancelled first because an ongoing device scan slows down Bluetooth
            // connections.
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

            // Make a connection to the BluetoothSocket
            try {
                // Blocks until the link is up or fails; cancel() closes the socket, which makes
                // this call throw.
                mmSocket.connect();
            } catch (IOException e) {
                Log.e(TAG, "mmSocket.connect()" + "  fial");
                try {
                    mmSocket.close();
                } catch (IOException e2) {
                    Log.e(TAG,
                            "unable to close() " + mSocketType + " socket during connection failure",
                            e2);
                }

                if (mmAttempt != mConnectAttempt) return;
                mReset = true;
                // Broadcasts MESSAGE_CONNECT_FAIL, then runs stop(false), which ends in
                // STATE_NONE.
                connectionFailed();
                return;
            }

            // The field is cleared first because connected() cancels any non-null mConnectThread,
            // and that would close this thread's freshly connected socket.
            synchronized (BtService.this) {
                mConnectThread = null;
            }

            connected(mmSocket, mmDevice, mSocketType);
        }

        /**
         * Closing the socket is what unblocks a pending connect(); a failure to close is broadcast
         * as MESSAGE_CONNECT_FAIL.
         */
        public void cancel() {
            try {
                mmSocket.close();
                interrupt();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect " + mSocketType + " socket failed", e);
                broadcastBtStatus(CupidConstants.BluetoothStateMessage.MESSAGE_CONNECT_FAIL);
            }
        }

    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        private final int mmAttempt = mConnectAttempt;

        public ConnectedThread(BluetoothSocket socket, String socketType) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "temp sockets not created", e);
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
            // Gives TwowayControlSimulateClass the application context; cancel() sets it back to
            // null.
            if ( mContext != null && mContext.get() != null ) {
                TwowayControlSimulateClass.setContext(mContext.get());
            }
        }

        public void run() {
            Log.i(TAG, "BEGIN mConnectedThread");
            // After close() has cleared mContext, the thread reports a lost connection and exits
            // without reading.
            if ( mContext == null ) {
                connectionLost();
                cancel();
                return;
            }
            // The first packet is processed on its own; isMatchVersion then checks
            // HeadUnitInfoParser's static values, and only when it passes does the read loop run.
            byte[] buffer = new byte[PROTO_LEN];
            try {
                // read() returns -1 at end of stream; turning that into an IOException sends it
                // down the same path as a broken link.
                if ( mmInStream.read(buffer) < 0 ) throw new IOException("end of stream");
                TwowayControlSimulateClass.twowayControlSimulate(buffer);
                Log.d(TAG,"headunitBuildNumber:" + HeadUnitInfoParser.sHeadunitBuildNum);
                Log.d(TAG, "headunitMatchNum:" + HeadUnitInfoParser.sHeadunitMatchNum);
            } catch (IOException e) {
                e.printStackTrace();
                if (mmAttempt == mConnectAttempt) connectionLost();
                cancel();
                return;
            }

            if ( isMatchVersion() ) {
                while ( true ) {
                    try {
                        // Each packet gets a fresh array, so an array already passed on is not
                        // overwritten by the next read.
                        buffer = new byte[PROTO_LEN];
                        if ( mmInStream.read(buffer) < 0 ) throw new IOException("end of stream");
                        TwowayControlSimulateClass.twowayControlSimulate(buffer);

                    } catch (IOException e) {
                        Log.e(TAG, "ConnectedThread disconnected" + e.getMessage(), e);
                        if (mmAttempt == mConnectAttempt) connectionLost();
                        cancel();
                        break;
                    }
                }
            }
        }

        public void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
                mmOutStream.flush();
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
            }
        }

        /**
         * Closing the socket first unblocks a read that is in progress in run().
         */
        public void cancel() {
            try {
                mmSocket.close();
                mmInStream.close();
                mmOutStream.close();
                TwowayControlSimulateClass.setContext(null);
                interrupt();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }

        /**
         * Compares the head unit's match number with the one expected for its
         * product type and drops the connection when they differ.
         *
         * @return true if the versions match
         */
        private boolean isMatchVersion() {
            int expectedMatchNum;

            switch (HeadUnitInfoParser.sHeadunitTargetProductType) {
                case CupidConstants.HeadUnitProductTargetType.ASTRA_884A:
                    expectedMatchNum = CupidConstants.MatchVersion.MOBILE_884A;
                    break;
                default:
                    expectedMatchNum = 1;
            }

            // Example: for ASTRA_884A the expected number is MOBILE_884A, and any other product
            // type expects 1. With an expected value of 1, a head unit reporting 0 gets
            // MESSAGE_NEED_UPDATE_HEADUNIT and one reporting 2 gets
            // MESSAGE_NEED_UPDATE_MOBILE_APP. Only an exact match keeps the link.
            if ( HeadUnitInfoParser.sHeadunitMatchNum < expectedMatchNum ) {
                connectionLost();
                cancel();
                broadcastBtStatus(CupidConstants.BluetoothStateMessage.MESSAGE_NEED_UPDATE_HEADUNIT);
                return false;
            } else if ( HeadUnitInfoParser.sHeadunitMatchNum > expectedMatchNum ) {
                connectionLost();
                cancel();
                broadcastBtStatus(CupidConstants.BluetoothStateMessage.MESSAGE_NEED_UPDATE_MOBILE_APP);
                return false;
            }

            return true;
        }
    }

    private void connectionFailed() {
        broadcastBtStatus(CupidConstants.BluetoothStateMessage.MESSAGE_CONNECT_FAIL);
        stop(false);
    }

    /**
     * Sends the literal code 6, the one code broadcastBtStatus still lets through after close(),
     * and then stops with reset false.
     */
    private void connectionLost() {
        Log.d(TAG, "connectionLost");
        broadcastBtStatus(6);
        stop(false);
    }

    /**
     * Uses the same path as a lost link, so the code-6 broadcast goes out and the state ends in
     * STATE_NONE.
     */
    public void disconnectHeadUnit() {
        Log.d(TAG, "disconnectHeadUnit()");
        connectionLost();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBtServiceBinder;
    }

    public void reStart() {
        start();
    }

    /**
     * Most methods forward to the service. listen and setTrafficStateListener do nothing,
     * getDeviceName returns null and getTrafficState returns 0. getState here reads mState without
     * taking the lock.
     */
    private final IBtService.Stub mBtServiceBinder = new IBtService.Stub() {

        @Override
        public void listen() throws RemoteException {

        }

        @Override
        public void connect(String mac) throws RemoteException {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // getRemoteDevice throws IllegalArgumentException when the string is not a valid
            // Bluetooth address.
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
            BtService.this.connect(device);
        }

        @Override
        public String getDeviceName() {
            return null;
        }

        @Override
        public int getTrafficState() throws RemoteException {
            return 0;
        }

        @Override
        public void write(byte[] buffer) throws RemoteException {
            BtService.this.write(buffer);
        }

        @Override
        public int getState() throws RemoteException {
            return mState;
        }

        @Override
        public void start() throws RemoteException {
            BtService.this.start();
        }

        @Override
        public void stop(boolean reset) throws RemoteException {
            BtService.this.stop(reset);
        }

        @Override
        public void setTrafficStateListener(ITrafficStateListener listener) throws RemoteException {

        }

        @Override
        public boolean getSendTouch() {
            return mSendTouch;
        }

        @Override
        public void refreshCorrectTouchPoint(boolean correctTouchPoint) {
            BtService.this.refreshCorrectTouchPoint(correctTouchPoint);
        }

        @Override
        public void close() {
            BtService.this.close();
        }

        @Override
        public void disconnectHeadUnit() {
            BtService.this.disconnectHeadUnit();
        }
    };

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Covers indices iStart inclusive to iEnd exclusive, two lowercase hex digits per byte; the
     * 0x100 offset forces a leading zero that substring(1) then drops. Example: 0x0A gives
     * 10+256=266, "10a", then "0a"; byte -1 gives 255+256=511, "1ff", then "ff". If iStart >= iEnd
     * the result is "".
     */
    public static String byte2Hex(byte[] buf, int iStart, int iEnd) {
        String str = "";
        for ( int i = iStart; i < iEnd; i++ ) {
            str += Integer.toString((buf[i] & 0xFF) + 0x100, 16).substring(1);
        }
        return str;
    }

    /**
     * mContext is cleared first, so the state-change broadcast from stop(false) is suppressed
     * before stopSelf() ends the service.
     */
    public void close() {
        mContext = null;
        stop(false);
        stopSelf();
    }

    private synchronized void broadcastBtStatus(int msg) {
        // After close() only the connection-closed status is still sent
        if ( mContext == null && msg != 6 ) {
            return;
        }

        // One intent is reused for every broadcast, and the "msg" extra is put before each send
        // and removed after it; a copy is sent, since a host may deliver the sent object itself later.
        if ( mBtStateIntent == null ) {
            mBtStateIntent = new Intent("org.garmin.Broadcaster");
        }

        mBtStateIntent.putExtra("msg", msg);
        sendBroadcast(new Intent(mBtStateIntent));

        if ( mBtStateIntent != null ) {
            mBtStateIntent.removeExtra("msg");
        }
    }

    /**
     * Passes the flag straight to TwowayControlSimulateClass, whether or not a link is up.
     */
    public void refreshCorrectTouchPoint(boolean correctTouchPoint) {
        TwowayControlSimulateClass.setCorrectTouchPoint(correctTouchPoint);
    }
}
