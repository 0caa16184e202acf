/*
 * Turns the inherited keyboard frame into an invisible key-input surface for search. The
 * two-argument constructor hides the layout's own visuals and hooks the inner edit text. Right Alt
 * asks the hosting activity's presentation to stop the search keyboard. Left Alt sends a
 * "CTRL_LEFT" button message over whichever Bluetooth link exists. Touches on the field are
 * swallowed, and getText exposes what was typed.
 */
package com.garmin.youtube_alishan;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.garmin.android.lib.cupidlib.IBleService;
import com.garmin.android.lib.cupidlib.IBtService;
import com.garmin.android.lib.cupidlib.SendMsg;
import com.garmin.android.lib.cupidlib.keyboard.KeyboardFrameLayout;

public class SearchKeyboardFrameLayout extends KeyboardFrameLayout {

    private static final String TAG = "SearchKeyboardFrameLayout";
    private static final boolean D = false;
    /**
     * Kept so the key listener can cast it to MainActivity, so this view must be created with a
     * MainActivity context or a right-Alt press throws ClassCastException.
     */
    private Context mContext;


    /**
     * Only stores the context; hiding views and installing listeners happen solely in the
     * AttributeSet constructor, which is the one layout inflation calls.
     */
    public SearchKeyboardFrameLayout(Context context) {
        super(context);
        mContext = context;
    }
    
    public SearchKeyboardFrameLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;

        // Hide the unnecessary views for this application
        setBackground(null);
        mDeleteBtn.setVisibility(View.GONE); 
        setIsShowKeyboard(false);
        
        // Turn off the views of EditText
        mEditText.setTextColor(android.R.color.transparent);
        
        mEditText.setOnEditorActionListener(null);        // Remove the listener

        // Handle all the key event
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_ALT_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // When press right alt, stop the keyboard 
                    ((MainActivity)mContext).mPresentation.stopSearchKeyboard();
                    // Returning true consumes the key so the edit text does not also act on it.
                    return true;
                }
                if(event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        // BLE is checked before classic Bluetooth, so when both services exist the
                        // message goes over BLE only.
                        if (SendMsg.getBleService() != null) {
                            // Press ALT left when using ble
                            SendMsg.sendBtnMessage((IBleService) null, "CTRL_LEFT");
                        }else if (SendMsg.getBtService() != null) {
                            // Press ALT left when using BT
                            SendMsg.sendBtnMessage((IBtService) null, "CTRL_LEFT");
                        }else {
                            // No Bt or Ble connection
                            Log.e(TAG,"Can not find any Bt or BLE service when write SendMsg.CTRL_LEFT");
                        }
                    }catch (Exception e) {
                        // A send failure is only printed; the key is still reported as consumed
                        // below.
                        e.printStackTrace();
                    }
                    
                    return true;
                }
                // Any other key returns false, so the edit text handles it normally and the typed
                // characters build the text returned by getText.
                return false;
            }
        });
        
        // Turn off the views of EditText
        mEditText.setClickable(false);
        
        // Disable the touch event for EditText
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps the field from reacting to taps.
                return true;
            }
        });
        
    }

    /**
     * Returns the edit text's current contents as a String.
     */
    public String getText() {
        return mEditText.getText().toString();
    }
    
    private void setThisVisibility(int visibility) {
        this.setVisibility(visibility);
    }
}
