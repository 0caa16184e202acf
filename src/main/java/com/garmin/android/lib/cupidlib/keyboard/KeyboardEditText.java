/*
 * EditText that takes the back key before the input method sees it. A back key-down goes through
 * dispatchKeyEvent to the view's normal key handling. After setKeyboardHideByHu(true), the default
 * pre-IME path is used instead.
 */
package com.garmin.android.lib.cupidlib.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class KeyboardEditText extends EditText {

    protected static final boolean D = false;
    private static final String TAG = KeyboardEditText.class.getSimpleName();
    private boolean mIsKeyboardHideByHu = false;

    public KeyboardEditText(Context context) {
        super(context);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the down event of back is intercepted; the up event and all other keys take the
        // default path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(mIsKeyboardHideByHu) {
                // With the flag set, the input method receives back as usual.
                return super.onKeyPreIme(keyCode, event);
            }
            // Back goes to the key listener, which closes the keyboard screen, before the input method.
            return super.dispatchKeyEvent(event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setKeyboardHideByHu(boolean isHideByHu) {
        mIsKeyboardHideByHu = isHideByHu;
    }

}
