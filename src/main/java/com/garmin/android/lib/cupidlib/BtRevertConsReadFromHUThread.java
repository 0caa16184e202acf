package com.garmin.android.lib.cupidlib;

import java.util.concurrent.BlockingQueue;

public class BtRevertConsReadFromHUThread extends Thread{

	private static final String TAG = BtRevertConsReadFromHUThread.class.getSimpleName();
	private static final boolean D = false;
	private volatile boolean mRunning = true;
	private BlockingQueue<byte[]> mMsgQueue;
	private byte[] mTakeStr;
	private String mTouchMsg;
    public BtRevertConsReadFromHUThread(BlockingQueue<byte[]> mMsgQueue){
    	this.mMsgQueue = mMsgQueue;
	}

	@Override
	public void run(){
		while(mRunning){
			try {
				if(!mMsgQueue.isEmpty()){
					mTakeStr = mMsgQueue.take();
					TwowayControlSimulateClass.twowayControlSimulate(mTakeStr);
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
		this.interrupt();
	}
}
