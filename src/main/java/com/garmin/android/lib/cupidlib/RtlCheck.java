package com.garmin.android.lib.cupidlib;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Tells whether the current locale is written right to left, so pagers can run their pages in
 * reverse order.
 */
public class RtlCheck {

    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
