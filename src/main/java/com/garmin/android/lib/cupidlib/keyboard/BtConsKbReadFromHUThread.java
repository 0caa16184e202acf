/*
 * Consumer thread that turns keyboard packets from a blocking queue into messages for the layout's
 * UI handler. It takes a packet only while the layout reports its UI updated, and before parsing
 * it flags the keyboard unavailable and calls setUiUpdated; otherwise it flags the keyboard
 * available and loops again without taking. Keyboard-text packets carry one-byte type, length,
 * start, before and count fields at offsets 0 to 4 and UTF-8 text from offset 5, and these go into
 * a Bundle. Stopping relies on cancel, which clears the flag and interrupts a blocked take.
 */
package com.garmin.android.lib.cupidlib.keyboard;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.garmin.android.lib.cupidlib.CupidConstants;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.BlockingQueue;

public class BtConsKbReadFromHUThread extends Thread {
    private static final String TAG = BtConsKbReadFromHUThread.class.getSimpleName();
    protected static final boolean D = false;
    private volatile boolean mRunning;

    private static Instrumentation mInst;

    private KeyboardFrameLayout mKeyboardFrameLayout;
    private BlockingQueue<byte[]> mMsgQueue;

    private static final int CUPID_PROTO_TYPE_POS = 0;
    private static final int CUPID_PROTO_KEYBOARD_LEN_POS = 1;
    private static final int CUPID_PROTO_KEYBOARD_START_POS = 2;
    private static final int CUPID_PROTO_KEYBOARD_BEFORE_POS = 3;
    private static final int CUPID_PROTO_KEYBOARD_COUNT_POS = 4;
    private static final int CUPID_PROTO_KEYBOARD_MSG_POS = 5;

    private static final int ONE_BYTE = 1;
    private static final int HEX_RADIX = 16;

    byte[] mBuffer = null;

    public BtConsKbReadFromHUThread(BlockingQueue<byte[]> msgQueue, KeyboardFrameLayout keyboardFrameLayout) {
        Log.d(TAG, "BtConsKbReadFromHUThread contructor");
        mKeyboardFrameLayout = keyboardFrameLayout;
        mMsgQueue = msgQueue;
        mRunning = false;
        mInst = new Instrumentation();
    }

    /**
     * Gives two lowercase hex digits per byte from start to end-1: adding 0x100 forces three
     * digits and substring(1) drops the leading 1. For example, 0x0A gives 266, then "10a", then
     * "0a", and byte -1 gives 511, then "1ff", then "ff".
     */
    private  String byte2Hex(byte[] data, int start, int end) {
        String hex = "";
        for (int i = start; i < end; i++) {
            String sTmp = Integer.toString((data[i] & 0xFF) + 0x100, HEX_RADIX).substring(1);
            hex = hex + sTmp;
        }
        return hex;
    }

    public synchronized void run() {
        mRunning = true;
        // Any exception, including a short packet or the InterruptedException from cancel, is
        // caught below, so the loop continues until mRunning is false.
        while (mRunning) {
            try {
                if (mKeyboardFrameLayout.getUiUpdated()) {
                    mBuffer = mMsgQueue.take();

                    mKeyboardFrameLayout.setKeyboardAvariable(false);
                    mKeyboardFrameLayout.setUiUpdated();
                    String msg = null;
                    try {
                        msg = new String(mBuffer, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, "msg UnsupportedEncodingException");
                        e.printStackTrace();
                    }
                    int protoType;
                    int KeyboardLen;
                    int KeyboardStart;
                    int KeyboardBefore;
                    int KeyboardCount;

                    protoType  = Integer.parseInt(byte2Hex(mBuffer, CUPID_PROTO_TYPE_POS, CUPID_PROTO_TYPE_POS + ONE_BYTE), HEX_RADIX);
                    // Type 1 is a keyboard message
                    if (protoType == CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_KEYBOARD_TEXT) {
                        // Each field is a single byte, so its value runs from 0 to 255.
                        KeyboardLen = Integer.parseInt(byte2Hex(mBuffer, CUPID_PROTO_KEYBOARD_LEN_POS, CUPID_PROTO_KEYBOARD_LEN_POS + ONE_BYTE), HEX_RADIX);
                        KeyboardStart   = Integer.parseInt(byte2Hex(mBuffer, CUPID_PROTO_KEYBOARD_START_POS, CUPID_PROTO_KEYBOARD_START_POS + ONE_BYTE), HEX_RADIX);
                        KeyboardBefore   = Integer.parseInt(byte2Hex(mBuffer, CUPID_PROTO_KEYBOARD_BEFORE_POS, CUPID_PROTO_KEYBOARD_BEFORE_POS + ONE_BYTE), HEX_RADIX);
                        KeyboardCount   = Integer.parseInt(byte2Hex(mBuffer, CUPID_PROTO_KEYBOARD_COUNT_POS, CUPID_PROTO_KEYBOARD_COUNT_POS + ONE_BYTE), HEX_RADIX);

                        Message message = new Message();
                        Bundle data = new Bundle();

                        data.putInt("keyboardLen", KeyboardLen );
                        data.putInt("keyboardStart", KeyboardStart);
                        data.putInt("keyboardBefore", KeyboardBefore);
                        data.putInt("keyboardCount", KeyboardCount);
                        // Reads KeyboardLen bytes from offset 5; a packet shorter than that
                        // throws, and that message is dropped.
                        data.putString("keyboardMsg", new String(mBuffer, CUPID_PROTO_KEYBOARD_MSG_POS, KeyboardLen, "UTF-8"));

                        message.setData(data);
                        mKeyboardFrameLayout.getUIHandler().sendMessage(message);
                    }
                } else {
                    mKeyboardFrameLayout.setKeyboardAvariable(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return;
    }

    public void cancel() {
        // The interrupt wakes a thread blocked in take(), letting the loop see the cleared flag.
        mRunning = false;
        this.interrupt();
    }
}
