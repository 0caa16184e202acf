/*
 * Reassembles live-traffic requests that arrive as byte packets and turns them into callback calls
 * to connect, send, fetch or disconnect. Byte 0 picks the protocol and byte 1 the message type. A
 * start message records the declared total length. Sending and end messages then append their
 * payload, from byte 3 on, into one static 10000-byte buffer shared by every instance. On the end
 * message the padding is trimmed and the length is checked against the declared one; the text then
 * either opens a server connection or is sent as data. Any other message type first resets this
 * accumulation state.
 */
package com.garmin.android.lib.cupidlib;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class SmartphoneLinkReceiver {
    private static final String TAG = SmartphoneLinkReceiver.class.getSimpleName();
    private static final boolean D = false;

    private static final int HEX_RADIX = 16;
    private static final int SEND_TRAFFIC_DATA_STRING_START = 3;
    private static final int SEND_TRAFFIC_DATA_MAX_LENGTH = 10000;
    /**
     * Total length announced by the start message; it is static, so every instance shares it along
     * with the buffer below.
     */
    private static int targetTrafficDataLength = 0;
    /**
     * Fixed-capacity accumulation buffer; its position is the count of payload bytes kept so far
     * and never exceeds SEND_TRAFFIC_DATA_MAX_LENGTH.
     */
    private static ByteBuffer mTrafficDataBuffer = ByteBuffer.allocate(SEND_TRAFFIC_DATA_MAX_LENGTH);

    /**
     * Held weakly so the receiver does not keep the context alive; get() may then return null.
     */
    private final WeakReference<Context> mContext;
    /**
     * Passed as the timeout argument to connect, sendData and fetchData.
     */
    private final int GCS_SOCKET_TIMEOUT = 15000;
    BtServerService.ICsmRequestCallback mCsmRequestCallback;

    public SmartphoneLinkReceiver(Context context, BtServerService.ICsmRequestCallback mCsmRequestCallback) {
        mContext = new WeakReference<>(context);
        this.mCsmRequestCallback = mCsmRequestCallback;
    }

    private boolean mStartReceivingTrafficData = false;

    /**
     * Zero-fills the whole backing array and rewinds the position to 0; the zeros matter because
     * the end message copies straight from array().
     */
    private void stopReceiveTrafficData() {
        Log.d(TAG, "stopReceiveTrafficData()");
        mStartReceivingTrafficData = false;

        mTrafficDataBuffer.clear();
        mTrafficDataBuffer.put(new byte[SEND_TRAFFIC_DATA_MAX_LENGTH]); //clear data by default
        mTrafficDataBuffer.clear();
    }

    public void handleReceivingRequest(byte[] readBuffer) {

        // Packets of any other protocol type are ignored.
        if (Integer.parseInt(TwowayControlSimulateClass.byte2Hex(readBuffer, 0, 1), HEX_RADIX) == CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_LIVE_TRAFFIC) {
            int msgType = Integer.parseInt(TwowayControlSimulateClass.byte2Hex(readBuffer, 1, 2), HEX_RADIX);
            boolean lastBufferSendTrafficData = msgType == CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_REQUEST_END;

            // This should run when gcs changes sending traffic data stop or other actions occurred
            if (msgType != CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_REQUEST_SENDING && !lastBufferSendTrafficData && msgType != CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_FETCH_DATA) {
                // This reset runs before the switch, so a start message first discards earlier
                // partial data and only then raises the receiving flag; placed after the switch,
                // it would undo the start at once.
                targetTrafficDataLength = 0;
                stopReceiveTrafficData();
            }

            switch (msgType) {
                case CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_DATA_HANDSHAKE_RESPONSE:
                    // instanceof is false for a null referent, so a collected context makes the
                    // handshake a no-op.
                    if (mContext.get() instanceof BtServerService) {
                        ((BtServerService) mContext.get()).isConnected();
                    }
                    break;

                case CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_DISCONNECT_SERVER:
                    mCsmRequestCallback.disConnect();
                    break;

                case CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_REQUEST_START:
                    mStartReceivingTrafficData = true;
                    // Declared total payload length: the byte2Hex text for offsets 2 to 4, read in
                    // base 16.
                    targetTrafficDataLength = Integer.parseInt(TwowayControlSimulateClass.byte2Hex(readBuffer, 2, 4), HEX_RADIX);
                    break;

                case CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_REQUEST_SENDING:
                case CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_REQUEST_END:
                    // Chunks that arrive without a preceding start message are dropped.
                    if (mStartReceivingTrafficData) {
                        byte[] aIncomingCSMData = Arrays.copyOfRange(readBuffer, SEND_TRAFFIC_DATA_STRING_START, readBuffer.length);

                        // Handle important situation of incoming data could be larger than 10000 byte
                        // Trim data to fit into mTrafficDataBuffer
                        int receivedDataLength = aIncomingCSMData.length;
                        // Keeps the buffer within capacity: at position 9990 a 17-byte payload
                        // puts only its first 10 bytes, and once the buffer is full later chunks
                        // add nothing.
                        if ((mTrafficDataBuffer.position() + receivedDataLength) > SEND_TRAFFIC_DATA_MAX_LENGTH) {
                            // Cannot fit into buffeer! Do truncate!
                            mTrafficDataBuffer.put(Arrays.copyOfRange(aIncomingCSMData, 0,
                                    SEND_TRAFFIC_DATA_MAX_LENGTH - mTrafficDataBuffer.position()));
                        } else {
                            // Buffer fits nicely.
                            mTrafficDataBuffer.put(Arrays.copyOfRange(aIncomingCSMData, 0, aIncomingCSMData.length));
                        }

                        if (lastBufferSendTrafficData) {
                            mStartReceivingTrafficData = false;
                            // Byte 2 of the end packet counts how many of its payload bytes are
                            // real; the rest is padding.
                            int currentIncomingDataLength = Integer.parseInt(TwowayControlSimulateClass.byte2Hex(readBuffer, 2, 3), HEX_RADIX);

                            // Worked case: a 20-byte sending packet and a 20-byte end packet each
                            // add 17 bytes, so the position is 34; if byte 2 says 5, 12 padding
                            // bytes are dropped and dataLength is 22, which must equal the
                            // declared length.
                            int indexToBeDiscarded = aIncomingCSMData.length - currentIncomingDataLength;
                            int dataLength = mTrafficDataBuffer.position() - indexToBeDiscarded;
                            byte[] sendTrafficData = Arrays.copyOfRange(mTrafficDataBuffer.array(), 0, dataLength);


                            // Verify incoming data length vs declared length by protocol
                            if (dataLength == targetTrafficDataLength) {
                                String sendTrafficDataString = null;
                                try {
                                    // UTF-8 is a charset every Java platform must support, so this
                                    // decode does not fail.
                                    sendTrafficDataString = new String(sendTrafficData, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // A "ServerHost:<host>:<port>" message opens a connection instead of sending data
                                if (sendTrafficDataString.startsWith("ServerHost:")) {
                                    // "ServerHost:h:80" splits into three fields and connects to h
                                    // on port 80; a host containing ':' gives more fields and
                                    // nothing is done, and a non-numeric port throws
                                    // NumberFormatException out of this method.
                                    String[] serverHostFields = sendTrafficDataString.split(":");
                                    if (serverHostFields.length == 3) {
                                        int port = Integer.valueOf(serverHostFields[2]);
                                        mCsmRequestCallback.connect(serverHostFields[1], port, GCS_SOCKET_TIMEOUT);
                                    }
                                }
                                else {
                                    // Any other text is forwarded as raw bytes with its full
                                    // length.
                                    mCsmRequestCallback.sendData(sendTrafficData, sendTrafficData.length, GCS_SOCKET_TIMEOUT);
                                }
                            } else {
                                // On a length mismatch the gathered data is discarded and no
                                // callback is made.
                                stopReceiveTrafficData();
                            }
                        }
                    }
                    break;

                case CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_FETCH_DATA:
                    // Max length comes from offsets 2 to 4 and order from offsets 4 to 6, each
                    // parsed in base 16 from byte2Hex text.
                    int maxLength = Integer.parseInt(TwowayControlSimulateClass.byte2Hex(readBuffer, 2, 4), HEX_RADIX);
                    int order = Integer.parseInt(TwowayControlSimulateClass.byte2Hex(readBuffer, 4, 6), HEX_RADIX);
                    mCsmRequestCallback.fetchData(maxLength, GCS_SOCKET_TIMEOUT, order);
                    break;
            }
        }
    }
}
