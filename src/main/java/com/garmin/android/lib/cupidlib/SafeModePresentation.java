/*
 * Shows content on a given display and covers it with a full-screen popup mask while the safe-mode
 * status reports speed. It subscribes to the shared manager from onStart to onStop, and calls
 * showMask with the latest status on each status change or window focus change. Touches are
 * swallowed while the mask shows. The constructor also sorts the display's resolution into a
 * static value that getResolutionType returns.
 */
package com.garmin.android.lib.cupidlib;

import android.app.Application;
import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SafeModePresentation extends Presentation implements SafeModeManager.Listener {

    private static final String TAG = SafeModePresentation.class.getSimpleName();
    /**
     * Static, so it reflects the most recently constructed presentation; -1 means unset, but
     * RESOLUTION_DEFAULT is also -1.
     */
    private static int mResolutionType = -1;

    Application mApplication;
    private Display mDisplay;

    /**
     * SafeMode mask related.
     */
    protected View mSafeModePresentationView;
    protected PopupWindow mSafeModeMaskPopupWindow;
	/**
	 * Filled in onCreate and used as the popup's width and height.
	 */
	protected android.graphics.Point mScreenSizePoint;

	public SafeModePresentation(Context outerContext, Display display, Application activity) {
        super(outerContext, display);
        mApplication = activity;
        mDisplay = display;
        mResolutionType = distinguishResolutionType();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mScreenSizePoint = new android.graphics.Point();
		mDisplay.getSize(mScreenSizePoint);
		mSafeModePresentationView = getLayoutInflater().inflate(R.layout.safemode_mask_layout,
			null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This may create the manager and register its receiver if none exists yet.
		SafeModeManager.getInstance(mApplication).registerListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SafeModeManager.getInstance(mApplication).unregisterListener(this);

		if ((mSafeModeMaskPopupWindow != null) && (mSafeModeMaskPopupWindow.isShowing())) {
			mSafeModeMaskPopupWindow.dismiss();
		}
		// Cleared so the next showMask builds a new popup.
		mSafeModeMaskPopupWindow = null;
	}

	@Override
	public void onSafeModeStatusChange(int safemode_status) {
		Log.d(TAG, "SafeModeStatusChange: " + safemode_status);
		showMask(safemode_status);
	}

	protected void showMask(int safemode_status) {
		// Status 4 or 5 shows the mask; 1 (brake off only), -1 and any value below 4 hide it. For
		// example, 5 >= 4 shows the mask.
		if (safemode_status >= SafeModeManager.SAFEMODE_STATUS_SPEED_LARGER_THAN_5KM) {
			// The popup is built once and reused, and its alert text is set only here.
			if (mSafeModeMaskPopupWindow == null) {
				mSafeModeMaskPopupWindow = new PopupWindow(mSafeModePresentationView,
					mScreenSizePoint.x,
					mScreenSizePoint.y);

				View popupView = mSafeModeMaskPopupWindow.getContentView();
				TextView tvSafeModeAlertText =
					(TextView) popupView
						.findViewById(R.id.safemode_text);
				tvSafeModeAlertText.setText(R.string.safemode_alert_text);
			}
			// Runs on every qualifying status, even when the mask is already showing.
			mSafeModeMaskPopupWindow.showAtLocation(
				(View) getWindow().getDecorView().findViewById(android.R.id.content),
				Gravity.FILL,
				0,
				0);
		} else {
			if ((mSafeModeMaskPopupWindow != null) && (mSafeModeMaskPopupWindow.isShowing())) {
				mSafeModeMaskPopupWindow.dismiss();
				mSafeModeMaskPopupWindow = null;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Re-applies the last stored status, so a broadcast that arrived before this listener
		// registered still takes effect once the window gains focus.
		showMask(SafeModeManager.mSafeModeStatus);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consume all touch events while the safe mode mask is showing.
		if ((mSafeModeMaskPopupWindow != null) && mSafeModeMaskPopupWindow.isShowing()) {
			return true;
		}
		// An exception from normal dispatch is logged, and the event is reported as consumed.
		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception cu) {
			Log.e(TAG, "" + cu);
			return true;
		}
	}

	public static int getResolutionType() {
		if(mResolutionType == -1) {
			Log.w(TAG, "Current resolution type is -1, please check the presentation status.");
		}
		return mResolutionType;
	}

	/**
	 * Width and height must both match exactly; a display with the 1080p width but a different
	 * height falls through to RESOLUTION_DEFAULT.
	 */
	private int distinguishResolutionType() {
		DisplayMetrics metrics = new DisplayMetrics();
		mDisplay.getMetrics(metrics);
		if((metrics.widthPixels == CupidConstants.ScreenResolution.RESOLUTION_WIDTH_OF_1080P)
			&& (metrics.heightPixels == CupidConstants.ScreenResolution.RESOLUTION_HEIGHT_OF_1080P)){
			return ResolutionType.RESOLUTION_1080P;
		} else if((metrics.widthPixels == CupidConstants.ScreenResolution.RESOLUTION_WIDTH_OF_720P)
			&& (metrics.heightPixels == CupidConstants.ScreenResolution.RESOLUTION_HEIGHT_OF_720P)) {
			return ResolutionType.RESOLUTION_720P;
		}
		Log.e(TAG, "Special resolution for current display: width = " + metrics.widthPixels
			+ ", height = " + metrics.heightPixels);
		return ResolutionType.RESOLUTION_DEFAULT;
	}

	public interface ResolutionType {
		int RESOLUTION_720P = 0;
		int RESOLUTION_1080P = 1;
		int RESOLUTION_DEFAULT = -1;
	}
}
