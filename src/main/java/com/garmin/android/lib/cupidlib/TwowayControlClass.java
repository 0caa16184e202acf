/*
 * Connects a broadcast receiver and a consumer thread through one bounded queue. start creates the
 * queue, registers the receiver for the BtSendCtlMsg action and starts the thread. stop cancels
 * the thread and unregisters the receiver, so it expects start to have run first.
 */
package com.garmin.android.lib.cupidlib;

import android.content.Context;
import android.content.IntentFilter;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class TwowayControlClass {
    private static final String TAG = TwowayControlClass.class.getSimpleName();
    private static final boolean D = false;

    private BlockingQueue<byte[]> mMsgQueue;
    private Context mContext;
    private BtRevertConsReadFromHUThread mBtThread;
    private BtRevertProReadFromHUReceiver mReceiver;

    public TwowayControlClass(Context c) {
        mContext = c;
    }

    public void start() {
        // A fresh queue holding up to 1024 messages is made on each start, so nothing queued in an
        // earlier session carries over.
        mMsgQueue = new ArrayBlockingQueue<byte[]>(1024);
        mReceiver = new BtRevertProReadFromHUReceiver(mMsgQueue);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.garmin.BtSendCtlMsg");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        mContext.registerReceiver(mReceiver, filter,Context.RECEIVER_NOT_EXPORTED);

        mBtThread = new BtRevertConsReadFromHUThread(mMsgQueue);
        mBtThread.start();
    }

    public void stop() {
        if (mBtThread != null) {
            mBtThread.cancel();
            mBtThread = null;
        }

        mContext.unregisterReceiver(mReceiver);
    }
}
