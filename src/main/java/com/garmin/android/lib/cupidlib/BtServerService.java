/*
 * Bound service that listens for one RFCOMM client. Each accepted socket moves from an
 * AcceptThread to a single ConnectedThread, which feeds 20-byte reads to SmartphoneLinkReceiver.
 * When the link drops, listening restarts unless a binder stop or close set mStopConnection.
 * Parsed requests come back through ICsmRequestCallback, which runs bridge-socket connect, send
 * and fetch on worker threads serialized by mLock. Network broadcasts keep mTrafficState current,
 * and it is pushed to the optional ITrafficStateListener. Each Bluetooth state change is also
 * broadcast under one action.
 */
package com.garmin.android.lib.cupidlib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

public class BtServerService extends Service {
    private static final String TAG = BtServerService.class.getSimpleName();
    private static final boolean D = false;
    /**
     * Service record name; together with MY_UUID_SERVER it is what
     * listenUsingRfcommWithServiceRecord advertises.
     */
    private static final String NAME_SECURE = "CupidSecure";
    /**
     * Milliseconds to sleep before the single retry of a fetch that returned no bytes.
     */
    private final static int RETRY_FETCH_INTERVAL = 3000;
    private ConnectedThread mConnectedThread;
    private AcceptThread mSecureAcceptThread;
    private BluetoothAdapter mAdapter;
    // Bluetooth state: 0 none, 1 listening, 2 connecting, 3 connected
    private int mState = CupidConstants.BluetoothSocketState.STATE_NONE;
    /**
     * Gates the loops in both AcceptThread and ConnectedThread. It is set in onCreate and cleared
     * in onDestroy.
     */
    private boolean mIsServiceRunning = false;
    /**
     * Set by the binder's stop and close and cleared by listen. While true, connectionLost and
     * connectionFailed do not restart listening.
     */
    private boolean mStopConnection = false;
    private SmartphoneLinkReceiver mSmartPhoneLinkReceiver;
    private GcsBridgeSocket mBridgeSocket; 
    /**
     * Set only through the binder and may be null. Every call site checks for null and catches
     * RemoteException.
     */
    private ITrafficStateListener mTrafficStateListener;
    /**
     * Public network states held in mTrafficState and passed to the listener. They are separate
     * from the private per-operation states below, even where the numbers coincide.
     */
    public static final int TRAFFIC_STATE_CONNECTED    = 0;
    public static final int TRAFFIC_STATE_NO_NETWORK    = 1;
    public static final int TRAFFIC_STATE_QUERY_TIMEOUT = 2;
    private int mTrafficState = TRAFFIC_STATE_NO_NETWORK;
    /**
     * Shared monitor that keeps connect, send and fetch workers from using mBridgeSocket at the
     * same time.
     */
    private Object mLock = new byte[0];
    /**
     * The traffic state of whether there is I/O operation or not  
     */
    private final int TRAFFIC_STATE_NONE = 0;
    private final int TRAFFIC_STATE_CONNECT = 1;
    private final int TRAFFIC_STATE_SEND_DATA = 2;
    private final int TRAFFIC_STATE_FETCH_DATA = 3;
	private final int TRAFFIC_STATE_FETCH_DONE = 4;
    /**
     * Records the last CSM operation started. A new request of the same kind is dropped while this
     * matches, but requests of a different kind still start and queue on mLock.
     */
    private int mCurrentTrafficState = TRAFFIC_STATE_NONE;
    /**
     * Clients must connect with this UUID to reach the listening socket.
     */
    private static final UUID MY_UUID_SERVER = UUID.fromString("76D30202-E8CD-4D19-B858-65A47D40EB34");
    /**
     * Requests that SmartphoneLinkReceiver forwards from the head unit; this service implements
     * them in mCsmRequestCallback.
     */
    public interface ICsmRequestCallback {
        public void connect(String receiverAddr, int receiverPort, int timeOut);
        public boolean disConnect();
        public void sendData(byte[] data, int len, int timeOut);
        public void fetchData(int maxLength, int timeOut, int order);
    }
    /**
     * Size of the read buffer in ConnectedThread; each request handed on is exactly this many
     * bytes.
     */
    public static final int READ_BT_INPUT_STREAM_BYTE_LENGTH = 20;
 
    public BtServerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mIsServiceRunning = true;
        // Gives the receiver the CSM callback, so requests it decodes from Bluetooth data reach
        // the bridge socket below.
        mSmartPhoneLinkReceiver = new SmartphoneLinkReceiver(BtServerService.this, mCsmRequestCallback);
        mBridgeSocket = new GcsBridgeSocket(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Until one of these broadcasts arrives and calls isConnected, mTrafficState keeps its
        // initial NO_NETWORK value.
        registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        // Cleared before stop() so the accept and read loops do not keep running once their
        // sockets close.
        mIsServiceRunning = false;
        mSmartPhoneLinkReceiver = null;
        if (mBridgeSocket != null) {
            mBridgeSocket.disconnect();
            mBridgeSocket = null;
        }
        stop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBtServerServiceBinder;
    }

    /**
     * Each method checks its guards on the caller's thread and returns at once; blocking socket
     * work runs on a new thread under mLock.
     */
    public ICsmRequestCallback mCsmRequestCallback = new ICsmRequestCallback() {

        @Override
        public void fetchData(final int maxLength, final int timeOut, final int order) {
            Log.d(TAG, "CSM fetch Data...");
            // Fetching needs a connected network state, so a query timeout blocks fetches until a
            // later connect succeeds or isConnected reports a network.
            if (mTrafficState != TRAFFIC_STATE_CONNECTED) {
                return;
            }
            if (mCurrentTrafficState == TRAFFIC_STATE_FETCH_DATA) {
                return;
            }
            Log.d(TAG, "CSM fetch Data...PASS");
            // Set before the worker starts, so a second fetchData that arrives while this one is
            // pending is dropped.
            mCurrentTrafficState = TRAFFIC_STATE_FETCH_DATA;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mLock) {
                        try {
                            byte[] resArray = mBridgeSocket.receive(maxLength, timeOut);
                            // An empty result gets one retry after 3000 ms. Whatever the second
                            // receive returns, even an empty array, is forwarded with the same
                            // order.
                            if (resArray.length <= 0) {
                                // Retry once
                                Thread.sleep(RETRY_FETCH_INTERVAL);
                                resArray = mBridgeSocket.receive(maxLength, timeOut);
                            }
                            broadcastBtStatus(3);
                            try {
                                SendMsg.sendLiveTrafficData(resArray, order);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            // A successful fetch restores CONNECTED, which can undo an earlier
                            // QUERY_TIMEOUT.
                            mTrafficState = TRAFFIC_STATE_CONNECTED;
                        } catch (java.net.SocketTimeoutException e) {
                            // On a timeout nothing is forwarded to the head unit. Any other
                            // failure sends an empty array so the request with this order still
                            // gets a reply.
                            mTrafficState = TRAFFIC_STATE_QUERY_TIMEOUT;
                        } catch (Exception e) {
                            e.printStackTrace();
                            mTrafficState = TRAFFIC_STATE_QUERY_TIMEOUT;
                            try {
                                SendMsg.sendLiveTrafficData(new byte[0], order);
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        } finally {
                            // Runs on every path, so the listener always hears the outcome and the
                            // fetch guard is released for the next request.
                            try {
                                if(null != mTrafficStateListener){
                                    mTrafficStateListener.onTrafficStateChanged(mTrafficState);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            broadcastBtStatus(15);
                            mCurrentTrafficState = TRAFFIC_STATE_FETCH_DONE;
                            Log.d(TAG, "CSM fetch Data Done");
                        }
                    }
                }
            });
            thread.start();
        }

        @Override
        public void connect(final String receiverAddr, final int receiverPort, final int timeOut) {
            Log.d(TAG, "CSM Connect...");
            // Only NO_NETWORK blocks a connect, so a connect is still allowed after QUERY_TIMEOUT.
            if (mTrafficState == TRAFFIC_STATE_NO_NETWORK) {
                return;
            }
            if (mCurrentTrafficState == TRAFFIC_STATE_CONNECT) {
                return;
            }
            Log.d(TAG, "CSM Connect...PASS");
            mCurrentTrafficState = TRAFFIC_STATE_CONNECT;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mLock) {
                        if (mBridgeSocket.connect(receiverAddr, receiverPort, timeOut)) {
                            mTrafficState = TRAFFIC_STATE_CONNECTED;
                        } else {
                            mTrafficState = TRAFFIC_STATE_QUERY_TIMEOUT;
                            // A failed connect releases the guard so a retry can pass; a
                            // successful one leaves it at CONNECT until another operation changes
                            // it.
                            mCurrentTrafficState = TRAFFIC_STATE_NONE;
                        }
                        try {
                            if(null != mTrafficStateListener){
                                mTrafficStateListener.onTrafficStateChanged(mTrafficState);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }

        @Override
        public boolean disConnect() {
            Log.d(TAG, "CSM Disconnect");
            // Runs on the caller's thread without taking mLock, and it resets the guard so any
            // operation can start again.
            mCurrentTrafficState = TRAFFIC_STATE_NONE;
            return mBridgeSocket.disconnect();
        }

        @Override
        public void sendData(final byte[] data, final int len, final int timeOut) {
            Log.d(TAG, "CSM Send Data...");
            // Like fetchData, this needs mTrafficState to be CONNECTED.
            if (mTrafficState != TRAFFIC_STATE_CONNECTED) {
                return;
            }
            if (mCurrentTrafficState == TRAFFIC_STATE_SEND_DATA) {
                return;
            }
            Log.d(TAG, "CSM Send Data...PASS");
            // The worker never resets this. A further sendData is dropped until connect, fetchData
            // or disConnect changes mCurrentTrafficState.
            mCurrentTrafficState = TRAFFIC_STATE_SEND_DATA;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mLock) {
                        try {
                            mBridgeSocket.send(data, len, timeOut);
                        } catch (Exception e) {
                            // Send failures are only logged; neither traffic state changes.
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    };

    /**
     * Binder handed to clients in onBind; each call runs on a binder thread, not the main thread.
     */
    private final IBtService.Stub mBtServerServiceBinder = new IBtService.Stub() {

        @Override
        public int getState() {
            return BtServerService.this.getState();
        }

        @Override
        public void write(byte[] out) {
            BtServerService.this.write(out);
        }

        @Override
        public void listen() {
            // Clearing the flag first means a link lost after this call restarts listening again.
            mStopConnection = false;
            startListen();
        }

        @Override
        public void stop(boolean force) {
            // Setting the flag before stopping means the socket errors caused by stop() do not
            // restart listening.
            mStopConnection = true;
            BtServerService.this.stop();
        }

        @Override
        public void close() {
            mStopConnection = true;
            // Same as stop, and it also ends the service through stopSelf.
            BtServerService.this.close();
        }
        
        @Override
        public int getTrafficState() throws RemoteException {
            return mTrafficState;
        }

        @Override
        public void setTrafficStateListener(ITrafficStateListener listener) throws RemoteException {
            mTrafficStateListener = listener;
        }

        @Override
        public void connect(String RemoteDevice) throws RemoteException {
            
        }

        @Override
        public boolean getSendTouch() throws RemoteException {
            return false;
        }

        @Override
        public void start() throws RemoteException {
            
        }

        @Override
        public void disconnectHeadUnit() throws RemoteException {
            
        }

        @Override
        public void refreshCorrectTouchPoint(boolean bIsCorrectTouchPoint) throws RemoteException {
            
        }

        @Override
        public String getDeviceName() throws RemoteException {
            return null;
        }
        
    };

    /**
     * Besides returning the answer, it overwrites mTrafficState and reports it through
     * networkChanged. Every connectivity or Wi-Fi broadcast therefore updates the listener and a
     * connected head unit.
     */
    public boolean isConnected() {
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
    	if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.isAvailable()) {
    	    mTrafficState = TRAFFIC_STATE_CONNECTED;
    	    networkChanged(true);
    	    return true;
    	}
        mTrafficState = TRAFFIC_STATE_NO_NETWORK;
        networkChanged(false);
    	return false;
    }

    /**
     * Reports the traffic state to the listener and, while a head unit is
     * connected, sends it the new network channel state.
     * @param isConnected
     */
    public void networkChanged(boolean isConnected) {
        try {
            if(null != mTrafficStateListener){
                mTrafficStateListener.onTrafficStateChanged(mTrafficState);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The head unit hears about network changes only while a Bluetooth link is up; the
        // listener hears about them every time.
        if (getState() == CupidConstants.BluetoothSocketState.STATE_CONNECTED) {
            try {
                SendMsg.sendLiveTrafficMessage(
                        CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_INTERNET_STATE,
                        -1,
                        new byte[0], isConnected ? CupidConstants.LiveTrafficDataTag.AUTO_PLUS_CONNECTION_STATUS_INTERNET_CONNECTED : CupidConstants.LiveTrafficDataTag.AUTO_PLUS_CONNECTION_STATUS_INTERNET_DISCONNECTED);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Holds one server socket. If creating it fails, the state becomes NONE and run returns at
     * once.
     */
    private class AcceptThread extends Thread {

        private final BluetoothServerSocket mmServerSocket;

        public AcceptThread() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME_SECURE, MY_UUID_SERVER);
            } catch (IOException e) {
                Log.e(TAG, "Socket listen() failed", e);
            }
            mmServerSocket = tmp;
            setState(tmp != null ? CupidConstants.BluetoothSocketState.STATE_LISTEN : CupidConstants.BluetoothSocketState.STATE_NONE);
        }

        public void run() {
            BluetoothSocket socket = null;
            if (mmServerSocket == null) {
                return;
            }
            // Repeats until a socket is handed over, the service stops, or accept fails. Closing
            // the server socket in cancel makes accept throw, which breaks the loop.
            while (mIsServiceRunning && (BtServerService.this.getState() != CupidConstants.BluetoothSocketState.STATE_CONNECTED)) {
                try {
                    socket = mmServerSocket.accept();
                } catch (IOException e) {
                    Log.e(TAG, "Socket accept() failed", e);
                    break;
                }
                if (socket != null) {
                    // Locks the same monitor as connected() and getState, so the state check and
                    // the handover happen together.
                    synchronized (BtServerService.this) {
                        switch (BtServerService.this.getState()) {
                        case CupidConstants.BluetoothSocketState.STATE_LISTEN:
                        case CupidConstants.BluetoothSocketState.STATE_CONNECTING:
                            // connected() cancels this thread's own server socket and creates a
                            // ConnectedThread, which sets CONNECTED. The loop condition then ends
                            // this thread.
                            connected(socket, socket.getRemoteDevice());
                            break;
                        case CupidConstants.BluetoothSocketState.STATE_NONE:
                        // A socket accepted when the state is NONE or already CONNECTED is closed
                        // and not used.
                        case CupidConstants.BluetoothSocketState.STATE_CONNECTED:
                            try {
                                socket.close();
                            } catch (IOException e) {
                                Log.e(TAG, "Could not close unwanted socket", e);
                            }
                            break;
                        }
                    }
                }
            }
            Log.i(TAG, "END mAcceptThread ");
        }

        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Socket close() of server failed", e);
            }
            this.interrupt();
        }
    }

    /**
     * Owns the single active link. Creating it sets the state to CONNECTED even before start() is
     * called.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket) {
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
            setState(CupidConstants.BluetoothSocketState.STATE_CONNECTED);
        }

        public void run() {
            Log.i(TAG, "BEGIN mConnectedThread");
            byte[] buffer = new byte[READ_BT_INPUT_STREAM_BYTE_LENGTH];
            try {
                // A handshake is sent to the other side before the first read.
                SendMsg.sendLiveTrafficMessage(
                        CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_DATA_HANDSHAKE,
                        -1,
                        new byte[0],
                        0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            while (mIsServiceRunning && (BtServerService.this.getState() == CupidConstants.BluetoothSocketState.STATE_CONNECTED)) {
                try {
                    // Blocks until up to 20 bytes arrive, and the same buffer is reused on every
                    // pass.
                    int count = mmInStream.read(buffer);
                    if (count < 0) {
                        // A return of -1 means the stream ended; it takes the same path as a read
                        // error.
                        throw new IOException("end of stream");
                    }
                    // Zeroes the bytes left over from earlier reads, because the handler receives
                    // the full 20-byte buffer and never the count. For example, if read returns 8,
                    // bytes 8 to 19 become 0.
                    Arrays.fill(buffer, count, buffer.length, (byte) 0);
                    mSmartPhoneLinkReceiver.handleReceivingRequest(buffer);
                } catch (IOException e) {
                    Log.e(TAG, "disconnected", e);
                    // Sets the state to NONE and may restart listening, depending on
                    // mStopConnection and whether the adapter is enabled.
                    connectionLost();
                    break;
                }
            }
        }

        public void write(byte[] buffer) {
            try {
                // Write errors are only logged; the link stays in the CONNECTED state.
                mmOutStream.write(buffer);
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
            }
        }

        /**
         * Closing the socket makes a read blocked in run throw IOException. That ends run through
         * connectionLost, whose mStopConnection check decides whether listening restarts.
         */
        public void cancel() {
            try {
                mmInStream.close();
                mmOutStream.close();
                mmSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
            this.interrupt();
        }
    }

    /**
     * Drops any current link and server socket, then always starts a fresh AcceptThread. Its
     * constructor sets the state to LISTEN, or to NONE if the socket could not be created.
     */
    public synchronized void startListen() {
        if (mSecureAcceptThread != null) {
            mSecureAcceptThread.cancel();
            mSecureAcceptThread = null;
        }

        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        if (mSecureAcceptThread == null) {
            mSecureAcceptThread = new AcceptThread();
            mSecureAcceptThread.start();
        }
    }

    public synchronized void stop() {
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        if (mSecureAcceptThread != null) {
            mSecureAcceptThread.cancel();
            mSecureAcceptThread = null;
        }
        // The state is set after both threads are cancelled, so the last broadcast is NONE.
        setState(CupidConstants.BluetoothSocketState.STATE_NONE);
    }

    /**
     * If no link is connected, the data is silently ignored. The thread reference is read under
     * the lock, but the blocking write happens outside it so other synchronized calls are not held
     * up.
     */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (getState() != CupidConstants.BluetoothSocketState.STATE_CONNECTED)
                return;
            r = mConnectedThread;
        }
        r.write(out);
    }

    public void close() {
        stop();
        stopSelf();
    }

    /**
     * Called by AcceptThread while it already holds this monitor; the reentrant lock lets the
     * nested call through.
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        if (mSecureAcceptThread != null) {
            mSecureAcceptThread.cancel();
            mSecureAcceptThread = null;
        }
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();
    }

    private void connectionFailed() {
        setState(CupidConstants.BluetoothSocketState.STATE_NONE);
        if (mStopConnection) {
            return;
        }
        if (mAdapter.isEnabled()) {
            startListen();
        }
    }

    /**
     * Listening restarts only if no stop or close was requested and the Bluetooth adapter is
     * enabled.
     */
    private void connectionLost() {
        setState(CupidConstants.BluetoothSocketState.STATE_NONE);
        if (mStopConnection) {
            return;
        }
        if (mAdapter.isEnabled()) {
            startListen();
        }
    }

    public synchronized int getState() {
        return mState;
    }

    @SuppressWarnings("static-access")
    public synchronized void setState(int state) {
        mState = state;
        broadcastBtStatus(state);
    }

    /**
     * The extra "msg" holds the int state or another status code. A copy of the intent is sent, so
     * removing the extra afterwards does not affect the broadcast.
     */
    private void broadcastBtStatus(int state) {
        Intent intent = new Intent("org.garmin.BtServer.Broadcaster");
        intent.putExtra("msg", state);
        sendBroadcast(new Intent(intent));
        intent.removeExtra("msg");
    }
    
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions are handled the same way: the active network is queried again, without
            // reading the intent's own extras.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                isConnected();
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                isConnected();
            }
        }
    };
}
