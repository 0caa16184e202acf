/*
 * A text field view that mirrors edits in two directions. Local edits are caught by a TextWatcher
 * and split across parallel blocking queues, which a consumer thread drains toward the BLE or BT
 * service; Enter and a few other keys are queued as button strings instead. Incoming broadcasts
 * for the hutokeyboard action fill a byte queue read by a second thread, which hands edits to
 * UIHandle to apply to the Editable. setIBleService or setIBtService must come before
 * setKeyboardResume, and setKeyboardResume must come before any edit or setKeyboardPause, because
 * it creates the queues, receiver, handler and threads.
 */
package com.garmin.android.lib.cupidlib.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garmin.android.lib.cupidlib.BtRevertProReadFromHUReceiver;
import com.garmin.android.lib.cupidlib.IBleService;
import com.garmin.android.lib.cupidlib.IBtService;
import com.garmin.android.lib.cupidlib.R;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class KeyboardFrameLayout extends FrameLayout {

    /**
     * Static, so one value is shared by every instance; UIHandle ORs it with TYPE_CLASS_TEXT each
     * time it applies an incoming edit.
     */
    private static int sInputType;
    /**
     * Text edits add one entry each to the type, message, start, before and count queues in the
     * same order, so a reader must take them in step; button keys add only to the type and button
     * queues.
     */
    protected BlockingQueue<String> mMsgBlockingQ;
    protected BlockingQueue<String> mBroadcastBtnMsgBlockingQ;
    protected BlockingQueue<Integer> mLenBlockingQ;
    protected BlockingQueue<Integer> mStartBlockingQ;
    protected BlockingQueue<Integer> mBeforeBlockingQ;
    protected BlockingQueue<Integer> mCountBlockingQ;
    protected BlockingQueue<Integer> mMsgTypeBlockingQ;
    /**
     * Filled by the broadcast receiver and drained by the incoming-edit thread; setKeyboardResume
     * replaces it on each call.
     */
    protected BlockingQueue<byte[]> mReceiverMsgQueue;
    /**
     * While this is false the watcher queues nothing; setUiUpdated clears it and UIHandle sets it
     * again after applying an incoming edit.
     */
    protected boolean mUiUpdated;
    /**
     * Fields holding the last incoming edit, unpacked from the message bundle by UIHandle.
     */
    protected Bundle mBundle;
    protected String mMsg;
    protected int mKeyboardLen;
    protected int mStart;
    protected int mBefore;
    protected int mCount;
    /**
     * Read only in the show timer's onFinish, so clearing it stops the soft keyboard from being
     * shown again.
     */
    private boolean mIsShowKeyboard = true;
    /**
     * These are the values placed on mMsgTypeBlockingQ to tell the reader which other queue holds
     * the payload.
     */
    public static final int KEYBOARD_MSG_TYPE_BTN = 0x0;
    public static final int KEYBOARD_MSG_TYPE_KEYBOARD_TEXT = 0x1;

    public final static int KEYBOARD_OFF = 0x0;
    public final static int KEYBOARD_ON = 0x1;

    protected UIHandle mUiHandler;
    private Context mContext;

    private static final String TAG = FrameLayout.class.getSimpleName();
    private static final boolean D = false;

    protected BtRevertProReadFromHUReceiver mBtRevertProReadFromHUReceiver;

    protected Editable mEditOutput;
    /**
     * Both the watcher and UIHandle truncate the text to this many characters.
     */
    private static final int MAX_INPUT_TEXT_NUM = 255;
    protected KeyboardEditText mEditText;
    protected InputMethodManager mInputManager;
    protected KeyListener mListener;
    protected Button mDeleteBtn;

    protected CountDownTimer mCountDownTimer;
    protected CountDownTimer mDisableDeleteBtnTimer;

    protected BtConsReadKbTextFromMobileBaseThread mBtConsumerReadFromMobildThread;
    protected BtConsKbReadFromHUThread mBtConsumerReadFromHUThread;
    // Cupid service interface
    protected IBtService mIBtService;
    protected IBleService mIBleService;
    /**
     * Sets only the flag and context without inflating the layout, so the edit text, button,
     * timers and input manager stay null in this case.
     */
    public KeyboardFrameLayout(Context context) {
        super(context);
        mUiUpdated = true;
        mContext = context;
    }

    public KeyboardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mUiUpdated = true;
        mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflates into this view, so the findViewById lookups below find children of this layout.
        mInflater.inflate(R.layout.keyboard_framelayout, this);
        mEditText = (KeyboardEditText) findViewById(R.id.edit_edittext);
        mDeleteBtn = (Button) findViewById(R.id.delete_keyboard_text_btn);
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing fires the watcher, so a deletion of the whole text is queued like any
                // other edit.
                mEditOutput.clear();
            }

        });
        mEditText.addTextChangedListener(watcher);

        // Cached once; UIHandle and the delete button edit this object directly rather than
        // calling setText.
        mEditOutput = mEditText.getEditableText();

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // The Done action queues ENTER and then finishes the host; the context must be an
                // Activity for the cast to succeed, and returning false leaves default handling in
                // place.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        sendMessage("ENTER");
                        ((Activity)mContext).finish();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

        });

        mInputManager = (InputMethodManager) mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        mEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back on key-down, or right Alt on any action, closes the host Activity and
                // consumes the key.
                if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
                        || (keyCode == KeyEvent.KEYCODE_ALT_RIGHT)) {
                    ((Activity)mContext).finish();
                    return true;
                }else {
                    return false;
                }
            }

        });

        // Kept so setKeyboardAvariable can restore typing after it sets the listener to null.
        mListener = mEditText.getKeyListener();

        // Runs once about 500 ms after start, since the 1500 ms tick interval is longer than the
        // total; onFinish shows the soft input and re-enables the field and delete button.
        mCountDownTimer = new CountDownTimer(500, 1500) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (mIsShowKeyboard) {
                    mInputManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                    //Set cursor in edit text
                    mEditText.setFocusableInTouchMode(true);
                    mDeleteBtn.setEnabled(true);
                }
            }

        };

        // A 1 ms timer, so its disable steps run almost at once but through the timer callback
        // rather than inline.
        mDisableDeleteBtnTimer = new CountDownTimer(1, 1) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mEditText.setFocusableInTouchMode(false);
                mDeleteBtn.setEnabled(false);
            }

        };
    }

    public void setIcon(Drawable icon) {
        mDeleteBtn.setBackground(icon);
    }

    /**
     * Hides the delete button and gives the edit text the full width.
     */
    public void disableDeleteBtn() {
        mDeleteBtn.setVisibility(View.GONE);
        mEditText.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Goes through the button's click handler so the clear and the queued deletion happen the same
     * way as a tap.
     */
    public void clearText() {
        mDeleteBtn.performClick();
    }

    public void setText(String str) {
        mEditText.setText(str);
    }

    /**
     * Applies one incoming edit described by the bundle keys keyboardLen, keyboardStart,
     * keyboardBefore, keyboardCount and keyboardMsg, with the watcher removed so the edit is not
     * queued back out.
     */
    protected class UIHandle extends Handler {

        @Override
        public synchronized void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d(TAG, "KeyboardTest getUiUpdated()");
            mBundle = msg.getData();
            mKeyboardLen = mBundle.getInt("keyboardLen", 0);
            mStart = mBundle.getInt("keyboardStart", 0);
            mBefore = mBundle.getInt("keyboardBefore", 0);
            mCount = mBundle.getInt("keyboardCount", 0);
            mMsg = mBundle.getString("keyboardMsg");
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | sInputType);

            //remove watcher while setText
            mEditText.removeTextChangedListener(watcher);
            // A count of zero means a deletion: with start 2 and before 3, characters 2 to 4 are
            // removed.
            if (mCount == 0) {
                try {
                    mEditOutput.replace(mStart, mStart + mBefore, ""); //Delete the text
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With text of length 3, start 2 and before 4, the range would pass the end, so
                // the message is inserted at 2 instead; a start past the end still throws, which
                // the catch absorbs.
                if (mEditOutput.length() < mStart + mBefore) {
                    try {
                        mEditOutput.insert(mStart, mMsg); //Insert when the text is shorter than the replaced range
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        mEditOutput.replace(mStart, mStart + mBefore, mMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // After any edit the text is cut back to 255 characters before the watcher returns and
            // mUiUpdated is set to true again.
            if (mEditOutput.length() > MAX_INPUT_TEXT_NUM) {
                try {
                    mEditOutput.delete(MAX_INPUT_TEXT_NUM, mEditOutput.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //add watcher while setText already done
            mEditText.addTextChangedListener(watcher);
            //Finish the message
            mUiUpdated = true;

        }

    }

    /**
     * Each call makes fresh queues, so entries left from before are dropped; the BLE service is
     * preferred when both are set, and no outgoing thread starts when neither is.
     */
    public synchronized void setKeyboardResume() {
        mMsgBlockingQ = new ArrayBlockingQueue<String>(1024);
        mLenBlockingQ = new ArrayBlockingQueue<Integer>(1024);
        mStartBlockingQ = new ArrayBlockingQueue<Integer>(1024);
        mBeforeBlockingQ = new ArrayBlockingQueue<Integer>(1024);
        mCountBlockingQ = new ArrayBlockingQueue<Integer>(1024);
        mBroadcastBtnMsgBlockingQ = new ArrayBlockingQueue<String>(1024);
        mMsgTypeBlockingQ = new ArrayBlockingQueue<Integer>(1024);
        // Mobild send keyboard msg to the Vios
        if (mIBleService != null) {
            mBtConsumerReadFromMobildThread = new BtConsReadKbTextFromMobileBaseThread(mIBleService, mMsgTypeBlockingQ,
                    mMsgBlockingQ, mStartBlockingQ, mBeforeBlockingQ,mCountBlockingQ, this, mBroadcastBtnMsgBlockingQ);
        } else if (mIBtService != null){

            mBtConsumerReadFromMobildThread = new BtConsReadKbTextFromMobileBaseThread(mIBtService, mMsgTypeBlockingQ,
                    mMsgBlockingQ, mStartBlockingQ, mBeforeBlockingQ,mCountBlockingQ, this, mBroadcastBtnMsgBlockingQ);
        } else {
            Log.e(TAG, "Can not find any Bt or BLE service when write");
            mBtConsumerReadFromMobildThread = null;
        }
        if (mBtConsumerReadFromMobildThread != null) mBtConsumerReadFromMobildThread.start();

        // Vios send keyboard msg to the Mobild.
        mReceiverMsgQueue = new ArrayBlockingQueue<byte[]>(1024);
        // Unregisters an earlier receiver so a second resume without a pause does not leave two
        // registered.
        if (mBtRevertProReadFromHUReceiver != null) {
            mContext.unregisterReceiver(mBtRevertProReadFromHUReceiver);
        }
        mBtRevertProReadFromHUReceiver
            = new BtRevertProReadFromHUReceiver(mReceiverMsgQueue);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.garmin.cupid.hutokeyboard");
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out of this receiver.
        mContext.registerReceiver(mBtRevertProReadFromHUReceiver, intentFilter,
                Context.RECEIVER_NOT_EXPORTED);
        // The handler binds to the calling thread's Looper, so this method needs a thread that has
        // one, such as the main thread.
        mUiHandler = new UIHandle();
        mBtConsumerReadFromHUThread = new BtConsKbReadFromHUThread(mReceiverMsgQueue, this);
        mBtConsumerReadFromHUThread.start();
    }

    /**
     * Hides the soft input, stops both threads and unregisters the receiver; the cancel and
     * unregister calls assume setKeyboardResume ran first.
     */
    public synchronized void setKeyboardPause() {
        mInputManager.hideSoftInputFromWindow(this.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        if (mBtConsumerReadFromMobildThread != null) mBtConsumerReadFromMobildThread.cancel();
        mBtConsumerReadFromHUThread.cancel();
        mContext.unregisterReceiver(mBtRevertProReadFromHUReceiver);
        mBtRevertProReadFromHUReceiver = null;
    }

    public void setIBtService(IBtService iBtService) {
        mIBtService = iBtService;
    }

    public void setIBleService(IBleService iBleService) {
        mIBleService = iBleService;
    }

    //define the watcher
    protected TextWatcher watcher = new TextWatcher() {
        // Separate from the outer mCount; -1 means this change needed no truncation, and any other
        // value tells afterTextChanged to trim.
        int mCount;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With start 250 and count 10 the change would pass 255, so count becomes 5 and only
            // the first 255 characters of the text are sent.
            if (start + count > MAX_INPUT_TEXT_NUM) {
                s = s.subSequence(0, MAX_INPUT_TEXT_NUM);
                count = MAX_INPUT_TEXT_NUM - start;
                mCount = count;
            } else {
                mCount = -1;
            }
            try {
                // Edits are queued only while mUiUpdated is true.
                if (mUiUpdated) addMsgQ(s.toString(), start, before, count, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trims the Editable to 255 characters with the watcher removed, so the trim itself is
            // not queued as a new edit.
            if (mCount != -1 || s.length() > MAX_INPUT_TEXT_NUM) {
                //remove watcher while setText
                mEditText.removeTextChangedListener(this);
                s.delete(MAX_INPUT_TEXT_NUM, s.length());
                //add watcher while setText already done
                mEditText.addTextChangedListener(this);
            }
        }
    };

    /**
     * A null hidKey queues a text edit and a non-null one queues a button key; being synchronized
     * keeps the parallel queues aligned when several callers add at once, and add throws once a
     * queue holds 1024 entries.
     */
    protected synchronized void addMsgQ(String text, int start, int before,
             int count, String hidKey)
             throws RemoteException {
        if (hidKey == null) {
            mMsgTypeBlockingQ.add(KEYBOARD_MSG_TYPE_KEYBOARD_TEXT);
            mMsgBlockingQ.add(text);
            mStartBlockingQ.add(start);
            mBeforeBlockingQ.add(before);
            mCountBlockingQ.add(count);
        }
        if (hidKey != null) {
            mMsgTypeBlockingQ.add(KEYBOARD_MSG_TYPE_BTN);
            mBroadcastBtnMsgBlockingQ.add(hidKey);
        }
    }

    /**
     * False hides the soft input, starts the short disable timer and removes the key listener so
     * keys no longer edit; true acts only while the listener is null, restoring it and restarting
     * the show timer.
     */
    public synchronized void setKeyboardAvariable(boolean set) {
        if (!set) {
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            mDisableDeleteBtnTimer.start();
            mEditText.setKeyListener(null);
        } else if (mEditText.getKeyListener() == null) {
            mEditText.setKeyListener(mListener);
            setCountDownTimer();
        }
    }

    public static void setKeyboardInputType(int inputType) {
        sInputType = inputType;
    }

    /**
     * Cancelling first makes a repeat call restart the full 500 ms wait instead of keeping the
     * earlier deadline.
     */
    protected synchronized void setCountDownTimer() {
        // restart the countdown
        mCountDownTimer.cancel();
        mCountDownTimer.start();
    }

    public Handler getUIHandler() {
        return mUiHandler;
    }

    public boolean getUiUpdated() {
        return mUiUpdated;
    }

    /**
     * Blocks the watcher from queuing until UIHandle finishes applying an incoming edit.
     */
    public synchronized void setUiUpdated() {
        mUiUpdated = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is consumed on both down and up so no newline is typed, and ENTER is queued only
        // on key-down, so one press sends it once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            try {
                // Consume Enter so no newline is inserted; the key-down sends it
                if (event.getAction() == KeyEvent.ACTION_DOWN) sendMessage("ENTER");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT ||
                event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT) {
            // Alt keys go straight to the edit text, whose key listener closes the host on right
            // Alt.
            return mEditText.dispatchKeyEvent(event);
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

    protected enum Direction
    {
        ENTER, SEARCH, ALT_RIGHT;
    }

    protected void sendMessage(String direction) throws RemoteException {
        String keyCode = null;
        // valueOf throws IllegalArgumentException for any name other than ENTER, SEARCH or
        // ALT_RIGHT, so the default branch is never reached.
        Direction newDirection = Direction.valueOf(direction);
        switch (newDirection)
        {
            case ENTER :
                keyCode = "002000000042";
                break;

            case SEARCH :
                keyCode = "002000000054";
                break;

            case ALT_RIGHT :
                keyCode = "002000000058";
                break;

            // Each chosen key string is then queued as a button message through addMsgQ, with -1
            // for the unused text fields.
            default :
                Log.e(TAG, "default");
                break;
        }
        // send command to Vios
        addMsgQ(null, -1, -1, -1, keyCode);
    }

    /**
     * Only affects later runs of the show timer; a keyboard already on screen is not hidden here.
     */
    public void setIsShowKeyboard(boolean isShowKeyboard) {
        mIsShowKeyboard = isShowKeyboard;
    }
}
