/*
 * Extends the Material TabLayout with the three standard view constructors so it can be built from
 * code or inflated from XML, changing only how layout failures are handled.
 */
package com.garmin.android.apps.autoplus;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout that logs exceptions thrown during layout instead of letting them propagate.
 */
public class TabLayoutView extends TabLayout {
    private static final String TAG = TabLayoutView.class.getCanonicalName();
    
    public TabLayoutView(Context context) {
        super(context);
    }

    public TabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Any exception from the base layout pass is logged and swallowed, so that layout pass is
        // skipped instead of crashing the app.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            Log.e(TAG, "onLayout(): " + e.toString());
        }
    }
}
