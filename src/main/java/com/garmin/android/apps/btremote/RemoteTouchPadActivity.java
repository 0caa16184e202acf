/*
 * Turns raw multi-touch on a full-screen touchpad layout into fixed-length hex commands and writes
 * them as bytes through the service returned by AutoPlusMainActivity.getIBtService(). onTouchEvent
 * tracks at most two pointers in two slots, ptrID1 and ptrID2, scales each position with xScale,
 * yScale and the offset y, drops any event whose scaled coordinates are negative, and picks a
 * four-digit command prefix by gesture stage. Every touch command is built from integerToHexString
 * fields plus zero filler to a total of 40 hex digits before sendMessage converts and writes it.
 * Button clicks take a separate path and send the hex string stored in each button's tag.
 */
package com.garmin.android.apps.btremote;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.garmin.android.apps.autoplus.AutoPlusMainActivity;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.lib.cupidlib.HexStr2ByteArray;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

public class RemoteTouchPadActivity extends Activity {

	private static final String TAG = "RemoteTouchPadActivity";

	private static final boolean D = false;

	private BlockingQueue<Integer> mCount;
	private BlockingQueue<Integer> mLen;
	private BlockingQueue<Integer> mStart;
	private BlockingQueue<Integer> mBefore;
	private BlockingQueue<String> mMsgQueue;
	private BlockingQueue<String> mBroadcastBtnMsg;
	private Handler mHandler;

	int mPointerId;
	private ArrayList<String[]> arrayList = new ArrayList<String[]>(); 

	private enum Direction {
		AD, 
		AM,
		AU,
		APD,
		APU,
		DPAD_LEFT,
		DPAD_UP,
		DPAD_RIGHT,
		DPAD_DOWN,
		ONE,
		TWO,
		THREE,
		FOUR,
		FIVE,
		SIX,
		SEVEN,
		EIGHT,
		NIGHT,
		ZERO,
		ENTER,
		BACK,
		HOME,
		MENU,
		PALY,
		VOLUME_MUTE,
		VOLUME_UP,
		VOLUME_DOWN,
		MEDIA_PLAY,
		MEDIA_PLAY_PAUSE,
		MEDIA_REWIND,
		MEDIA_FAST_FORWARD,
		MEDIA_PREVIOUS,
		MEDIA_NEXT,
		ALT_RIGHT
	}

	private GestureDetector mGestureDetector;
	// pager indicator
	static final String ARG_POSITION = "position";
	/**
	 * Written to the saved state under ARG_POSITION; starts at -1.
	 */
	int mCurrentPosition = -1;
	private int mTabItem;
	private AutoPlusMainActivity.GestureOnTouchListener myOnTouchListener;

	private boolean longClickKb = false;
	private boolean longClickFlag = false;


	/**
	 * Pointer ids held in the two tracking slots; -1 marks an empty slot, and the pair decides
	 * which branch each move and pointer-up takes.
	 */
	int ptrID1 = -1;
	int ptrID2 = -1;
	/**
	 * Scaled coordinates of the slot-1 pointer (fX, fY) and slot-2 pointer (sX, sY), overwritten
	 * by each event before being encoded.
	 */
	int sX,sY,fX,fY;

	// scale factors from screen coordinates to remote coordinates
	float yScale = 0.5f;
	float xScale = 0.42f;

	// vertical offset subtracted before scaling
    int y = 150;

    boolean moveSendControl = true;

	private View layoutTouchBoard;
	private Button mBtnBack;

	private Button mBtnMediaRewind;
	private Button mBtnMediaFastForward;
	private Button mBtnPlayPause;

	private Button mBtnVolUp;
	private Button mBtnMute;

	private Button mBtnVolDown;
	private Button mBtnHome;
	private Button mBtnTop;
	private Button mBtnLeft;
	private Button mBtnRight;
	private Button mBtnDown;
	private Button mBtnEnter;
	private Button mBtnMenu;
	private Button mBtnKeyboard;
	private Button mBtnSend;

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.v(TAG, "button onClick--> ");
			// A set long-click flag makes this click send nothing; instead both flags are cleared
			// so the next click sends normally.
			if (!longClickFlag && !longClickKb) {
				Log.v(TAG, "button onClick--> ");
				// the button tag holds the hex command to send
				String command = v.getTag().toString();
				try {
					sendMessage(command);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return;
			}
			Log.v(TAG, "button onClick--> longClickFlag == true");
			longClickFlag = false;
			longClickKb = false;
		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
		}
	};


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Log.i(TAG, "CarControllerFragment mTabItem:" + mTabItem);
	// Fullscreen is requested before the content view is set.
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

	layoutTouchBoard = getLayoutInflater().inflate(R.layout.controller_touchpad_fragment, null);

	setContentView(layoutTouchBoard);
}

	/**
	 * Reports touches as hex commands; every path returns false whether or not a command was sent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)

	{
		Log.e(TAG, "onTouchEvent");

		event.getAction();
		// Id of the pointer this event's action refers to; for ACTION_MOVE the action index is 0,
		// so this is the id of the first pointer.
		mPointerId = event.getPointerId(event.getActionIndex());


		Log.e(TAG, "X event.getAction() = "+event.getAction());
		Log.e(TAG, "X event.getActionIndex() = "+event.getActionIndex());
		Log.e(TAG, "X ptrID1 = event.getPointerId(event.getActionIndex()) = "+event.getPointerId(event.getActionIndex()));
		Log.e(TAG, "X event.getPointerCount() =  "+event.getPointerCount());
		Log.e(TAG, "event.getPointerId(0)="+event.getPointerId(0));
		if (event.getPointerCount() == 2) Log.e(TAG, "event.getPointerId(1)="+event.getPointerId(1));

		// only the first two pointers are tracked
		if (mPointerId>=2)
			return false;

		// Ids of 2 and above were turned away, so each id reaching this switch is 0 or 1, which
		// the pointer-up branch relies on when it takes 1 - mPointerId as the other finger.
		switch (event.getActionMasked()) {

			case MotionEvent.ACTION_DOWN:


				// A new gesture empties slot 2 and claims slot 1 before the coordinate check, so a
				// touch dropped for negative coordinates still holds slot 1.
				ptrID2 = -1;
				ptrID1 = event.getPointerId(event.getActionIndex());
				// Example: raw x 500 scales to (int)(500 * 0.42) = 210, raw y 400 becomes (400 -
				// 150) * 0.5 = 125; any raw y below 150 goes negative and the event is dropped.
				fX = (int) (event.getX(event.findPointerIndex(ptrID1)) * xScale);
				fY = (int) ((event.getY(event.findPointerIndex(ptrID1)) -y) * yScale );
				if((fX < 0)||(fY<0)) {
					return false;
				}

				String startValue01 ="AD-"+event.getPointerCount()+"-"+ptrID1+"-"+fX+"-"+fY+"/";
				Log.e(TAG, "ACTION_DOWN="+startValue01);
				String pointCount = integerToHexString(2,event.getPointerCount());
				String id1 = integerToHexString(2,ptrID1);
				String xvalue1 = integerToHexString(4,fX);
				String yvalue1 = integerToHexString(4,fY);
				// With one pointer of id 0 at those values this is "0200" + "01" + "00" + "00d2" +
				// "007d" + 24 zeros, 40 digits in all.
				String commandFull01 = "0200" + pointCount + id1 + xvalue1 + yvalue1 + "000000000000000000000000";
				Log.e(TAG, "ACTION_DOWN="+commandFull01);
				try {
					sendMessage(commandFull01);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Slot 1 is held, so the new pointer goes to slot 2 and both positions are sent
				// together.
				if(ptrID1 != -1){
					ptrID2 = event.getPointerId(event.getActionIndex());
					fX = (int) (event.getX(event.findPointerIndex(ptrID1)) * xScale);
					fY = (int) ((event.getY(event.findPointerIndex(ptrID1)) - y) * yScale) ;
					sX = (int) (event.getX(event.findPointerIndex(ptrID2)) * xScale);
					sY = (int) ((event.getY(event.findPointerIndex(ptrID2)) - y) * yScale);
					if((fX < 0)||(fY<0)) {
						return false;
					}
					if(sX < 0 ||sY<0){
						return false;
					}

					String actionValue = "APD-2-"+ptrID1+"-"+fX+"-"+fY+"-"+ptrID2+"-"+sX+"-"+sY+"/";
					Log.e(TAG, "ACTION_POINTER_DOWN="+actionValue);
					String pointIndex = integerToHexString(2, event.getPointerCount());
					String id2 = integerToHexString(2,ptrID1);
					String xvalue2 = integerToHexString(4,fX);
					String yvalue2 = integerToHexString(4,fY);
					String id3 = integerToHexString(2,ptrID2);
					String xvalue3 = integerToHexString(4,sX);
					String yvalue3 = integerToHexString(4,sY);
					// Fields add up to 26 digits (4+2+2+4+4+2+4+4), so 14 zeros pad the command to
					// 40.
					String commandFull = "0201" + pointIndex + id2 + xvalue2 + yvalue2 + id3 + xvalue3 + yvalue3 + "00000000000000";
					Log.e(TAG, "ACTION_POINTER_DOWN="+commandFull);
					try {
						sendMessage(commandFull);
					} catch (RemoteException e) {
						e.printStackTrace();
					}

				}else if(ptrID2 != -1){
					// Only slot 2 is held: its pointer moves up to slot 1 and the new pointer
					// takes slot 2, so slot 1 always holds the older finger.
					ptrID1 = ptrID2;
					ptrID2 = event.getPointerId(event.getActionIndex());
					fX = (int) (event.getX(event.findPointerIndex(ptrID1)) * xScale);
					fY = (int) ((event.getY(event.findPointerIndex(ptrID1)) - y) * yScale );
					sX = (int) (event.getX(event.findPointerIndex(ptrID2)) * xScale);
					sY = (int) ((event.getY(event.findPointerIndex(ptrID2)) - y) * yScale);
					if((fX < 0)||(fY<0)) {
						return false;
					}
					if(sX < 0 ||sY<0){
						return false;
					}
					String actionValue = "APD-2-"+ptrID1+"-"+fX+"-"+fY+"-"+ptrID2+"-"+sX+"-"+sY+"/";
					Log.e("ACTION", "ACTION_POINTER_DOWN="+actionValue);
					String pointIndex = integerToHexString(2, event.getPointerCount());
					String id2 = integerToHexString(2,ptrID1);
					String xvalue2 = integerToHexString(4,fX);
					String yvalue2 = integerToHexString(4,fY);
					String id3 = integerToHexString(2,ptrID2);
					String xvalue3 = integerToHexString(4,sX);
					String yvalue3 = integerToHexString(4,sY);
					String commandFull = "0201" + pointIndex + id2 + xvalue2 + yvalue2 + id3 + xvalue3 + yvalue3 + "00000000000000";
					Log.e(TAG, "ACTION_POINTER_DOWN="+commandFull);
					try {
						sendMessage(commandFull);
					} catch (RemoteException e) {
						e.printStackTrace();
					}

				}else if((ptrID1 == -1)&&(ptrID2 == -1)){
					// Neither slot is held, so the new pointer is reported as a single first touch
					// with the count written as "01" rather than getPointerCount(), since only
					// this pointer is tracked.
					ptrID1 = event.getPointerId(event.getActionIndex());
					fX = (int) (event.getX(event.findPointerIndex(ptrID1)) * xScale);
					fY = (int) ((event.getY(event.findPointerIndex(ptrID1)) - y)* yScale );
					if((fX < 0)||(fY<0)) {
						return false;
					}

					startValue01 ="AD-"+"1-"+ptrID1+"-"+fX+"-"+fY+"/";
					Log.e(TAG, "ACTION_POINTER_DOWN="+startValue01);
					id1 = integerToHexString(2,ptrID1);
					xvalue1 = integerToHexString(4,fX);
					yvalue1 = integerToHexString(4,fY);
					commandFull01 = "0200" + "01" + id1 + xvalue1 + yvalue1 + "000000000000000000000000";
					Log.e(TAG, "ACTION_POINTER_DOWN="+commandFull01);

					try {
						sendMessage(commandFull01);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Log.e(TAG, "ptrID1="+ptrID1 + " event.findPointerIndex(ptrID1)=" + event.findPointerIndex(ptrID1));
				Log.e(TAG, "ptrID2="+ptrID2 + " event.findPointerIndex(ptrID2)=" + event.findPointerIndex(ptrID2));
				// The branch follows which slots are held; with both empty no move command is
				// sent.
				if(ptrID1 != -1 && ptrID2 != -1){
					fX = (int) (event.getX(event.findPointerIndex(ptrID1)) * xScale);
					fY = (int) ((event.getY(event.findPointerIndex(ptrID1)) - y) * yScale);
					sX = (int) (event.getX(event.findPointerIndex(ptrID2)) * xScale);
					sY = (int) ((event.getY(event.findPointerIndex(ptrID2)) - y) * yScale );
					if((fX < 0)||(fY<0)) {
						return false;
					}

					if(sX < 0 ||sY<0) {
						return false;
					}
					String actionValue = "AM-2-"+ptrID1+"-"+fX+"-"+fY+"-"+ptrID2+"-"+sX+"-"+sY+"/";
					Log.e(TAG, "ACTION_MOVE="+actionValue);
					String id2 = integerToHexString(2,ptrID1);
					String xvalue2 = integerToHexString(4,fX);
					String yvalue2 = integerToHexString(4,fY);
					String id3 = integerToHexString(2,ptrID2);
					String xvalue3 = integerToHexString(4,sX);
					String yvalue3 = integerToHexString(4,sY);
					// Unlike the pointer-down commands, the count here is the literal "02", not
					// getPointerCount().
					String commandFull = "0202" + "02" + id2 + xvalue2 + yvalue2 + id3 + xvalue3 + yvalue3 + "00000000000000";
					Log.e(TAG, "ACTION_MOVE="+commandFull);
					try {
						sendMessage(commandFull);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}else if((ptrID1 != -1) && (ptrID2 == -1)){
					fX = (int) (event.getX(event.findPointerIndex(ptrID1)) * xScale);
					fY = (int) ((event.getY(event.findPointerIndex(ptrID1)) - y) * yScale);
					if((fX < 0)||(fY<0)) {
						return false;
					}

					String actionValue = "AM-1-"+ptrID1+"-"+fX+"-"+fY+"/";
					Log.e(TAG, "ACTION_MOVE="+actionValue);
					String id2 = integerToHexString(2,ptrID1);
					String xvalue2 = integerToHexString(4,fX);
					String yvalue2 = integerToHexString(4,fY);
					// "020201" joins the move prefix and a count of 01, leaving room for 24 zeros
					// of filler.
					String commandFull2 = "020201" + id2 + xvalue2 + yvalue2 + "000000000000000000000000";
					Log.e(TAG, "ACTION_MOVE="+commandFull2);
					try {
						sendMessage(commandFull2);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}else if((ptrID1 == -1) && (ptrID2 != -1)){
					// Slot 1 was emptied by an earlier pointer-up, so the finger left in slot 2 is
					// reported alone.
					sX = (int) (event.getX(event.findPointerIndex(ptrID2)) * xScale);
					sY = (int) ((event.getY(event.findPointerIndex(ptrID2)) - y) * yScale);
					if((sX < 0)||(sY<0)) {
						return false;
					}

					String actionValue = "AM-1-"+ptrID2+"-"+sX+"-"+sY+"/";
					Log.e(TAG, "ACTION_MOVE="+actionValue);
					String id2 = integerToHexString(2,ptrID2);
					String xvalue2 = integerToHexString(4,sX);
					String yvalue2 = integerToHexString(4,sY);
					String commandFull = "020201" + id2 + xvalue2 + yvalue2 + "000000000000000000000000";
					Log.e(TAG, "ACTION_MOVE="+commandFull);
					try {
						sendMessage(commandFull);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				Log.e("Garmin", "ACTION_POINTER_UP");
				if((ptrID1 != -1) && (ptrID2 != -1)){
					// Ids are only 0 or 1 here, so 1 - mPointerId is the finger staying down (0
					// gives 1, 1 gives 0); its position goes first and the lifting finger's
					// second.
					fX = (int) (event.getX(event.findPointerIndex(1 - mPointerId)) * xScale);
					fY = (int) ((event.getY(event.findPointerIndex(1 - mPointerId) ) - y) * yScale );

					sX = (int) (event.getX(event.findPointerIndex(mPointerId)) * xScale);
					sY = (int) ((event.getY(event.findPointerIndex(mPointerId) ) - y) * yScale);

					if((fX < 0)||(fY<0)) {
						// The lifting pointer's slot is freed even when the command is dropped, so
						// a lifted finger is not left held.
						releaseSlot(mPointerId);
						return false;
					}
					if(sX < 0 ||sY<0){
						releaseSlot(mPointerId);
						return false;
					}

					String actionValue = "APU-2-"+(1 - mPointerId)+"-"+fX+"-"+fY+"-"+mPointerId+"-"+sX+"-"+sY+"/";
					Log.e(TAG, "ACTION_POINTER_UP "+actionValue);
					String id2 = integerToHexString(2,1 - mPointerId);
					String xvalue2 = integerToHexString(4,fX);
					String yvalue2 = integerToHexString(4,fY);
					String id3 = integerToHexString(2,mPointerId );
					String xvalue3 = integerToHexString(4,sX);
					String yvalue3 = integerToHexString(4,sY);
					// Same 40-digit layout as the two-pointer move, under the pointer-up prefix.
					String commandFullUp = "0204" + "02" + id2 + xvalue2 + yvalue2 + id3 + xvalue3 + yvalue3 + "00000000000000";

					Log.e(TAG, "ACTION_POINTER_UP "+commandFullUp);
					try {
						sendMessage(commandFullUp);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}else{
					// At most one slot is held, so only the lifting pointer is reported, with the
					// same "0203" prefix that ACTION_UP uses.
					sX = (int) (event.getX(event.findPointerIndex(mPointerId)) * xScale);
					sY = (int) ((event.getY(event.findPointerIndex(mPointerId)) - y) * yScale);
					if((sX < 0)||(sY<0)) {
						return false;
					}
					String actionValue = "AU-1-"+mPointerId+"-"+sX+"-"+sY+"/";
					Log.e(TAG, "ACTION_POINTER_UP "+actionValue);

					String id2 = integerToHexString(2,mPointerId );
					String xvalue2 = integerToHexString(4,sX);
					String yvalue2 = integerToHexString(4,sY);
					String commandFullUp = "0203" + "01" + id2 + xvalue2 + yvalue2 + "000000000000000000000000";

					Log.e(TAG, "ACTION_POINTER_UP "+commandFullUp);
					try {
						sendMessage(commandFullUp);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				// Clearing the slot after sending makes later moves take a single-pointer branch
				// for the finger that stays down.
				if(mPointerId == ptrID1){
					ptrID1 = -1;
				}else if(mPointerId == ptrID2){
					ptrID2 = -1;
				}

				break;

			case MotionEvent.ACTION_UP:
				// Last pointer leaving: its position is sent as a single-pointer up, then its slot
				// is cleared.
				fX = (int) (event.getX(event.findPointerIndex(mPointerId)) * xScale);
				fY = (int) ((event.getY(event.findPointerIndex(mPointerId)) - y) * yScale);
				if((fX < 0)||(fY<0)) {
					return false;
				}
				String actionValue = "AU-1-"+mPointerId+"-"+fX+"-"+fY+"/";
				Log.e(TAG, "ACTION_POINTER_DOWN="+actionValue);
				String id2 = integerToHexString(2,mPointerId);
				String xvalue2 = integerToHexString(4,fX);
				String yvalue2 = integerToHexString(4,fY);
				String commandFull = "0203" + "01" + id2 + xvalue2 + yvalue2 + "000000000000000000000000";
				Log.e(TAG, "ACTION_POINTER_DOWN="+commandFull);
				try {
					sendMessage(commandFull);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// A dropped event returns before this point, so its slot stays held until the next
				// ACTION_DOWN resets both slots.
				if(mPointerId == ptrID1){
					ptrID1 = -1;
				}else if(mPointerId == ptrID2){
					ptrID2 = -1;
				}
				break;

		}
		return false;
	}
	// Hex form of num, left-padded with zeros to zeroNum digits
	private String integerToHexString(int zeroNum,int num){
		  // Example: zeroNum 4 and num 210 give "d2", z is 2, the loop inserts two zeros and
		  // returns "00d2"; zeroNum 2 and num 1 give "01". Text already as long as zeroNum or
		  // longer is returned unchanged, not cut.
		  StringBuilder sb = new StringBuilder();
		  sb.append(Integer.toHexString(num));
			int z = sb.length();
			for(int i=0;i < zeroNum - z;i++){
				sb.insert(0,'0');
				Log.e(TAG,"i:"+i+",xnum: "+num+", zeroNum:"+zeroNum+", sb.length():"+sb.length()+", integerToHexString :"+sb.toString());
			}
			Log.e(TAG,"num: "+num+", sb.length():"+sb.length()+", integerToHexString :"+sb.toString());
		  return sb.toString();
	}
	// Frees the slot that holds the given pointer id
	private void releaseSlot(int id) {
		// Slot 1 is checked first; an id held by neither slot changes nothing.
		if (id == ptrID1) {
			ptrID1 = -1;
		} else if (id == ptrID2) {
			ptrID2 = -1;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private static String[] createData(String recvstr, String comdstr) {
		String[] data = { recvstr, comdstr };
		return data;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save the current position
		outState.putInt(ARG_POSITION, mCurrentPosition);
	}
	private void sendMessage(String message) throws RemoteException {
		// An empty message writes nothing; otherwise the hex text is converted with
		// HexStr2ByteArray and written through the service, and a RemoteException goes back to the
		// caller, where every caller in this class prints the stack trace and carries on.
		if (message.length() > 0) {
			Log.e(TAG, "TouchControl sendMessage = " + message);
			byte[] send = HexStr2ByteArray.hexStringToByteArray(message);
			AutoPlusMainActivity.getIBtService().write(send);
		}
	}
	public void setScrollView( boolean autoScrollView)
	{
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	private View setKeyboardView(View moView) {
		return moView;
	}

}
