// Stands in for the head unit's screen as the phone sees it: a second, external 1280x720 display
// (Robolectric's display manager), which the system's live-video media route then presents on.
package com.garmin.host;

import android.view.Display;

import org.robolectric.shadows.ShadowDisplayManager;

public final class HeadUnitDisplay {

    private HeadUnitDisplay() {
    }

    /** Plugs the head unit's display in; returns its display id. */
    public static int connect() {
        return ShadowDisplayManager.addDisplay("w1280dp-h720dp-land-mdpi", Display.TYPE_EXTERNAL);
    }

    public static void disconnect(int displayId) {
        ShadowDisplayManager.removeDisplay(displayId);
    }
}
