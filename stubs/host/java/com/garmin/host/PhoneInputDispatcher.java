// Stands in for the phone's input dispatcher for injected keys and touches (Instrumentation's
// sendKeySync and sendPointerSync end in InputManagerGlobal.injectInputEvent, which Robolectric's
// input manager drops). As on a device, each goes to the top window of the phone's own (default)
// display that takes it, not to a presentation on the head unit's display, through that window's
// input queue; the dispatcher gives a key's window the focus, and a touch puts every window in touch
// mode. Use with @Config(shadows = ...).
package com.garmin.host;

import android.hardware.input.InputManagerGlobal;
import android.view.Display;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

import java.util.List;

@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class PhoneInputDispatcher extends ShadowInputManagerGlobal {

    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode, int targetUid) {
        boolean key = event instanceof KeyEvent;
        // the windows in the order they were added, the last on top
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        if (!key && ((MotionEvent) event).getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (View window : windows) {
                if (window.getViewRootImpl() != null) {
                    window.getViewRootImpl().touchModeChanged(true);
                }
            }
        }
        int refuses = key ? WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        for (int i = windows.size() - 1; i >= 0; i--) {
            ViewRootImpl window = windows.get(i).getViewRootImpl();
            if (window != null && window.getDisplayId() == Display.DEFAULT_DISPLAY
                    && windows.get(i).getVisibility() == View.VISIBLE && (window.getWindowFlags() & refuses) == 0) {
                if (key && !windows.get(i).hasWindowFocus()) {
                    window.windowFocusChanged(true);
                }
                // the queue recycles what it has handled: it gets a copy, as from the system
                window.dispatchInputEvent(event.copy());
                return true;
            }
        }
        return false;
    }
}
