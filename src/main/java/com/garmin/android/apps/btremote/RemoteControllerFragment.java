/*
 * A fragment that turns a head unit's remote-control screen into button messages. onCreateView
 * builds either the front or the rear pad, depending on the tab index. On the front pad,
 * setKeyboardView gives each button a tag that is the command string sent, and it disables or
 * re-tags buttons according to head-unit flags. The click, touch and long-click listeners share
 * the mLongClickFlag and mLongClickKb flags, the touch rectangle and the last touched view, which
 * together drive pressed-state drawables and long-press repeat. Every command goes out through
 * sendMessage, which vibrates and then passes the string to SendMsg.sendBtnMessage.
 */
package com.garmin.android.apps.btremote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.garmin.android.apps.autoplus.AutoPlusMainActivity;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.lib.cupidlib.HeadUnitInfoParser;
import com.garmin.android.lib.cupidlib.SendMsg;

/**
 * Only tab 0 wires buttons, layouts, the gesture detector and the vibrator, so the public methods
 * that use them are for the front pad only.
 */
public class RemoteControllerFragment extends Fragment {

    private static final String TAG = RemoteControllerFragment.class.getSimpleName();
    private static final boolean D = false;

    private Button mBtnMenuTap;
    private Button mBtnMediaTap;

    private Button mBtnHome;
    private Button mBtnMedia;
    private Button mBtnNavi;

    private Button mBtnPhone;
    private Button mBtnApp;
    private Button mBtnSetting;

    private Button mBtnBack;
    private Button mBtnMute;
    private Button mBtnTop;
    private Button mBtnLeft;
    private Button mBtnRight;
    private Button mBtnDown;
    private Button mBtnEnter;
    private Button mBtnVolUp;
    private Button mBtnVolDown;

    private Button mBtnPlayPause;
    private Button mBtnMediaRewind;
    private Button mBtnMediaFastForward;

    /**
     * Set by the Enter long press once it has sent ALT_RIGHT, so that the click fired on release
     * is swallowed instead of also sending the Enter tag.
     */
    private boolean mLongClickKb = false;
    /**
     * True while a long press on Enter or a media button is running, keeping the repeat thread's
     * loop alive; stopMediaLongPress and the Enter branch clear it.
     */
    private boolean mLongClickFlag =false;
    private boolean mClearBtnUi  = false;

    static final String ARG_POSITION = "position";
    static final String ARG_TAB_ITEM = "tab_item";
    /**
     * Starts at -1. Bundle.getInt without a default gives 0 when the key is absent, so a restored
     * instance holds 0 or the saved value.
     */
    int mCurrentPosition = -1;

    private LinearLayout mLinearLayout_top;
    private LinearLayout mLinearLayout_menu;
    private LinearLayout mLinearLayout_media;
    private LinearLayout mLinearLayout_bottom;
    private RelativeLayout mRelativeLayout_mid;
    private LinearLayout mLinearlayout_mid;

    private RemoteControlActivity.GestureOnTouchListener mMyOnTouchListener;
    private GestureDetector mGestureDetector;
    private Vibrator mVibrator;
    /**
     * Bounds of the button at ACTION_DOWN, in parent coordinates. Both touch listeners overwrite
     * this single field and compare later moves against it.
     */
    private Rect mBtnRect;
    private int mTabItem;
    /**
     * Last button that reached mOnTouchListener; resetBtnView restores its idle drawable and does
     * nothing while it is null.
     */
    private View mOnTouchView;
    public RemoteControllerFragment() {
    }

    /**
     * mTabItem is set here and restored from the saved state. An instance made through the no-arg
     * constructor without saved state keeps the int default 0 and so shows the front pad.
     */
    public RemoteControllerFragment(final int position) {
        mTabItem = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The saved tab wins over the constructor value; if the key is missing, the current
        // mTabItem is kept as the default.
        if (savedInstanceState != null) {
            mTabItem = savedInstanceState.getInt(ARG_TAB_ITEM, mTabItem);
        }
        Log.i(TAG, "CarControllerFragment mTabItem:" + mTabItem);
        View rootView = null;
        // Any tab value other than 0 or 1 leaves rootView null, and that null is returned as the
        // fragment's view.
        switch (mTabItem) {
            case 0:
                Log.d(TAG, "Build.MODEL: " + Build.MODEL);
                // Two device models, matched by prefix of Build.MODEL, get their own front layout;
                // every other model uses controller_fragment_front. Both layouts must contain the
                // same view ids that setKeyboardView and the lines below look up.
                if (Build.MODEL.startsWith("HTC Sensation XL")
                        || Build.MODEL.startsWith("HTC Incredible S")) {
                    rootView = inflater.inflate(
                            R.layout.htc_sensation_xl_controller_fragment_front, container,
                            false);
                } else {
                    rootView = inflater.inflate(R.layout.controller_fragment_front, container,
                            false);
                }
                // setKeyboardView returns the same view it receives, after wiring listeners onto
                // its buttons.
                rootView = setKeyboardView(rootView);
                rootView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        Log.e(TAG, "onKey " + event.getKeyCode());
                        // Only the left Alt key is consumed here, by opening KeyboardActivity.
                        // Returning false for every other key lets normal key handling go on.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), KeyboardActivity.class);
                            startActivity(intent);
                            return true;
                        }
                        return false;
                    }
                });
                mLinearLayout_top = (LinearLayout) rootView.findViewById(R.id.linearlayout_top);
                mLinearLayout_menu = (LinearLayout) rootView.findViewById(R.id.linearlayout_menu);
                mLinearLayout_media = (LinearLayout) rootView.findViewById(R.id.linearlayout_media);
                mLinearLayout_bottom = (LinearLayout) rootView.findViewById(R.id.linearlayout_bottom);
                // The menu and bottom rows start hidden, like the setScrollView(true) arrangement,
                // but the mid layout keeps its inflated layout params until setScrollView is first
                // called.
                mLinearLayout_menu.setVisibility(View.GONE);
                mLinearLayout_bottom.setVisibility(View.GONE);
                mRelativeLayout_mid = (RelativeLayout) rootView.findViewById(R.id.mid_relativelayout);
                mLinearlayout_mid = (LinearLayout) rootView.findViewById(R.id.mid_linearlayout);

                mGestureDetector = new GestureDetector(getActivity(), new FragmentGestureListener(
                        this));
                // The host activity forwards touch events through this listener into the
                // GestureDetector. The cast means the fragment can only live inside
                // RemoteControlActivity, or a ClassCastException is thrown.
                mMyOnTouchListener = new RemoteControlActivity.GestureOnTouchListener() {
                    @Override
                    public boolean onTouch(MotionEvent ev) {
                        return mGestureDetector.onTouchEvent(ev);
                    }
                };
                ((RemoteControlActivity) getActivity())
                        .registerMyOnTouchListener(mMyOnTouchListener);

                // The vibrator is fetched only on the front pad; sendMessage and the tap buttons
                // call it without a null check.
                mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                break;

            case 1:
                rootView = inflater.inflate(R.layout.controller_fragment_rear, container,
                        false);
                break;
        }
        // Bundle.getInt without a default gives 0 if the position key is missing from the saved
        // state.
        if (savedInstanceState != null)
            mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are written so that onCreateView can restore the same tab and position after
        // re-creation.
        outState.putInt(ARG_POSITION, mCurrentPosition);
        outState.putInt(ARG_TAB_ITEM, mTabItem);
    }

    /**
     * Switches between two arrangements. With true, the top and media rows show and the mid area
     * sits above the media row. With false, the menu and bottom rows show and the mid area sits
     * above the bottom row. It dereferences the layout fields set in the tab 0 branch of
     * onCreateView.
     */
    public void setScrollView(final boolean isShown) {
        if (isShown) {
            mLinearLayout_top.setVisibility(View.VISIBLE);
            mLinearLayout_bottom.setVisibility(View.GONE);
            mLinearLayout_menu.setVisibility(View.GONE);
            mLinearLayout_media.setVisibility(View.VISIBLE);
            // New params are built each time because the ABOVE anchor changes between the two
            // rows; MATCH_PARENT in both directions fills whatever space is left.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.linearlayout_media);
            mRelativeLayout_mid.setLayoutParams(layoutParams);
        } else {
            mLinearLayout_top.setVisibility(View.GONE);
            mLinearLayout_bottom.setVisibility(View.VISIBLE);
            mLinearLayout_menu.setVisibility(View.VISIBLE);
            mLinearLayout_media.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.linearlayout_bottom);
            mRelativeLayout_mid.setLayoutParams(layoutParams);
        }
    }

    /**
     * Each button's tag is the string that mOnClickListener sends. Disable checks run per
     * head-unit flag, so one button can be disabled by several flags. For example, Phone is
     * disabled when sIsALTW17 or sIsAMSG18 is set.
     */
    private View setKeyboardView(View rootView) {

        mBtnHome = (Button) rootView.findViewById(R.id.button_home);
        mBtnHome.setOnClickListener(mOnClickListener);
        if (HeadUnitInfoParser.sIsAMSG18)
            mBtnHome.setEnabled(false);

        mBtnMedia = (Button) rootView.findViewById(R.id.button_media);
        mBtnMedia.setOnClickListener(mOnClickListener);

        mBtnNavi = (Button) rootView.findViewById(R.id.button_navi);
        mBtnNavi.setOnClickListener(mOnClickListener);

        if (!HeadUnitInfoParser.sIsAvn) {
            mBtnNavi.setEnabled(false);
        }

        // The DTV re-tagging is applied first. If sIsConnectionPage is also true, the block below
        // overwrites Home, Media and Navi again, so the connection-page tags win: Navi ends up F3,
        // not F6.
        if (HeadUnitInfoParser.sIsDtv) {
            mBtnHome.setBackgroundResource(R.drawable.btn_media);
            mBtnHome.setTag("F1");

            mBtnMedia.setBackgroundResource(R.drawable.btn_navi);
            mBtnMedia.setTag("F2");

            mBtnNavi.setBackgroundResource(R.drawable.btn_dtv);
            mBtnNavi.setTag("F6");
        }

        mBtnPhone = (Button) rootView.findViewById(R.id.button_phone);
        mBtnPhone.setOnClickListener(mOnClickListener);
        if (HeadUnitInfoParser.sIsALTW17 || HeadUnitInfoParser.sIsAMSG18)
            mBtnPhone.setEnabled(false);

        mBtnApp = (Button) rootView.findViewById(R.id.button_apps);
        mBtnApp.setOnClickListener(mOnClickListener);
        if (HeadUnitInfoParser.sIsALTW17 || HeadUnitInfoParser.sIsAMSG18)
            mBtnApp.setEnabled(false);
        mBtnSetting = (Button) rootView.findViewById(R.id.button_setting);
        mBtnSetting.setOnClickListener(mOnClickListener);

        if (HeadUnitInfoParser.sIsAMSG18)
            mBtnSetting.setEnabled(false);

        // The connection page also re-tags Phone as F9, but it leaves Phone's enabled state as
        // already decided by sIsALTW17 and sIsAMSG18.
        if (HeadUnitInfoParser.sIsConnectionPage) {
            mBtnHome.setBackgroundResource(R.drawable.btn_media);
            mBtnHome.setTag("F1");

            mBtnMedia.setBackgroundResource(R.drawable.btn_navi);
            mBtnMedia.setTag("F2");

            mBtnNavi.setBackgroundResource(R.drawable.btn_phone);
            mBtnNavi.setTag("F3");

            mBtnPhone.setBackgroundResource(R.drawable.btn_connection);
            mBtnPhone.setTag("F9");

        }

        mBtnBack = (Button) rootView.findViewById(R.id.button_back);
        mBtnBack.setOnClickListener(mOnClickListener);
        mBtnBack.setOnTouchListener(mOnTouchListener);
        // Only in DTV or connection-page mode does Back get a long press. It sends HOME and
        // returns true, so the usual click on release does not also send Back's tag.
        if (HeadUnitInfoParser.sIsDtv || HeadUnitInfoParser.sIsConnectionPage) {
            mBtnBack.setBackgroundResource(R.drawable.btn_dtv_back);
            mBtnBack.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    sendMessage("HOME");
                    return true;
                }
            });
        }

        mBtnMute = (Button) rootView.findViewById(R.id.button_mute);
        mBtnMute.setOnClickListener(mOnClickListener);
        mBtnMute.setOnTouchListener(mOnTouchListener);
        if (HeadUnitInfoParser.sIsALTW17 || HeadUnitInfoParser.sIsAMSG18)
            mBtnMute.setEnabled(false);

        mBtnLeft = (Button) rootView.findViewById(R.id.button_dpad_left);
        mBtnLeft.setOnClickListener(mOnClickListener);
        mBtnLeft.setOnTouchListener(mOnTouchListener);

        mBtnRight = (Button) rootView.findViewById(R.id.button_dpad_right);
        mBtnRight.setOnClickListener(mOnClickListener);
        mBtnRight.setOnTouchListener(mOnTouchListener);

        mBtnTop = (Button) rootView.findViewById(R.id.button_dpad_top);
        mBtnTop.setOnClickListener(mOnClickListener);
        mBtnTop.setOnTouchListener(mOnTouchListener);

        mBtnDown = (Button) rootView.findViewById(R.id.button_dpad_down);
        mBtnDown.setOnClickListener(mOnClickListener);
        mBtnDown.setOnTouchListener(mOnTouchListener);

        // Enter gets the shared long-click listener. Its tag must parse as SendMsg.Direction.ENTER
        // there, or valueOf throws on the repeat thread.
        mBtnEnter = (Button) rootView.findViewById(R.id.button_enter);
        mBtnEnter
                .setOnClickListener(mOnClickListener);
        mBtnEnter.setOnLongClickListener(mOnLongClickListener);
        mBtnEnter.setOnTouchListener(mOnTouchListener);

        mBtnVolUp = (Button) rootView.findViewById(R.id.button_volune_up);
        mBtnVolUp.setOnClickListener(mOnClickListener);
        mBtnVolUp.setOnTouchListener(mOnTouchListener);
        if (HeadUnitInfoParser.sIsALTW17 || HeadUnitInfoParser.sIsAMSG18)
            mBtnVolUp.setEnabled(false);

        mBtnVolDown = (Button) rootView
                .findViewById(R.id.button_volune_down);
        mBtnVolDown.setOnClickListener(mOnClickListener);
        mBtnVolDown.setOnTouchListener(mOnTouchListener);
        if (HeadUnitInfoParser.sIsALTW17 || HeadUnitInfoParser.sIsAMSG18)
            mBtnVolDown.setEnabled(false);

        mBtnPlayPause = (Button) rootView.findViewById(R.id.button_play_pause);
        mBtnPlayPause.setOnClickListener(mOnClickListener);

        // The media seek buttons use mMediaBtnOnTouchListener rather than the pad listener, so
        // they get no pressed drawables. Instead, dragging off them stops an active long press.
        mBtnMediaRewind = (Button) rootView.findViewById(R.id.button_media_rewind);
        mBtnMediaRewind.setOnClickListener(mOnClickListener);
        mBtnMediaRewind.setOnLongClickListener(mOnLongClickListener);
        mBtnMediaRewind.setOnTouchListener(mMediaBtnOnTouchListener);

        mBtnMediaFastForward = (Button) rootView.findViewById(R.id.button_fast_forward);
        mBtnMediaFastForward.setOnClickListener(mOnClickListener);
        mBtnMediaFastForward.setOnLongClickListener(mOnLongClickListener);
        mBtnMediaFastForward.setOnTouchListener(mMediaBtnOnTouchListener);

        mBtnMediaTap = (Button) rootView.findViewById(R.id.btn_media_tap);
        // The two tap buttons only switch rows locally, with a 50 ms buzz, and send nothing to the
        // head unit.
        mBtnMediaTap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mVibrator.vibrate(50);
                setScrollView(false);
            }
        });
        mBtnMenuTap = (Button) rootView.findViewById(R.id.btn_menu_tap);
        mBtnMenuTap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mVibrator.vibrate(50);
                setScrollView(true);
            }
        });
        return rootView;
    }

    public void launchTouchPad() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), RemoteTouchPadActivity.class);
        startActivity(intent);
    }

    /**
     * The AMSG18 head unit gets nothing for swipes; otherwise a left swipe sends F11 and a right
     * swipe sends F12.
     */
    public void swipeLeft() {
        if (!HeadUnitInfoParser.sIsAMSG18)
            sendMessage("F11");
    }

    public void swipeRight() {
        if (!HeadUnitInfoParser.sIsAMSG18)
            sendMessage("F12");
    }

    /**
     * Puts the last touched pad button and the pad background back to their idle drawables when a
     * finger drags off a button. The Back button always gets mid_back here, whereas ACTION_UP
     * picks a DTV variant.
     */
    public void resetBtnView(){
        Log.d(TAG, "resetBtnView");
        mClearBtnUi = true;
        // Nothing has been touched yet, so there is no button to restore. The pad background is
        // left as it is, because this return comes before its reset.
        if(mOnTouchView == null){
            return;
        }
        int j = mOnTouchView.getId();
        if (j == R.id.button_back) {
                mOnTouchView
                        .setBackgroundResource(R.drawable.mid_back);
            } else if (j == R.id.button_dpad_top) {
                mOnTouchView
                        .setBackgroundResource(R.drawable.mid_up);
            } else if (j == R.id.button_volune_up) {
                mOnTouchView
                        .setBackgroundResource(R.drawable.mid_volume_up);
            } else if (j == R.id.button_dpad_left) {
                mOnTouchView
                        .setBackgroundResource(R.drawable.mid_left);
            } else if (j == R.id.button_enter) {
                mOnTouchView
                        .setBackgroundResource(R.drawable.mid_ok);
            } else if (j == R.id.button_dpad_right) {
                mOnTouchView
                        .setBackgroundResource(R.drawable.mid_right);
            } else if (j == R.id.button_mute) {
                mOnTouchView
                        .setBackgroundResource(R.drawable.mid_mute);
            } else if (j == R.id.button_dpad_down) {
                mOnTouchView
                        .setBackgroundResource(R.drawable.mid_down);
            } else if (j == R.id.button_volune_down) {
                mOnTouchView
                .setBackgroundResource(R.drawable.mid_volume_down);
        }
        mLinearlayout_mid.setBackgroundResource(R.drawable.mid_pad);
    }
    
    /**
     * The branches follow the flags left by mOnLongClickListener. Because that listener returns
     * false, Android still fires this click when the finger lifts after a long press.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.v(TAG, "button onClick--> ");
            // After an Enter long press has sent ALT_RIGHT (flag false, Kb true), the trailing
            // click clears both flags and sends nothing more.
            if (!mLongClickFlag && mLongClickKb) {
                Log.v(TAG, "button onClick--> mLongClickFlag == true, mLongClickKb == true");
                mLongClickFlag = false;
                mLongClickKb = false;
                return;
            }
            // During a media long press (flag true, Kb false), lifting the finger ends the press
            // and sends MEDIA_PLAY instead of the button's own tag.
            if (mLongClickFlag && !mLongClickKb) {
                Log.v(TAG, "button onClick--> mLongClickFlag == true");
                stopMediaLongPress();
                return;
            }
            Log.v(TAG, "button onClick--> ");
            // Otherwise the button's tag, such as F1 on a DTV Home button, is sent unchanged.
            // Every button wired to this listener needs a tag, because a null tag would throw
            // here.
            String sendString = v.getTag().toString();
            sendMessage(sendString);

        }
    };

    // //////////////////////////////////////////////////////////////////////
    // Media controller
    // //////////////////////////////////////////////////////////////////////

    private final View.OnTouchListener mMediaBtnOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "mMediaBtnOnTouchListener ACTION_DOWN");
                // The button's rectangle is taken from getLeft/getTop/getRight/getBottom, which
                // are in the parent's coordinates.
                mBtnRect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
                        v.getBottom());
                break;
            case MotionEvent.ACTION_MOVE:
                // Move coordinates are local to the button, so left and top are added to compare
                // them against that rectangle. Example: a button spanning 100 to 180 by 200 to
                // 260, with a move at local (90, 10), checks (190, 210). That point is outside
                // because Rect.contains excludes the right edge at 180.
                if (!mBtnRect.contains(
                        v.getLeft() + (int) event.getX(),
                        v.getTop() + (int) event.getY())) {
                    Log.d(TAG,
                            "mMediaBtnOnTouchListener MotionEvent.ACTION_MOVE outSide Media Button");
                    // The long press stops only if one is active, so a simple drag off a button
                    // does not send MEDIA_PLAY.
                    if (mLongClickFlag || mLongClickKb)
                        stopMediaLongPress();
                }
                break;
            }

            // Returning false leaves the button's own click and long-click detection running; this
            // listener only watches the gesture.
            return false;
        }
    };
    // //////////////////////////////////////////////////////////////////////////////
    // // OnTouchListener for the middle pad buttons
    // //////////////////////////////////////////////////////////////////////////////
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Recorded for every event, so resetBtnView always acts on the button currently under
            // touch.
            mOnTouchView = v;
            switch (event.getAction()) {
            // Each pad button swaps both its own drawable and the whole pad background to its
            // pressed image, selected by view id.
            case MotionEvent.ACTION_DOWN:
                mBtnRect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
                        v.getBottom());
                int i = v.getId();
                if (i == R.id.button_back) {
                    mLinearlayout_mid
                            .setBackgroundResource(R.drawable.mid_pad_back_press);
                    v.setBackgroundResource(R.drawable.mid_back_press);
                } else if (i == R.id.button_dpad_top) {
                    mLinearlayout_mid
                            .setBackgroundResource(R.drawable.mid_pad_up_press);
                    v.setBackgroundResource(R.drawable.mid_up_press);
                } else if (i == R.id.button_volune_up) {
                    mLinearlayout_mid
                            .setBackgroundResource(R.drawable.mid_pad_volume_up_press);
                    v.setBackgroundResource(R.drawable.mid_volume_up_press);
                } else if (i == R.id.button_dpad_left) {
                    mLinearlayout_mid
                            .setBackgroundResource(R.drawable.mid_pad_left_press);
                    v.setBackgroundResource(R.drawable.mid_left_press);
                } else if (i == R.id.button_enter) {
                    mLinearlayout_mid
                            .setBackgroundResource(R.drawable.mid_pad_ok_press);
                    v.setBackgroundResource(R.drawable.mid_ok_press);
                } else if (i == R.id.button_dpad_right) {
                    mLinearlayout_mid
                            .setBackgroundResource(R.drawable.mid_pad_right_press);
                    v.setBackgroundResource(R.drawable.mid_right_press);
                } else if (i == R.id.button_mute) {
                    mLinearlayout_mid
                            .setBackgroundResource(R.drawable.mid_pad_mute_press);
                    v.setBackgroundResource(R.drawable.mid_mute_press);
                } else if (i == R.id.button_dpad_down) {
                    mLinearlayout_mid
                            .setBackgroundResource(R.drawable.mid_pad_down_press);
                    v.setBackgroundResource(R.drawable.mid_down_press);
                } else if (i == R.id.button_volune_down) {
                    mLinearlayout_mid
                            .setBackgroundResource(R.drawable.mid_pad_volume_down_press);
                    v.setBackgroundResource(R.drawable.mid_volume_down_press);
                }


                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Once the finger leaves the button rectangle, the pressed look is undone, but
                    // the click logic is left to the button itself.
                    if (!mBtnRect.contains(
                            v.getLeft() + (int) event.getX(),
                            v.getTop() + (int) event.getY())) {
                        resetBtnView();
                    }
                }
                break;
            // Restores the idle drawables on release. Back uses mid_dtv_back in DTV or
            // connection-page mode, which matches the drawable set in setKeyboardView.
            case MotionEvent.ACTION_UP:
                mClearBtnUi = false;
                int j = v.getId();
                if (j == R.id.button_back) {
                    if (HeadUnitInfoParser.sIsDtv
                            || HeadUnitInfoParser.sIsConnectionPage) {
                        v.setBackgroundResource(R.drawable.mid_dtv_back);
                    } else {
                        v.setBackgroundResource(R.drawable.mid_back);
                    }
                } else if (j == R.id.button_dpad_top) {
                    v.setBackgroundResource(R.drawable.mid_up);
                } else if (j == R.id.button_volune_up) {
                    v.setBackgroundResource(R.drawable.mid_volume_up);
                } else if (j == R.id.button_dpad_left) {
                    v.setBackgroundResource(R.drawable.mid_left);
                } else if (j == R.id.button_enter) {
                    v.setBackgroundResource(R.drawable.mid_ok);
                } else if (j == R.id.button_dpad_right) {
                    v.setBackgroundResource(R.drawable.mid_right);
                } else if (j == R.id.button_mute) {
                    v.setBackgroundResource(R.drawable.mid_mute);
                } else if (j == R.id.button_dpad_down) {
                    v.setBackgroundResource(R.drawable.mid_down);
                } else if (j == R.id.button_volune_down) {
                    v.setBackgroundResource(R.drawable.mid_volume_down);
                }
                mLinearlayout_mid.setBackgroundResource(R.drawable.mid_pad);
                break;
            }

            // Returning false lets the button still produce its click, so the command is sent by
            // mOnClickListener.
            return false;
        }
    };
    /**
     * The view field hands the pressed button to the worker thread; all buttons share this one
     * listener instance, so a newer long press replaces it.
     */
    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        View view;

        @Override
        public boolean onLongClick(View v) {
            mLongClickFlag = true;
            mLongClickKb = false;
            view = v;
            // The repeat work runs on a new thread, so onLongClick returns at once. The loop ends
            // only when something clears mLongClickFlag.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "mMediaBtnOnTouchListener longClickCnt=" + 0);
                    int longClickCnt = 0;
                    // Each pass buzzes; longClickCnt makes the seek commands go out once. Example:
                    // holding rewind sends MEDIA_REWIND on pass 1 and then only buzzes until
                    // release, drag-off or onPause sends MEDIA_PLAY.
                    while (mLongClickFlag) {
                        longClickCnt++;
                        if (mLongClickFlag)
                            mVibrator.vibrate(50);
                        // The tag must be a SendMsg.Direction constant name, because valueOf
                        // throws IllegalArgumentException for any other string.
                        switch (SendMsg.Direction.valueOf(view.getTag().toString())) {
                            case MEDIA_PREVIOUS:
                                if (longClickCnt == 1) {
                                    sendMessage("MEDIA_REWIND");
                                }
                                break;
                            case MEDIA_NEXT:
                                if (longClickCnt == 1) {
                                    sendMessage("MEDIA_FAST_FORWARD");
                                }
                                break;
                            // Enter fires once. It sends ALT_RIGHT, then sets Kb and clears the
                            // flag, which ends the loop and marks the next click to be swallowed.
                            case ENTER:
                                sendMessage("ALT_RIGHT");
                                mLongClickKb = true;
                                mLongClickFlag = false;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }).start();
            // Returning false is what makes the click fire on release, and mOnClickListener relies
            // on that click to finish the press.
            return false;
        }
    };
    /**
     * Clearing mLongClickFlag ends the repeat thread's loop. MEDIA_PLAY is sent even if the press
     * was an Enter press, for example when onPause runs while Kb is set.
     */
    private void stopMediaLongPress() {
        mLongClickFlag = false;
        mLongClickKb = false;
        sendMessage("MEDIA_PLAY");
    }

    /**
     * Every command buzzes for 50 ms first. The string then goes to SendMsg.sendBtnMessage with
     * the service held by AutoPlusMainActivity. A RemoteException is printed and dropped, so
     * callers never learn of a failed send.
     */
    private void sendMessage(String sendString) {
        mVibrator.vibrate(50);
        try {
            SendMsg.sendBtnMessage(AutoPlusMainActivity.getIBtService(),
                    sendString);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen mid-press stops the repeat thread and sends MEDIA_PLAY, because no
        // release click will arrive after the pause.
        if ((mLongClickFlag || mLongClickKb)) {
            stopMediaLongPress();
        }
    }
}
