/*
 * Consumer thread that turns keyboard events from several blocking queues into fixed-size frames
 * written to a BLE or Bluetooth service. Each event begins with a type from mBlockingMsgType. A
 * button event then takes one hex string and writes its bytes, while a keyboard-text event takes
 * text, start, before and count, in that order, from their own queues. Producers must fill the
 * queues in that same order, since each take blocks until its item arrives. Inserted text goes out
 * in chunks of up to five characters, each framed by sendMessage.
 */
package com.garmin.android.lib.cupidlib.keyboard;

import android.os.RemoteException;
import android.util.Log;

import com.garmin.android.lib.cupidlib.HexStr2ByteArray;
import com.garmin.android.lib.cupidlib.IBleService;
import com.garmin.android.lib.cupidlib.IBtService;

import java.util.concurrent.BlockingQueue;

public class BtConsReadKbTextFromMobileBaseThread extends Thread {
    private static final String TAG = BtConsReadKbTextFromMobileBaseThread.class.getSimpleName();
    protected static final boolean D = false;
    private volatile boolean mRunning;

    /**
     * Only one of the two services is set, by whichever constructor was used.
     */
    private IBtService mIBtService;
    private IBleService mIBleService;
    private BlockingQueue<Integer> mBlockingMsgType;
    private BlockingQueue<String> mBlockingMsgQueue;
    private BlockingQueue<Integer> mBlockingStart;
    private BlockingQueue<Integer> mBlockingBefore;
    private BlockingQueue<Integer> mBlockingCount;
    private BlockingQueue<String> mBlockingBtnMsg;
    private int mMsgType;
    private String mMsgText;
    private int mStart;
    private int mBefore;
    private int mCount;

    private static final int MSG_BYTE_LEN = 15;
    private static final int PROTO_BYTE_LEN = 20;

    private static final String KEYBOARD_PROTO_TYPE  = "01";

    public BtConsReadKbTextFromMobileBaseThread(IBtService btService, BlockingQueue<Integer> blockMsgType, BlockingQueue<String> blockMsgQueue, BlockingQueue<Integer> blockStart, BlockingQueue<Integer> blockBefore, BlockingQueue<Integer> blockCount, KeyboardFrameLayout keyboardFrameLayout, BlockingQueue<String> blockBtnMsg) {
        Log.d(TAG, "BtConsReadKbTextFromMobileBaseThread contructor");
        mBlockingMsgType = blockMsgType;
        mBlockingMsgQueue = blockMsgQueue;
        mIBtService = btService;
        mBlockingStart = blockStart;
        mBlockingBefore = blockBefore;
        mBlockingCount = blockCount;
        mBlockingBtnMsg = blockBtnMsg;
        mRunning = false;
    }

    public BtConsReadKbTextFromMobileBaseThread(IBleService bleService, BlockingQueue<Integer> blockMsgType, BlockingQueue<String> blockMsgQueue, BlockingQueue<Integer> blockStart, BlockingQueue<Integer> blockBefore, BlockingQueue<Integer> blockCount, KeyboardFrameLayout keyboardFrameLayout, BlockingQueue<String> blockBtnMsg) {
        Log.d(TAG, "BtConsReadKbTextFromMobileBaseThread contructor");
        mBlockingMsgType = blockMsgType;
        mBlockingMsgQueue = blockMsgQueue;
        mIBleService = bleService;
        mBlockingStart = blockStart;
        mBlockingBefore = blockBefore;
        mBlockingCount = blockCount;
        mBlockingBtnMsg = blockBtnMsg;
        mRunning = false;
    }

    public synchronized void run() {
        mRunning = true;
        while (mRunning) {
            try {
                mMsgType = (int) mBlockingMsgType.take();
                switch (mMsgType) {
                case KeyboardFrameLayout.KEYBOARD_MSG_TYPE_BTN:
                    Log.d(TAG, "BtConsReadKbTextFromMobileBaseThread mRunning = bt BUTTON");
                    String btnSendMsg = mBlockingBtnMsg.take();
                    byte[] btn = HexStr2ByteArray.hexStringToByteArray(btnSendMsg);
                    // An empty conversion writes nothing.
                    if (btn.length > 0) {
                        writeByService(btn);
                    }
                    break;
                case KeyboardFrameLayout.KEYBOARD_MSG_TYPE_KEYBOARD_TEXT:
                    mMsgText = mBlockingMsgQueue.take();
                    mStart = (int) mBlockingStart.take();
                    mBefore= (int) mBlockingBefore.take();
                    mCount= (int) mBlockingCount.take();
                    String msgText;
                    // The inserted text; a start or count outside the text throws here, and the
                    // outer catch drops the event.
                    msgText = mMsgText.substring(mStart,mStart + mCount);
                    // A change that inserts nothing still sends one frame with empty text, so
                    // start and before are still reported.
                    if (mCount == 0) {
                        try {
                            sendMessage("",1,mStart,mBefore,mCount);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Send the text in chunks of at most 5 characters
                        int i = 0;
                        try {
                            while (i < msgText.length()) {
                                // Example with mStart 2, mBefore 1 and mCount 12: frames carry
                                // characters 0-4 (start 2, before 1, count 12), then 5-9 (start 7,
                                // before 0, count 7), then 10-11 (length 2, start 12, before 0,
                                // count 2). A remainder of exactly five takes this branch.
                                if ((i + 5) >= msgText.length()) {
                                    sendMessage((String) msgText.subSequence(i, msgText.length()), msgText.subSequence(i, msgText.length()).toString().length(), mStart + i, mBefore, mCount);
                                } else {
                                    sendMessage((String) msgText.subSequence(i, i + 5), 5, mStart + i, mBefore, mCount);
                                    mCount -= 5;
                                    mBefore = 0;
                                }
                                i += 5;
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return;
    } 
    
    /**
     * Two-digit lowercase hex for 0 to 255: 10 gives "a", then "0a". A value above 255 or below 0
     * makes the substring end negative and throws StringIndexOutOfBoundsException.
     */
    public String toOneByteHex(int a) {
        String strTmp = String.format("%s", Integer.toHexString(a));
        String ret = "00";
        ret = ret.substring(0, 2-strTmp.length()) + strTmp;

        return ret;
    }    
    
    /**
     * Right-pads with the character '0', not a zero byte, until strLength is reached, so "abc" to
     * 15 becomes "abc" plus twelve '0's; longer strings come back unchanged.
     */
    public static String addZeroForNum(String str, int strLength) {
        int strLen = str.length();
        if (strLen < strLength) {
            while (strLen < strLength) {
                StringBuffer sb = new StringBuffer();
                sb.append(str).append("0");//zero 
                str = sb.toString();
                strLen = str.length();
            }
        }
        return str;
    }

    private void sendMessage(String msg, int msgLen, int start, int before, int count) throws RemoteException {
        // The header is the "01" type followed by length, start, before and count, each as two hex
        // digits; msgLen counts characters, not bytes.
        String statusUpdate = KEYBOARD_PROTO_TYPE  + toOneByteHex(msgLen) + toOneByteHex(start)  + toOneByteHex(before) + toOneByteHex(count);
        String textAddZero;
        textAddZero = addZeroForNum(msg, MSG_BYTE_LEN);
        byte[] SimpleFieldBytes = HexStr2ByteArray.hexStringToByteArray(statusUpdate);
        // Android's default charset is UTF-8, in which five characters take at most 15 bytes, and
        // the padded text is at least 15 bytes, so copying exactly MSG_BYTE_LEN stays in range.
        byte[] KeyboardMsgBytes = textAddZero.getBytes();
        // PROTO_BYTE_LEN less MSG_BYTE_LEN leaves 5 bytes for the header.
        byte[] sendBuffer = new byte[PROTO_BYTE_LEN];
        System.arraycopy(SimpleFieldBytes, 0, sendBuffer, 0, SimpleFieldBytes.length);
        System.arraycopy(KeyboardMsgBytes, 0, sendBuffer, SimpleFieldBytes.length, MSG_BYTE_LEN);
        writeByService(sendBuffer);
    }

    public void cancel() {
        mRunning = false;
        this.interrupt();
    }

    /**
     * BLE is tried before classic Bluetooth; with neither set, the frame is only logged and
     * dropped.
     */
    protected void writeByService(byte[] b) throws RemoteException {
        if(mIBleService != null) {
            mIBleService.write(b);
        } else if(mIBtService != null){
            mIBtService.write(b);
        } else {
            Log.e(TAG, "Can not find any Bt or BLE service when write");
        }
    }
}
