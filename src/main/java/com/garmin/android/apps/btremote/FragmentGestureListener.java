/*
 * Turns gestures reported by a GestureDetector into calls on a controller fragment. A scroll of
 * more than 3 pixels on either axis resets the fragment's button view. A fling that travels more
 * than 300 pixels along an axis, at a speed above 200 on that axis, becomes a swipe up, down,
 * right or left. With only the touch-pad fragment set, scrolls and flings do nothing and flings
 * report false.
 */
package com.garmin.android.apps.btremote;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Each constructor sets only one of the two fragment fields, and the other stays null. The
 * callbacks below call the controller fragment only when it is set.
 */
class FragmentGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final String TAG = "FragmentGestureListener";
    private static final boolean D = false;

    private RemoteControllerFragment mControllerFragment = null;
    private RemoteTouchPadFragment mTouchPadFragment = null;

    public FragmentGestureListener(RemoteControllerFragment fragment) {
        mControllerFragment = fragment;
    }

    public FragmentGestureListener(RemoteTouchPadFragment fragment) {
        mTouchPadFragment = fragment;
    }

    @Override
	public boolean onDown(MotionEvent e) {
        // Returning true claims the down event, so a caller that passes on the detector's result
        // keeps receiving the move and up events that scroll and fling depend on.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        // The threshold filters small jitter; for example, distances of (2, -4) still reset the
        // view, because |-4| > 3.
        if (mControllerFragment != null && (Math.abs(distanceX) > 3 || Math.abs(distanceY) > 3)) {
            mControllerFragment.resetBtnView();
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        if (mControllerFragment == null) {
            return false;
        }
        float oldX = e1.getX();
        float oldY = e1.getY();
        float x = e2.getX();
        float y = e2.getY();

        // Screen y grows downward, so oldY - y > 300 means the finger moved up. Vertical tests run
        // first, so a diagonal fling passing both tests is reported as vertical; for example, dx =
        // 400 and dy = -350 with both speeds over 200 is a swipe up.
        if (oldY - y > 300 && Math.abs(velocityY) > 200) {
            if (D) Log.d(TAG, "swipe up");
            mControllerFragment.setScrollView(false);
            return true;
        } else if (y - oldY > 300 && Math.abs(velocityY) > 200) {
            if (D) Log.d(TAG, "swipe down");
            mControllerFragment.setScrollView(true);
            return true;
        } else if (x - oldX > 300 && Math.abs(velocityX) > 200) {
            if (D) Log.d(TAG, "swipe right");
            mControllerFragment.swipeRight();
            return true;
        } else if (oldX - x > 300 && Math.abs(velocityX) > 200) {
            if (D) Log.d(TAG, "swipe left");
            mControllerFragment.swipeLeft();
            return true;
        }
        // Flings that are too short or too slow on both axes are not consumed.
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }

}
