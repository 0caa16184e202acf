/*
 * Wraps one blocking TCP socket: connect opens it, send and receive move bytes over it, and
 * disconnect closes it. Only one socket is held at a time, and send and receive do nothing,
 * returning 0 or an empty array, until a connect has succeeded. No method is synchronized, and all
 * of them share mSocket and the stream fields.
 */
package com.garmin.android.lib.cupidlib;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class GcsBridgeSocket {
    private static final String TAG = GcsBridgeSocket.class.getSimpleName();

    private static final boolean D = CupidConstants.Debug.D;

    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;

    private Socket mSocket = null;

    public GcsBridgeSocket(Context context) {
    }

    /**
     * Returns true only when the connect succeeds within timeout ms. On failure mSocket is cleared.
     */
    public boolean connect(String host, int port, int timeout) {
        boolean res = false;
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), timeout);
            // The old socket is closed only after the new one has connected; when the connect
            // fails, the catch below drops the old socket instead.
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                }
            }
            mSocket = socket;
            res = true;
        } catch (Exception ex) {
            res = false;
            // The connect threw before assignment, so mSocket here is any socket left over
            // from an earlier connect.
            if (mSocket != null) {
                if (mSocket.isConnected() == true) {
                    try {
                        mSocket.close();
                        Log.e(TAG, "Create socket failed");
                    } catch (IOException e) {
                    }
                }
                mSocket = null;
            }
            ex.printStackTrace();
        }
        return res;
    }

    public byte[] receive(int maxDataSize, int timeOut) throws Exception {
        byte[] resData = new byte[0];
        if (mSocket != null) {
            // If no data arrives within timeOut ms, read throws SocketTimeoutException to the
            // caller; 0 means wait without limit.
            mSocket.setSoTimeout(timeOut);
            mInputStream = mSocket.getInputStream();

            byte[] buffer = new byte[maxDataSize];
            // One read returns whatever is available, up to maxDataSize, so a message may arrive
            // split over several calls. At end of stream read returns -1, which, like a null
            // socket, yields an empty array; for example, 10 bytes read into a 1024 buffer give a
            // 10-byte array.
            int len = mInputStream.read(buffer, 0, maxDataSize);
            if (len > 0) {
                resData = new byte[len];
                System.arraycopy(buffer, 0, resData, 0, len);
            }
        }
        return resData;
    }

    /**
     * Returns len when a socket exists and 0 when none has been connected; write or flush errors
     * propagate as exceptions.
     */
    public int send(byte[] data, int len, int timeOut) throws Exception {
        int packetCount = 0;
        if (mSocket != null) {
            mOutputStream = mSocket.getOutputStream();
            mOutputStream.write(data);
            mOutputStream.flush();
            packetCount = len; // need to check return socket code.
        }
        return packetCount;
    }

    /**
     * Closing the socket also closes its input stream. Any close error is swallowed and the result
     * is always true.
     */
    public boolean disconnect() {
        try {
            if (mOutputStream != null) {
                mOutputStream.close();
            }
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (Exception ex) {
        }
        return true;
    }

}
