/*
 * Turns taps on eight on-screen buttons, and one- or two-finger touches, into short
 * slash-terminated text commands written to a bound BtService through its IBtService interface.
 * onStart binds the service and the conn callbacks store or clear the interface; everything that
 * sends goes through sendMessage, which drops messages while that interface is null. An
 * options-menu item swaps the content view between two layouts inflated once in onCreate, and
 * layoutFlag records which is showing. onTouchEvent only forwards touches while the touch layout
 * is shown. It keeps up to two pointer ids in ptrID1 and ptrID2 across events, so each message
 * reflects which fingers are already down.
 */
package com.garmin.android.apps.autoplus.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garmin.android.apps.autoplus.R;
import com.garmin.android.lib.cupidlib.BtService;
import com.garmin.android.lib.cupidlib.IBtService;

/**
 * The service interface, the layout choice and the pointer slots all live in instance fields
 * shared by the lifecycle methods, the listeners and onTouchEvent, all running on the main thread.
 */
public class ControllerDemoActivity extends Activity {
    private static final String TAG = "ControllerDemoActivity";
    private static final boolean D = true;
    /**
     * Written only by the conn callbacks; while it is null, button messages are dropped and
     * onTouchEvent forwards nothing.
     */
    private IBtService iBtService = null;
    /**
     * Set only when bindService returns true, so onDestroy calls unbindService only for a bind
     * that was accepted.
     */
    private boolean mBound = false;

    //按钮控制器
    private Button mBtnLeft = null;
    private Button mBtnRight = null;
    private Button mBtnTop = null;
    private Button mBtnBottom = null;
    private Button mBtnHome = null;
    private Button mBtnReturn = null;
    private Button mBtnEnter = null;
    private Button mBtnMenu = null;

    private Button mBtnTouchboardChange = null;
    private EditText mEditText = null;
    private TextView mTextView = null;
    private Button mBtnSend = null;

    /**
     * Scaled coordinates of the first and second tracked pointers; each forwarded event overwrites
     * them just before building its message, so they carry no meaning between events.
     */
    int firstX;
    int firstY;
    int secondX;
    int secondY;

    /**
     * 0 means the keyboard layout is the content view and 1 means the touch board; the menu
     * handler toggles it and onTouchEvent forwards only when it is 1.
     */
    private int layoutFlag = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         // Both layouts are inflated once with no parent, so later setContentView calls reuse the
         // same view objects and the listeners already attached to them.
         layoutKeyBoard = getLayoutInflater().inflate(R.layout.demo_controller_activity,null);
         layoutTouchBoard = getLayoutInflater().inflate(R.layout.demo_controllelr_touch_activity,null);
        setContentView(layoutKeyBoard);
        // Must run after setContentView, because findViewById searches the current content view.
        setKeyboardView();

        getActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A bind is attempted only while no interface is held; onServiceConnected arrives later
        // and asynchronously, so iBtService stays null for a while after this returns.
        if(iBtService == null) {
            // 获取bind
            Intent intent = new Intent(this, BtService.class);
            if (bindService(intent, conn, Context.BIND_AUTO_CREATE))
                mBound = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking first means the landscape request is made only when a different orientation is
        // requested, not on every resume.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.controller_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        Log.e(TAG, "menuitem.getItemId() = " + menuitem.getItemId());
        int id = menuitem.getItemId();
        // Each selection of the switch item flips between the two layouts and updates layoutFlag
        // to match.
        if(id == R.id.controller_change) {
            if(layoutFlag == 0) {
                setContentView(layoutTouchBoard);
                setTouchboardView();
                layoutFlag = 1;
            } else if (layoutFlag == 1) {
                // The keyboard buttons still have the listeners set in onCreate, because this is
                // the same inflated view that was shown before.
                setContentView(layoutKeyBoard);
                setTouchboardView();
                layoutFlag = 0;
            }

        } else if(id == android.R.id.home){
            finish();
        }
        // True is returned for every item, including ids that neither branch handles.
        return true;
    }

    /**
     * Requires the keyboard layout to be the content view; otherwise the lookups return null and
     * setOnClickListener throws. All eight buttons share one listener, which sends each button's
     * tag.
     */
    private void setKeyboardView() {
        mBtnLeft = (Button) findViewById(R.id.button_left);
        mBtnLeft.setOnClickListener(mOnClickListener);
        mBtnTop = (Button) findViewById(R.id.button_top);
        mBtnTop.setOnClickListener(mOnClickListener);
        mBtnRight = (Button) findViewById(R.id.button_right);
        mBtnRight.setOnClickListener(mOnClickListener);
        mBtnBottom = (Button) findViewById(R.id.button_bottom);
        mBtnBottom.setOnClickListener(mOnClickListener);
        mBtnEnter = (Button) findViewById(R.id.button_enter);
        mBtnEnter.setOnClickListener(mOnClickListener);
        mBtnReturn = (Button) findViewById(R.id.button_return);
        mBtnReturn.setOnClickListener(mOnClickListener);
        mBtnHome = (Button) findViewById(R.id.button_home);
        mBtnHome.setOnClickListener(mOnClickListener);
        mBtnMenu = (Button) findViewById(R.id.button_menu);
        mBtnMenu.setOnClickListener(mOnClickListener);

    }

    private void setTouchboardView() {
    }



    private enum Btn {
        LEFT, RIGHT, TOP, BOTTOM, ENTER, BACK, HOME, MENU, CHANGE;
    }

    /**
     * The message is skipped while iBtService is not bound, since it is only set in onServiceConnected.
     * An empty message is skipped. The string is encoded with the platform default charset.
     */
    private void sendMessage(String message) throws RemoteException {
        // Check that there's actually something to send
        if (message.length() > 0 && iBtService != null) {
            Log.e("Garmin", "TouchControl sendMessage = " + message);
            byte[] send = message.getBytes();
            iBtService.write(send);

        }
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The view's tag, converted with string concatenation and followed by "/" as the
            // message terminator. Which command a button sends therefore depends only on its tag.
            String message = v.getTag() + "/";
            try {
                sendMessage(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    //触摸板控制器
    int ptrID1 = -1;
    /**
     * Two slots for the pointer ids being tracked; -1 marks an empty slot. The pointer-down cases
     * fill them and the up cases clear them.
     */
    int ptrID2 = -1;

    // Touch coordinates are offset and scaled before being sent
    float scaleY = (float) 0.5;

    /**
     * Each coordinate becomes x*scaleX and (y - offsetY)*scaleY, truncated toward zero by the int
     * cast. For example, x=1000 and y=550 give 420 and 200, while y=100 gives (100-150)*0.5 = -25.
     */
    float scaleX = (float) 0.42;
    int offsetY = 150;

    boolean moveSendControl = true;
    /**
     * The id of the pointer the current event is about. For DOWN, UP and MOVE the action index is
     * 0, so this is the id of the first pointer in the event.
     */
    int mPointerId ;
    /**
     * Builds one command per handled event: AD or APD for a press, AM for a move, AU or APU for a
     * release. Fields are joined by "-" and each message ends with "/". Coordinates go through the
     * scale and offset above.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int ptrIndex2;
        Log.e("Garmin", "onTouchEvent");
        try {
            // Touches are forwarded only while the touch board is shown, the service is bound and
            // it reports that touch sending is on.
            if(layoutFlag ==1 && iBtService != null && iBtService.getSendTouch()) {


                // Read before the switch because every branch needs it, and the pointer-up
                // branches also use it to decide which slot to clear.
                mPointerId = event.getPointerId(event.getActionIndex());

                Log.e("Garmin", "X event.getAction() = " + event.getAction());
                Log.e("Garmin", "X event.getActionIndex() = " + event.getActionIndex());
                Log.e("Garmin", "X ptrID1 = event.getPointerId(event.getActionIndex()) = " + event.getPointerId(event.getActionIndex()));
                Log.e("Garmin", "X event.getPointerCount() =  " + event.getPointerCount());

                Log.e("Garmin", "event.getPointerId(0)=" + event.getPointerId(0));
                if (event.getPointerCount() == 2)
                    Log.e("Garmin", "event.getPointerId(1)=" + event.getPointerId(1));


                // Only pointer ids 0 and 1 are handled, so events about a third finger are
                // ignored. On a move, this test uses the id of the first pointer in the event.
                if (mPointerId < 2) {
                    switch (event.getActionMasked()) {
                        // First finger down: it always takes slot 1, whatever the slots held
                        // before.
                        case MotionEvent.ACTION_DOWN:
                            ptrID1 = mPointerId;
                            firstX = ((int) (event.getX(event.findPointerIndex(ptrID1)) * scaleX));
                            firstY = ((int) ((event.getY(event.findPointerIndex(ptrID1)) - offsetY) * scaleY));
                            // With DOWN the pointer count is normally 1, giving for example
                            // "AD-1-0-420-200/".
                            String touchmessage = "AD-" + event.getPointerCount() + "-" + ptrID1 + "-" + firstX + "-" + firstY + "/";
                            Log.e("ACTION", "ACTION_DOWN=" + touchmessage);
                            try {
                                sendMessage(touchmessage);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Last finger up: its final position is sent as AU-1, then whichever slot
                        // holds its id is emptied.
                        case MotionEvent.ACTION_UP:
                            firstX = ((int) (event.getX(event.findPointerIndex(mPointerId)) * scaleX));
                            firstY = ((int) ((event.getY(event.findPointerIndex(mPointerId)) - offsetY) * scaleY));
                            String touchmessage2 = "AU-1-" + mPointerId + "-" + firstX + "-" + firstY + "/";
                            Log.e("ACTION", "ACTION_POINTER_DOWN=" + touchmessage2);
                            try {
                                sendMessage(touchmessage2);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            if (mPointerId == ptrID1)
                                ptrID1 = -1;
                            else if (mPointerId == ptrID2)
                                ptrID2 = -1;

                            break;
                        // A move event carries every pointer, so the message includes the
                        // positions of whichever slots are filled. Two filled slots give "AM-2-"
                        // with both positions; one filled slot gives "AM-1-" for that finger
                        // alone.
                        case MotionEvent.ACTION_MOVE:
                            Log.e("Garmin", "ptrID1=" + ptrID1 + " event.findPointerIndex(ptrID1)=" + event.findPointerIndex(ptrID1));
                            Log.e("Garmin", "ptrID2=" + ptrID2 + " event.findPointerIndex(ptrID2)=" + event.findPointerIndex(ptrID2));
                            // With both slots empty, no branch matches and the move is not sent.
                            if (ptrID1 != -1 && ptrID2 != -1) {
                                firstX = ((int) (event.getX(event.findPointerIndex(ptrID1)) * scaleX));
                                firstY = ((int) ((event.getY(event.findPointerIndex(ptrID1)) - offsetY) * scaleY));
                                secondX = ((int) (event.getX(event.findPointerIndex(ptrID2)) * scaleX));
                                secondY = ((int) ((event.getY(event.findPointerIndex(ptrID2)) - offsetY) * scaleY));

                                String message = "AM-2-" + ptrID1 + "-" + firstX + "-" + firstY + "-" + ptrID2 + "-" + secondX + "-" + secondY + "/";
                                Log.e("ACTION", "ACTION_MOVE=" + message);
                                try {
                                    sendMessage(message);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            } else if (ptrID1 != -1 && ptrID2 == -1) {
                                firstX = ((int) (event.getX(event.findPointerIndex(ptrID1)) * scaleX));
                                firstY = ((int) ((event.getY(event.findPointerIndex(ptrID1)) - offsetY) * scaleY));
                                String message = "AM-1-" + ptrID1 + "-" + firstX + "-" + firstY + "/";
                                Log.e("Garmin", "ACTION_MOVE=" + message);
                                try {
                                    sendMessage(message);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                            } else if (ptrID1 == -1 && ptrID2 != -1) {
                                // Slot 1 is empty but slot 2 still tracks a finger, which happens
                                // after the first finger is lifted while the second stays down.
                                ptrIndex2 = ptrID2;
                                secondX = ((int) (event.getX(event.findPointerIndex(ptrIndex2)) * scaleX));
                                secondY = ((int) ((event.getY(event.findPointerIndex(ptrID2)) - offsetY) * scaleY));
                                String message = "AM-1-" + ptrID2 + "-" + secondX + "-" + secondY + "/";
                                Log.e("Garmin", "ACTION_MOVE=" + message);
                                try {
                                    sendMessage(message);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }

                            break;

                        // An extra finger touches the screen. It goes into slot 2 when slot 1 is
                        // filled, and then both positions are sent as APD-2.
                        case MotionEvent.ACTION_POINTER_DOWN:
                            if (ptrID1 != -1) {
                                ptrID2 = mPointerId;

                                firstX = ((int) (event.getX(event.findPointerIndex(ptrID1)) * scaleX));
                                firstY = ((int) ((event.getY(event.findPointerIndex(ptrID1)) - offsetY) * scaleY));
                                secondX = ((int) (event.getX(event.findPointerIndex(ptrID2)) * scaleX));
                                secondY = ((int) ((event.getY(event.findPointerIndex(ptrID2)) - offsetY) * scaleY));

                                String message = "APD-2-" + ptrID1 + "-" + firstX + "-" + firstY + "-" + ptrID2 + "-" + secondX + "-" + secondY + "/";
                                Log.e("ACTION", "ACTION_POINTER_DOWN=" + message);
                                try {
                                    sendMessage(message);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            } else if (ptrID2 != -1) {
                                // The surviving finger moves up from slot 2 to slot 1, so slot 1
                                // always holds the older finger when two are tracked.
                                ptrID1 = ptrID2;
                                ptrID2 = mPointerId;

                                firstX = ((int) (event.getX(event.findPointerIndex(ptrID1)) * scaleX));
                                firstY = ((int) ((event.getY(event.findPointerIndex(ptrID1)) - offsetY) * scaleY));
                                secondX = ((int) (event.getX(event.findPointerIndex(ptrID2)) * scaleX));
                                secondY = ((int) ((event.getY(event.findPointerIndex(ptrID2)) - offsetY) * scaleY));
                                String message = "APD-2-" + ptrID1 + "-" + firstX + "-" + firstY + "-" + ptrID2 + "-" + secondX + "-" + secondY + "/";
                                Log.e("ACTION", "ACTION_POINTER_DOWN=" + message);
                                try {
                                    sendMessage(message);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Neither slot is filled, for example after tracked fingers have
                                // lifted, so the new finger starts tracking as a fresh single
                                // press.
                                if (ptrID1 == -1 && ptrID2 == -1) {
                                    ptrID1 = mPointerId;
                                    firstX = ((int) (event.getX(event.findPointerIndex(ptrID1)) * scaleX));
                                    firstY = ((int) ((event.getY(event.findPointerIndex(ptrID1)) - offsetY) * scaleY));
                                    String message = "AD-1-" + ptrID1 + "-" + firstX + "-" + firstY + "/";

                                    Log.e("ACTION", "ACTION_POINTER_DOWN=" + message);
                                    try {
                                        sendMessage(message);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            Log.e("Garmin", "ACTION_POINTER_UP");
                            // With both slots filled, the other finger's id is taken as 1 -
                            // mPointerId, which relies on the two ids being 0 and 1. The finger
                            // that stays down is listed first, then the finger being lifted.
                            if (ptrID1 != -1 && ptrID2 != -1) {
                                firstX = ((int) (event.getX(event.findPointerIndex((1 - mPointerId))) * scaleX));
                                firstY = ((int) ((event.getY(event.findPointerIndex((1 - mPointerId))) - offsetY) * scaleY));
                                secondX = ((int) (event.getX(event.findPointerIndex((mPointerId))) * scaleX));
                                secondY = ((int) ((event.getY(event.findPointerIndex((mPointerId))) - offsetY) * scaleY));

                                touchmessage = "APU-2-" + (1 - mPointerId) + "-" + firstX + "-" + firstY + "-" + mPointerId + "-" + secondX + "-" + secondY + "/";
                                Log.e("ACTION", "ACTION_POINTER_UP " + touchmessage);
                                try {
                                    sendMessage(touchmessage);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            } else {

                                // Only one slot is filled, so only the lifted finger's last
                                // position is sent, in the same AU-1 form as a final release.
                                secondX = ((int) (event.getX(event.findPointerIndex((mPointerId))) * scaleX));
                                secondY = ((int) ((event.getY(event.findPointerIndex((mPointerId))) - offsetY) * scaleY));

                                touchmessage = "AU-1-" + mPointerId + "-" + secondX + "-" + secondY + "/";
                                Log.e("ACTION", "ACTION_POINTER_UP " + touchmessage);
                                try {
                                    sendMessage(touchmessage);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                            }


                            // The lifted finger's slot is emptied only after its message is sent,
                            // so the branch above still sees both slots filled.
                            if (mPointerId == ptrID1)
                                ptrID1 = -1;
                            else if (mPointerId == ptrID2)
                                ptrID2 = -1;


                            break;
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returning false reports the event as not consumed, for every action and also when
        // nothing was forwarded.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(D) Log.e(TAG, "--- ON DESTROY ---");

        // Unbind whenever a bind was made, even after onServiceDisconnected has set the
        // interface to null.
        if(mBound) {
            if(D) Log.e(TAG, "--- ON DESTROY mChatService != null---");
            unbindService(conn);
            mBound = false;
        }
    }

    /**
     * The connection object is final and is the same one passed to bindService and unbindService,
     * as unbinding needs.
     */
    private final ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            // 获取aidl对象
            iBtService = IBtService.Stub.asInterface(iservice);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the interface is cleared here; mBound stays true so onDestroy still unbinds.
            iBtService = null;

        }
    };

    /**
     * Set in onCreate and kept for the activity's lifetime so the menu can swap between the two
     * layouts without inflating them again.
     */
    private View layoutKeyBoard;
    private View layoutMain;
    private View layoutTouchBoard;

}
