/*
 * Takes byte-array packets from a blocking queue shared with a producer such as
 * BtRevertProReadFromHUReceiver and hands each one to
 * TwowayControlSimulateClass.twowayControlSimulate. It keeps doing this until cancel clears the
 * running flag and interrupts the thread.
 */
package com.garmin.android.lib.cupidlib;

import java.util.concurrent.BlockingQueue;

public class BtRevertConsReadFromHUThread extends Thread{

	private static final String TAG = BtRevertConsReadFromHUThread.class.getSimpleName();
	private static final boolean D = false;
	private volatile boolean mRunning = true;
	private BlockingQueue<byte[]> mMsgQueue;
	private byte[] mPacket;
	private String mTouchMsg;
    public BtRevertConsReadFromHUThread(BlockingQueue<byte[]> msgQueue){
    	this.mMsgQueue = msgQueue;
	}

	@Override
	public void run(){
		while(mRunning){
			try {
				if(!mMsgQueue.isEmpty()){
					mPacket = mMsgQueue.take();
					TwowayControlSimulateClass.twowayControlSimulate(mPacket);
				}
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
	}
	
    public void sendMsg(final String touchMsg){
    	mTouchMsg = touchMsg;
    }
	
	public void cancel(){
		mRunning=false;
		// The interrupt wakes a take() that is blocked on the queue. Its InterruptedException is
		// caught in run, and the loop then exits on the cleared flag.
		this.interrupt();
	}
}
