/*
 * Receives broadcasts that carry a byte array under the "mBuffer" extra and appends each array to
 * the blocking queue passed in by the creator. BtRevertConsReadFromHUThread drains that queue.
 */
package com.garmin.android.lib.cupidlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.BlockingQueue;

public class BtRevertProReadFromHUReceiver extends BroadcastReceiver{

	private static final String TAG = BtRevertProReadFromHUReceiver.class.getSimpleName();
	private static final boolean D = false;
	private BlockingQueue<byte[]> mMsgQueue;
	private byte[] msg;
	
	public BtRevertProReadFromHUReceiver(BlockingQueue<byte[]> msgQueue) {
		this.mMsgQueue = msgQueue;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		msg = intent.getByteArrayExtra("mBuffer");
		// If the extra is missing, msg is null and BlockingQueue.add throws NullPointerException.
		// If a bounded queue is full, add throws IllegalStateException.
		mMsgQueue.add(msg);
	}

}
