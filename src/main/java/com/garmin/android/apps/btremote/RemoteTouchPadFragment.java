/*
 * Turns touches on the touch pad into hex-encoded touch messages and writes them as bytes to the
 * Bluetooth service reached through AutoPlusMainActivity. onCreateView picks a layout by tab item.
 * For tab 0 it builds a gesture listener and registers it with the host activity. The listener
 * keeps at most two pointers, ids 0 and 1, in the ptrID1 and ptrID2 slots, scales their
 * coordinates, formats each field with integerToHexString and passes the finished message to
 * sendMessage. integerToHexString and sendMessage share the mOffPad flag, so every field of a
 * message must be formatted before that message is sent.
 */
package com.garmin.android.apps.btremote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.garmin.android.apps.autoplus.AutoPlusMainActivity;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.lib.cupidlib.HexStr2ByteArray;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

/**
 * A Fragment whose content depends on mTabItem: 0 gives the touch pad, which sends touch and key
 * traffic, and 1 gives a rear-controller layout with no listeners set in this class.
 */
public class RemoteTouchPadFragment extends Fragment {
    private static final String TAG = "RemoteTouchPadFragment";
    private static final boolean D = false;
    private Button mBtnTop, mBtnDown, mBtnLeft, mBtnRight, mBtnEnter, mBtnBack, mBtnHome, mBtnMenu, mBtnVolUp,
            mBtnVolDown, mBtnPlayPause, mBtnMute, mBtnMediaFastForward, mBtnMediaRewind;

    private Button mBtnKeyboard;
    private Button mBtnSend;
    private Handler mHandler;
    /**
     * Holds the touch listener built for tab 0, the same object that is registered with the host
     * activity.
     */
    private AutoPlusMainActivity.GestureOnTouchListener myOnTouchListener;

    private ArrayList<String[]> arrayList = new ArrayList<String[]>();

    private BlockingQueue<String> mMsgQueue;
    /**
     * Chooses the layout in onCreateView: 0 for the touch pad, 1 for the rear layout. It is 0
     * after the no-argument constructor until a saved value replaces it.
     */
    private int mTabItem;

    /**
     * Position kept across instance state saves.
     */
    static final String ARG_POSITION = "position";
    /**
     * Bundle key for mTabItem, so a fragment re-created through the no-argument constructor gets
     * its tab back.
     */
    static final String ARG_TAB_ITEM = "tab_item";
    /**
     * Stays -1 unless onCreateView finds saved state, and is written back in onSaveInstanceState.
     */
    int mCurrentPosition = -1;

    private GestureDetector mGestureDetector;
    private BlockingQueue<Integer> mBefore;
    private BlockingQueue<Integer> mStart;
    private BlockingQueue<Integer> mLen;
    private BlockingQueue<String> mBroadcastBtnMsg;
    private BlockingQueue<Integer> mCount;
    /**
     * when longClickKb is true, the next button click is ignored and the flag is cleared
     */
    private boolean longClickKb = false;

    /**
     * when longClickFlag is true, the next button click is ignored and the flag is cleared
     */
    private boolean longClickFlag = false;

    /**
     * The framework re-creates fragments through a public no-argument constructor; mTabItem then
     * starts at 0 and is taken from saved state in onCreateView.
     */
    public RemoteTouchPadFragment(){
        super();
    }

    /**
     * Sets the layout choice up front; the value is saved with instance state, so it survives
     * re-creation.
     */
    public RemoteTouchPadFragment(int tabItem){
        super();
        mTabItem = tabItem;
    }

    private enum Direction {
        AD, AM, AU,
        APD,APU,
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
        ALT_RIGHT,
    }

    /**
     * Slots for the tracked pointer ids, with -1 marking an empty slot. Only ids 0 and 1 reach
     * them, because onTouch ignores higher ids.
     */
    int ptrID1 = -1;
    int ptrID2 = -1;
    /**
     * Last scaled coordinates of the pointer in the first slot; secondX and secondY hold the
     * second slot's, or the lifting pointer's in the one-pointer pointer-up case.
     */
    int firstX;
    int firstY;
    int secondX;
    int secondY;
    /**
     * Screen coordinates become x * scaleX and (y - touchOffsetY) * scaleY, truncated to int; e.g.
     * x 310 gives 130, and y 350 gives (350 - 150) * 0.5 = 100. A y under 150 gives a negative
     * field, and that message is dropped.
     */
    float scaleY = 0.5f;
    float scaleX = 0.42f;
    int touchOffsetY = 150;
    boolean moveSendControl = true;
    /**
     * Id of the pointer at the current event's action index, overwritten on each onTouch call.
     */
    int mPointerId;
    /**
     * Set when a field of the touch message being built is negative (a finger left of the pad or in
     * its top band). sendMessage then drops that message, as the touch pad activity does.
     */
    private boolean mOffPad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=null;
        // The tab item is read back before the switch so a re-created fragment inflates the same
        // layout; with no saved state the constructor's value stays.
        if (savedInstanceState != null) {
            mTabItem = savedInstanceState.getInt(ARG_TAB_ITEM, mTabItem);
        }
        // A tab item other than 0 or 1 matches no case, so rootView stays null and null is
        // returned.
        switch (mTabItem) {
            case 0:
                // setKeyboardView hands back the inflated view as it is.
                rootView = setKeyboardView(inflater.inflate(R.layout.controller_touchpad_fragment, container, false));
                rootView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Left Alt opens KeyboardActivity and is consumed; any other key returns
                        // false and is left to default handling.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), KeyboardActivity.class);
                            startActivity(intent);
                            return true;
                        }
                        return false;
                    }
                });
                // Pointer coordinates are scaled and sent as fixed-width hex fields
                myOnTouchListener = new AutoPlusMainActivity.GestureOnTouchListener() {
                    @Override
                    public boolean onTouch(MotionEvent event) {
                        // Gets a readable, dash-separated form of each message with the same
                        // fields in decimal; only the hex form goes to sendMessage.
                        String clientInfro="";


                        int action = event.getAction();


                        // getActionIndex names the pointer that went down or up; for a move event
                        // it is index 0, so the first pointer's id is read.
                        mPointerId = event.getPointerId(event.getActionIndex());

                        if(event.getPointerCount() == 2){
                            Log.d(TAG, "event.getPointerId(1)=" + event.getPointerId(1) );
                        }
                        // Pointer ids of 2 or more are ignored. This keeps every slot at 0, 1 or
                        // -1 and lets pointer-up find the other finger as 1 - mPointerId.
                        if( mPointerId < 2 ){
                            // Each message is hex: 02, an action byte (00 down, 01 pointer down,
                            // 02 move, 03 up, 04 pointer up), a pointer count byte, then per
                            // pointer a one-byte id and two-byte x and y. E.g. a first touch with
                            // id 0 at (310, 350) gives 02 00 01 00 0082 0064, sent as
                            // 0200010000820064.
                            switch (event.getActionMasked()) {
                                // A first finger starts a new gesture: it takes slot one and slot
                                // two is emptied, dropping any pointer kept from before.
                                case MotionEvent.ACTION_DOWN: {
                                    ptrID1 = mPointerId;
                                    ptrID2 = -1;
                                    firstX = (int)(event.getX(event.findPointerIndex(ptrID1)) * scaleX);
                                    firstY = (int)((event.getY(event.findPointerIndex(ptrID1)) - touchOffsetY) * scaleY);

                                    clientInfro = "AD-"+event.getPointerCount()+"-"+ptrID1+"-"+firstX+"-"+firstY+"/";

                                    // getPointerCount is 1 for this action, so the count field is
                                    // 01.
                                    String pointerCount = integerToHexString(2, event.getPointerCount());
                                    String pointer1 = integerToHexString(2, ptrID1);
                                    String x1 = integerToHexString(4, firstX);
                                    String y1 = integerToHexString(4, firstY);
                                    // This byte is 00 here; the same position holds the action
                                    // code in the other messages.
                                    String dataLen = "00";
                                    String sendMsgADDown = "02" + dataLen + pointerCount + pointer1 + x1 + y1;
                                    try {
                                        sendMessage(sendMsgADDown);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }


                                    break;
                                }
                                // The last finger is lifted: a one-pointer message with action 03
                                // is sent, then its slot is freed.
                                case MotionEvent.ACTION_UP: {
                                    firstX = (int)(event.getX(event.findPointerIndex(mPointerId)) * scaleX);
                                    firstY = (int)((event.getY(event.findPointerIndex(mPointerId)) - touchOffsetY) * scaleY);
                                    clientInfro = "AU-1-"+mPointerId+"-"+firstX+"-"+firstY+"/";

                                    String pointer1 = integerToHexString(2, mPointerId);
                                    String x1 = integerToHexString(4, firstX);
                                    String y1 = integerToHexString(4, firstY);
                                    String sendMsgADDown = "0203" + "01" + pointer1+ x1 + y1;
                                    try {
                                        sendMessage(sendMsgADDown);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }

                                    // Only the matching slot is cleared; if neither matches, both
                                    // slots keep their ids.
                                    if(mPointerId == ptrID1){
                                        ptrID1 = -1;
                                    } else if(mPointerId == ptrID2) {
                                        ptrID2 = -1;
                                    }
                                    break;
                                }
                                case MotionEvent.ACTION_MOVE:

                                    // What is sent depends on which slots are filled: both give a
                                    // two-pointer move, one gives a one-pointer move with that
                                    // slot's id, and none sends nothing.
                                    if(ptrID1 != -1 && ptrID2 != -1){
                                        firstX = (int)(event.getX(event.findPointerIndex(ptrID1)) * scaleX);
                                        firstY = (int)((event.getY(event.findPointerIndex(ptrID1)) - touchOffsetY) * scaleY);
                                        secondX = (int)(event.getX(event.findPointerIndex(ptrID2)) * scaleX);
                                        secondY = (int)((event.getY(event.findPointerIndex(ptrID2)) - touchOffsetY) * scaleY);

                                        clientInfro = "AM-2-"+ptrID1+"-"+firstX+"-"+firstY+"-"+ptrID2+"-"+secondX+"-"+secondY+"/";
                                        String firstID1Str = integerToHexString(2, ptrID1);
                                        String firstX1Str = integerToHexString(4, firstX);
                                        String firstY1Str = integerToHexString(4, firstY);
                                        String secondID1Str = integerToHexString(2, ptrID2);
                                        String secondX1Str = integerToHexString(4, secondX);
                                        String secondY1Str = integerToHexString(4, secondY);
                                        // The count byte is fixed at 02 here rather than taken
                                        // from the event, matching the two pointers written.
                                        String sendMsgAUDown = "0202" + "02" + firstID1Str+ firstX1Str + firstY1Str + secondID1Str + secondX1Str + secondY1Str;
                                        try {
                                            sendMessage(sendMsgAUDown);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }else if(ptrID1 != -1 && ptrID2 == -1){
                                        firstX = (int)(event.getX(event.findPointerIndex(ptrID1)) * scaleX);
                                        firstY = (int)((event.getY(event.findPointerIndex(ptrID1)) - touchOffsetY) * scaleY);
                                        clientInfro = "AM-1-"+ptrID1+"-"+firstX+"-"+firstY+"/";

                                        String pointer1 = integerToHexString(2, ptrID1);
                                        String x1 = integerToHexString(4, firstX);
                                        String y1 = integerToHexString(4, firstY);
                                        String sendMsgAUDown = "0202" + "01" + pointer1+ x1 + y1;
                                        try {
                                            sendMessage(sendMsgAUDown);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }

                                    } else if(ptrID1 == -1 && ptrID2 != -1){
                                        // Only slot two is filled when the first finger lifted
                                        // before the second; its values go to secondX and secondY
                                        // but are sent as the only pointer.
                                        secondX = (int)(event.getX(event.findPointerIndex(ptrID2)) * scaleX);
                                        secondY = (int)((event.getY(event.findPointerIndex(ptrID2)) - touchOffsetY) * scaleY);
                                        clientInfro = "AM-1-"+ptrID2+"-"+secondX+"-"+secondY+"/";

                                        String pointer1 = integerToHexString(2, ptrID2);
                                        String x1 = integerToHexString(4, secondX);
                                        String y1 = integerToHexString(4, secondY);
                                        String sendMsgAUDown = "0202" + "01" + pointer1+ x1 + y1;
                                        try {
                                            sendMessage(sendMsgAUDown);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_POINTER_DOWN:
                                    // With slot one filled, the new finger joins as slot two and
                                    // both pointers are sent with action 01.
                                    if(ptrID1 != -1){
                                        ptrID2 = mPointerId;
                                        firstX = (int)(event.getX(event.findPointerIndex(ptrID1)) * scaleX);
                                        firstY = (int)((event.getY(event.findPointerIndex(ptrID1)) - touchOffsetY) * scaleY);
                                        secondX = (int)(event.getX(event.findPointerIndex(ptrID2)) * scaleX);
                                        secondY = (int)((event.getY(event.findPointerIndex(ptrID2)) - touchOffsetY) * scaleY);

                                        clientInfro = "APD-2-"+ptrID1+"-"+firstX+"-"+firstY+"-"+ptrID2+"-"+secondX+"-"+secondY+"/";
                                        // The count comes from the event, so it can exceed the two
                                        // pointers written when fingers with ignored ids are also
                                        // down.
                                        String pointerCount = integerToHexString(2, event.getPointerCount());
                                        String firstID1Str = integerToHexString(2, ptrID1);
                                        String firstX1Str = integerToHexString(4, firstX);
                                        String firstY1Str = integerToHexString(4, firstY);
                                        String secondID1Str = integerToHexString(2, ptrID2);
                                        String secondX1Str = integerToHexString(4, secondX);
                                        String secondY1Str = integerToHexString(4, secondY);
                                        String sendMsgAPDDown = "0201" + pointerCount + firstID1Str+ firstX1Str + firstY1Str + secondID1Str + secondX1Str + secondY1Str;
                                        try {
                                            sendMessage(sendMsgAPDDown);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }

                                    } else if(ptrID2 != -1){
                                        // Slot one is empty but slot two holds a finger: that
                                        // finger moves to slot one and the new one takes slot two,
                                        // so the finger already down is listed first.
                                        ptrID1 = ptrID2;
                                        ptrID2 = mPointerId;
                                        firstX = (int)(event.getX(event.findPointerIndex(ptrID1)) * scaleX);
                                        firstY = (int)((event.getY(event.findPointerIndex(ptrID1)) - touchOffsetY) * scaleY);
                                        secondX = (int)(event.getX(event.findPointerIndex(ptrID2)) * scaleX);
                                        secondY = (int)((event.getY(event.findPointerIndex(ptrID2)) - touchOffsetY) * scaleY);

                                        clientInfro = "APD-2-"+ptrID1+"-"+firstX+"-"+firstY+"-"+ptrID2+"-"+secondX+"-"+secondY+"/";
                                        String pointerCount = integerToHexString(2, event.getPointerCount());
                                        String firstID1Str = integerToHexString(2, ptrID1);
                                        String firstX1Str = integerToHexString(4, firstX);
                                        String firstY1Str = integerToHexString(4, firstY);
                                        String secondID1Str = integerToHexString(2, ptrID2);
                                        String secondX1Str = integerToHexString(4, secondX);
                                        String secondY1Str = integerToHexString(4, secondY);
                                        String sendMsgAPDDown = "0201" + pointerCount + firstID1Str+ firstX1Str + firstY1Str + secondID1Str + secondX1Str + secondY1Str;
                                        try {
                                            sendMessage(sendMsgAPDDown);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }

                                    } else if(ptrID1 == -1 && ptrID2 == -1){
                                        // With both slots empty the new finger takes slot one and
                                        // is reported like a first touch, action 00 with count 01.
                                        ptrID1 = mPointerId;
                                        firstX = (int)(event.getX(event.findPointerIndex(ptrID1)) * scaleX);
                                        firstY = (int)((event.getY(event.findPointerIndex(ptrID1)) - touchOffsetY) * scaleY);
                                        clientInfro = "AD-1-"+ptrID1+"-"+firstX+"-"+firstY+"/";

                                        String firstID1Str = integerToHexString(2, ptrID1);
                                        String firstX1Str = integerToHexString(4, firstX);
                                        String firstY1Str = integerToHexString(4, firstY);
                                        String sendMsgAUDown = "0200" + "01" + firstID1Str+ firstX1Str + firstY1Str;
                                        try {
                                            sendMessage(sendMsgAUDown);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    break;
                                case MotionEvent.ACTION_POINTER_UP:
                                    // With both slots filled the other finger is 1 - mPointerId,
                                    // since the ids are 0 and 1; it is written first and the
                                    // lifting finger second, with action 04.
                                    if(ptrID1 != -1 && ptrID2 != -1){
                                        firstX = (int)(event.getX(event.findPointerIndex((1-mPointerId))) * scaleX);
                                        firstY = (int)((event.getY(event.findPointerIndex((1-mPointerId))) - touchOffsetY) * scaleY);
                                        secondX = (int) (event.getX(event.findPointerIndex(mPointerId)) * scaleX);
                                        secondY = (int)((event.getY(event.findPointerIndex(mPointerId)) - touchOffsetY) * scaleY);

                                        clientInfro = "APU-2-"+(1-mPointerId)+"-"+firstX+"-"+firstY+"-"+mPointerId+"-"+secondX+"-"+secondY+"/";
                                        String firstID1Str = integerToHexString(2, (1 - mPointerId));
                                        String firstX1Str = integerToHexString(4, firstX);
                                        String firstY1Str = integerToHexString(4, firstY);
                                        String secondID1Str = integerToHexString(2, mPointerId);
                                        String secondX1Str = integerToHexString(4, secondX);
                                        String secondY1Str = integerToHexString(4, secondY);
                                        String sendMsgAUDown = "0204" + "02" + firstID1Str+ firstX1Str + firstY1Str + secondID1Str + secondX1Str + secondY1Str;
                                        try {
                                            sendMessage(sendMsgAUDown);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }else {
                                        // With one or no slot filled, the lifting finger is
                                        // reported alone as an up, action 03, the same message as
                                        // the last finger leaving.
                                        secondX = (int) (event.getX(event.findPointerIndex(mPointerId)) * scaleX);
                                        secondY = (int)((event.getY(event.findPointerIndex(mPointerId)) - touchOffsetY) * scaleY);
                                        clientInfro = "AU-1-"+mPointerId+"-"+secondX+"-"+secondY+"/";

                                        String pointer1 = integerToHexString(2, mPointerId);
                                        String x1 = integerToHexString(4, secondX);
                                        String y1 = integerToHexString(4, secondY);
                                        String sendMsgAUDown = "0203" + "01" + pointer1+ x1 + y1;
                                        try {
                                            sendMessage(sendMsgAUDown);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Freeing the lifted finger's slot lets the next pointer-down
                                    // fill it again.
                                    if(mPointerId == ptrID1){
                                        ptrID1 = -1;
                                    } else if(mPointerId == ptrID2) {
                                        ptrID2 = -1;
                                    }
                                    break;
                            }
                        }
                        // Returns false for every event, whether or not a message was sent.
                        return false;
                    }
                };
                ((AutoPlusMainActivity)getActivity()).registerMyOnTouchListener(myOnTouchListener);
                break;
            case 1:
                // No listeners are set on the rear layout in this class.
                rootView = inflater.inflate(R.layout.controller_fragment_rear, container, false);
                break;
        }

        if (savedInstanceState != null) {
            // Bundle.getInt without a default gives 0 when the key is absent.
            mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
        }

        return rootView;
    }
    /**
     * Left-pads the hex form of data with zeros to fillNull digits, e.g. (4, 300) gives "012c" and
     * (2, 5) gives "05". A longer result is kept whole and never cut, which shifts every later
     * field of the message. A negative value marks the message to be dropped.
     */
    private String integerToHexString(int fillNull, int data){

        // The or-assignment keeps the flag set once any field of the message is negative, e.g. -25
        // formats as ffffffe7 and sets it; only sendMessage clears it.
        mOffPad |= data < 0;
        StringBuilder sb=new StringBuilder();
        sb.append(Integer.toHexString(data));
        int lenth = sb.length();
        // Zeros are added only when the hex is shorter than fillNull; nothing is removed from a
        // longer one.
        if(lenth < fillNull){
            for (int i=0; i<(fillNull-lenth); i++){
                sb.insert(0,'0');
            }
        }

        return sb.toString();
    }
    /**
     * Sends the clicked view's tag as a hex message through sendMessage, the same path the touch
     * messages take.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Log.v(TAG, "button onClick--> ");
            // A click right after a long click that set either flag is swallowed, and both flags
            // are cleared together, so one swallowed click resets both.
            if(longClickFlag || longClickKb){
                Log.v(TAG, "button onClick--> longClickFlag == true");
                longClickFlag = false;
                longClickKb = false;
            }else {
                Log.v(TAG, "button onClick--> ");
                // the button's tag holds the hex message to send
                String tagMessage = view.getTag().toString();
                try {
                    sendMessage(tagMessage);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pairs a parameter with its value in a two-element array.
     */
    private static String[] createData(String parameter, String value) {
        String[] data = {parameter, value};
        return data;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves both values onCreateView reads back: the tab item decides the layout, and the
        // position is restored as is.
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_POSITION, mCurrentPosition);
        outState.putInt(ARG_TAB_ITEM, mTabItem);
    }

    // Converts the hex string to bytes and writes them to the Bluetooth service.
    private void sendMessage(String str) throws RemoteException {
        // An empty string or a touch message with a negative field sends nothing. A
        // RemoteException from the write reaches the caller, which prints it and carries on.
        boolean offPad = mOffPad;
        // The flag is cleared before the check, so a dropped message does not also drop the next
        // one.
        mOffPad = false;
        if (str.length() > 0 && !offPad) {
            Log.e(TAG, "TouchControl sendMessage = " + str);
            // HexStr2ByteArray turns the hex text into the bytes that are written.
            byte[] data = HexStr2ByteArray.hexStringToByteArray(str);

            AutoPlusMainActivity amfa = (AutoPlusMainActivity)getActivity();
            // The service comes from a static accessor on AutoPlusMainActivity, not from the
            // activity instance fetched above.
            AutoPlusMainActivity.getIBtService().write(data);
        }
    }

    /**
     * Returns its argument unchanged; onCreateView passes the inflated touch-pad view through it.
     */
    private View setKeyboardView(View view) {
        return view;
    }

    /**
     * The body is empty, so a call has no effect.
     */
    public void setScrollView(boolean isOpen) {

    }
}
