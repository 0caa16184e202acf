/*
 * Runs a three-touch calibration that maps phone touches onto a presentation shown on a second
 * display, and stores the resulting offset and scale. The activity receives raw touches, scales
 * them and forwards them to SecondScreenPresentation, whose dispatch walks through the center,
 * top-left and target buttons on successive touch releases. The first forwarded touch fixes the
 * scale, and the top-left press fixes the offset. Both live in activity fields shared with the
 * presentation. On success the values go to shared preferences and a dialog is shown; dismissing
 * the presentation finishes the activity, and two registered receivers can close the calibration
 * early.
 */
package com.garmin.android.apps.autoplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRouter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmin.android.lib.cupidlib.CupidAlertDialog;
import com.garmin.android.lib.cupidlib.CupidConstants;
import com.garmin.android.lib.cupidlib.HeadUnitInfoParser;
import com.garmin.android.lib.cupidlib.LaunchAppBroadcastReceiver;
import com.garmin.android.lib.cupidlib.SafeModePresentation;
import com.garmin.android.lib.cupidlib.TwowayBroadcastReceiver;

/**
 * The phone activity owns the calibration state, which its inner presentation reads and writes
 * directly. Its result is 1 when calibration finishes through the success dialog, the reset code
 * when closed by an instrumentation BREAK key, and RESULT_CANCELED otherwise.
 */
public class CorrectTouchPointActivity extends Activity {
    private static final String TAG = CorrectTouchPointActivity.class.getSimpleName();
    private static final boolean D = false;

    /**
     * Largest allowed top-left offset, in head-unit units after dividing by the scale, before the
     * whole run is rejected; 1080p layouts allow 20 and 720p layouts 22.
     */
    private static final double CORRECT_THRESHOLD_1080P = 20.0;
    /**
     * Half the top-left button's side in presentation pixels, subtracted so that a press on the
     * button's center gives a zero offset.
     */
    private static final int BUTTON_HALF_LENGTH_1080P = 75;

    private static final double CORRECT_THRESHOLD_720P = 22.0;
    private static final int BUTTON_HALF_LENGTH_720P = 50;

    /**
     * Head-unit-to-second-screen factors; both being zero marks that the next touch must re-guess
     * the head unit size and recompute them.
     */
    private float mXScale = 0.0f;
    private float mYScale = 0.0f;
    /**
     * Offsets in head-unit units, subtracted from each touch before scaling; set by the top-left
     * press and reset to zero on every re-guess.
     */
    private float mXMinus = 0.0f;
    private float mYMinus = 0.0f;
    private double mThreshold = 0.0;
    private boolean mIsCenterBtnHit;
    private boolean mIsLeftTopBtnHit;
    private boolean mIsTargetBtnHit;
    private boolean mIsLaunchApp = false;
    /**
     * Stays true unless a BREAK key from the instrumentation device arrives, in which case the
     * dismiss listener returns the reset result code.
     */
    private boolean mIsCloseAppProject = true;
    private Button mCenterBtn;
    private Button mLeftTopBtn;
    private Button mTargetBtn;
    private TextView mAlertText;
    private Point m2ndScreenSize;
    private Point mHeadUnitSize;
    private LayoutInflater mInflater;
    private MediaRouter mMediaRouter;
    private SecondScreenPresentation mPresentation;
    private CalibrationTwowayBroadcastReceiver mTwowayBroadcastReceiver;
    private View mLayoutMainview;

    /**
     * Candidate head unit resolutions, chosen from where the first touch lands.
     */
    private static final int SCREEN_GCC_GSP16_X = 800;
    private static final int SCREEN_GCC_GSP16_Y = 460;
    private static final int SCREEN_GCC_GL16_X = 1024;
    private static final int SCREEN_GCC_GL16_Y = 580;
    private static final int SCREEN_APGC18_X = 1280;
    private static final int SCREEN_APGC18_Y = 700;

    private CalibrationLaunchAppBroadcastReceiver mLaunchAppBroadcastReceiver;
    
    private CupidAlertDialog mAlertDialog;
    /**
     * Positive button of the success dialog: closing with true marks the run as launched and sets
     * result 1.
     */
    private View.OnClickListener mAlertDialogClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          closeCalibration(true);
        }
    };

    /**
     * Takes the dialog view out of the presentation window before dismissing so the same view is
     * not left attached. Dismissing triggers mOn2ndScreenPresentationDismissListener, which clears
     * mPresentation and finishes the activity; if there is no presentation, nothing finishes here.
     */
    private void closeCalibration(boolean isLaunchApp) {
        if (mAlertDialog != null && mAlertDialog.getDialogView() != null) {
            ((ViewGroup) mAlertDialog.getDialogView().getParent()).removeView(mAlertDialog.getDialogView());
            mAlertDialog.clearDialogView();
            mAlertDialog = null;
        }

        if (isLaunchApp) {
            mIsLaunchApp = true;
            // Set before dismissal so that onPause, which runs during finish, does not overwrite
            // it with RESULT_CANCELED.
            setResult(1);
        } else {
            mIsLaunchApp = false;
        }

        if (mPresentation != null) {
            mPresentation.clearButton();
            mPresentation.dismiss();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG,"++ ON Create ++ " );

        // Full screen and keep-screen-on; onDestroy adds the allow-lock flag again on the way out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mLayoutMainview = LayoutInflater.from(this).inflate(R.layout.correct_touch_point_main, null);
        LinearLayout mMainview = (LinearLayout) mLayoutMainview.findViewById(R.id.main_view);

        BitmapDrawable viewBg = (BitmapDrawable) mMainview.getResources()
                .getDrawable(com.garmin.android.lib.cupidlib.R.drawable.repeat_phone_bg);
        // Mirrored vertically and repeated horizontally so the tiled bitmap fills any screen
        // height without a visible seam.
        viewBg.setTileModeY(Shader.TileMode.MIRROR);
        viewBg.setTileModeX(Shader.TileMode.REPEAT);
        mMainview.setBackground(viewBg);

        setContentView(mLayoutMainview);
        
        Button backBtn = (Button) mLayoutMainview.findViewById(R.id.correct_touch_back_arrow);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              closeCalibration(false);
            }
          });
        
        // Both receivers are registered here and unregistered in onDestroy, so each lives for
        // exactly one create/destroy cycle.
        mTwowayBroadcastReceiver = new CalibrationTwowayBroadcastReceiver();
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("org.garmin.Broadcaster");
        broadcastFilter.addAction("org.garmin.cupid.twoway.close");
        broadcastFilter.addAction("android.intent.action.HDMI_PLUGGED");
        broadcastFilter.addAction("com.sonyericsson.intent.action.HDMI_EVENT");
        broadcastFilter.addAction("org.garmin.cupid.twoway.backkey");
        
        registerReceiver(mTwowayBroadcastReceiver, broadcastFilter, Context.RECEIVER_EXPORTED);
        registerLaunchAppIntent();

        mInflater = LayoutInflater.from(getApplicationContext());
        mMediaRouter = (MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE);
        
        // Filled on the first touch of each run by dispatchTouchEvent's size guess.
        mHeadUnitSize = new Point();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "++ ON Resume ++ " );

        // The presentation must exist before a touch can be forwarded; with no live video display
        // this finishes the activity instead.
        updatePresentation();

        // Zeroing both scales forces the next touch to re-guess the head unit size, so a display
        // change while paused is picked up.
        mXScale = 0.0f;
        mYScale = 0.0f;
    }

    @SuppressLint("NewApi")
    private void updatePresentation() {
        // Uses the live video route's presentation display; a presentation still showing on
        // another display is dismissed and replaced.
        MediaRouter.RouteInfo route = mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
        Display presentationDisplay = (route != null) ? route.getPresentationDisplay() : null;
        if (mPresentation != null && mPresentation.getDisplay() != presentationDisplay) {
            mPresentation.dismiss();
            mPresentation = null;
        }

        if (mPresentation == null && presentationDisplay != null) {
            mPresentation = new SecondScreenPresentation(this, presentationDisplay, getApplication());
            mPresentation.setOnDismissListener(mOn2ndScreenPresentationDismissListener);

            try {
                mPresentation.show();
            } catch (WindowManager.InvalidDisplayException ex) {
                // The display went away between lookup and show; mPresentation stays null so later
                // touches are dropped.
                mPresentation = null;
            }
        } else if (mPresentation == null && presentationDisplay == null) {
            finish();
        }

        // Replaced on every resume; without a display it stays (0, 0), which makes the scales
        // computed from it zero.
        m2ndScreenSize = new Point();
        if (presentationDisplay != null) {
            presentationDisplay.getSize(m2ndScreenSize);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only touches from device 0 or the instrumentation device are remapped and forwarded; all
        // other touches reach the phone UI normally.
        if (event.getDeviceId() == 0 || event.getDeviceId() == CupidConstants.DEVICE_ID_INSTRUMENTATION) {
            MotionEvent tempEvent = event;
            float scaledX = tempEvent.getX() * CupidConstants.CorrectTouchPoint.SECOEND_SCREEN_TOUCH_GENERAL_SCALE;
            float scaledY = tempEvent.getY() * CupidConstants.CorrectTouchPoint.SECOEND_SCREEN_TOUCH_GENERAL_SCALE;
            // The event is changed in place, so later getX/getY calls read the generally scaled
            // coordinates.
            tempEvent.setLocation(scaledX, scaledY);

            // Both scales zero means a new run: the offsets are cleared and this touch, expected
            // on the center button, picks the head unit size.
            if (mXScale == 0.0f && mYScale == 0.0f) {
                mXMinus = 0.0f;
                mYMinus = 0.0f;

                // Guess the head unit resolution from where the first touch on the center button lands
                if ((tempEvent.getX() - 20.0f) * 2.0f > SCREEN_GCC_GL16_X || (tempEvent.getY() - 20.0f) * 2.0f > SCREEN_GCC_GL16_Y) {
                    mHeadUnitSize.x = SCREEN_APGC18_X;
                    mHeadUnitSize.y = SCREEN_APGC18_Y;
                } else {
                    if ((tempEvent.getX() - 20.0f) * 2.0f > SCREEN_GCC_GSP16_X || (tempEvent.getY() - 20.0f) * 2.0f > SCREEN_GCC_GSP16_Y) {
                        mHeadUnitSize.x = SCREEN_GCC_GL16_X;
                        mHeadUnitSize.y = SCREEN_GCC_GL16_Y;
                    } else {
                        mHeadUnitSize.x = SCREEN_GCC_GSP16_X;
                        mHeadUnitSize.y = SCREEN_GCC_GSP16_Y;
                    }
                }

                // A 1920x1080 second screen with a 1280x700 head unit gives mXScale = 1.5 and
                // mYScale about 1.543.
                mXScale = m2ndScreenSize.x / (float) mHeadUnitSize.x;
                mYScale = m2ndScreenSize.y / (float) mHeadUnitSize.y;
            }

            // Offsets are removed in head-unit units before scaling: with mXMinus = 4 and mXScale
            // = 1.5, x = 100 maps to 144.
            tempEvent.setLocation((tempEvent.getX() - mXMinus) * mXScale, (tempEvent.getY() - mYMinus) * mYScale);

            if (mPresentation != null) {
                mPresentation.dispatchTouchEvent(tempEvent);
            }
        } else {
            return super.dispatchTouchEvent(event);
        }

        // Forwarded touches are reported as unhandled to the phone's own window.
        return false;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
      // Only the BREAK key release from the instrumentation device is handled here; other BREAK
      // events fall through to the default dispatch.
      if (event.getKeyCode() == KeyEvent.KEYCODE_BREAK && event.getAction() == KeyEvent.ACTION_UP) {
        if (event.getDeviceId() == CupidConstants.DEVICE_ID_INSTRUMENTATION) {
          // Cleared before closing so the dismiss listener sets the reset result code.
          mIsCloseAppProject = false;
          if (mPresentation == null) {
            Log.d(TAG, "----------mPresentation == null-----------");
            return true;
          }
          closeCalibration(false);
          return true;
        }
      } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
        // With no presentation there is no dismiss callback to finish the activity, so it finishes
        // here directly.
        if (mPresentation == null) {
          Log.d(TAG, "----------mPresentation == null-----------");
          finish();
          return true;
        }
        closeCalibration(false);
        return true;
      }

      return super.dispatchKeyEvent(event);
    }

    @Override
    public synchronized void onPause() {
        Log.i(TAG,"++ ON Pause ++ " );
        // Keeps result 1 when the success path already set it; every other exit reports
        // RESULT_CANCELED.
        if (!mIsLaunchApp) {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        // Both receivers were registered in onCreate; unregistering them here stops their
        // callbacks from reaching a destroyed activity.
        unregisterReceiver(mLaunchAppBroadcastReceiver);
        unregisterReceiver(mTwowayBroadcastReceiver);
        
        super.onDestroy();
    }

    /**
     * Reacts only to the presentation currently held, ignoring an older one replaced in
     * updatePresentation. Because every dismissal ends here, this is where the activity finishes
     * after closeCalibration.
     */
    private final DialogInterface.OnDismissListener mOn2ndScreenPresentationDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog == mPresentation) {
                Log.i(TAG,"2ndScreenPresentation was dismissed." );
                mPresentation = null;
                if (!mIsCloseAppProject) {
                  setResult(CupidConstants.LaunchAppIntent.RESULT_CODE_RESET_RESULT_CODE);
                }
                finish();
            }
        }
    };

    /**
     * Runs on the second display and drives the calibration steps. It writes the shared hit flags,
     * offsets and threshold held by the outer activity.
     */
    private class SecondScreenPresentation extends SafeModePresentation {
        private View mView;
        private Context mContext;
        /**
         * Number of touch releases seen in the current run; wraps back to 0 on the third.
         */
        private int mTouchCount;

        public SecondScreenPresentation(Context context, Display display, Application application) {
            super(context, display, application);
            mContext = context;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Layouts and button sizes differ between 720p and 1080p; any other type uses the 720p
            // layout.
            switch (getResolutionType()) {
            case SafeModePresentation.ResolutionType.RESOLUTION_720P:
                mView = mInflater.inflate(R.layout.correct_touch_point_activity, null);
              break;
            case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
                mView = mInflater.inflate(R.layout.correct_touch_point_activity_1080p, null);
              break;
            default:
                mView = mInflater.inflate(R.layout.correct_touch_point_activity, null);
              break;
            }
            setContentView(mView);

            // Each new presentation starts a fresh run with all hit flags cleared.
            mTouchCount = 0;
            mIsCenterBtnHit = false;
            mIsLeftTopBtnHit = false;
            mIsTargetBtnHit = false;

            mLeftTopBtn = (Button) mView.findViewById(R.id.leftTopBtn);
            // Hidden until the first touch release; only the center button is visible at the
            // start.
            mLeftTopBtn.setVisibility(View.GONE);
            mLeftTopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsLeftTopBtnHit = true;
                }
            });
            mLeftTopBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // event.getX/getY are relative to this button. With 720p, a press at x = 60
                    // with mXScale = 1.5 gives (60 - 50) / 1.5 ≈ 6.7, which is kept. At x = 10 it
                    // gives -26.7, beyond 22, so the run fails. At x = 40 it gives -6.7, which is
                    // clamped to 0.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        switch (getResolutionType()) {
                        case SafeModePresentation.ResolutionType.RESOLUTION_720P:
                            mXMinus = (event.getX() - BUTTON_HALF_LENGTH_720P) / mXScale;
                            mYMinus = (event.getY() - BUTTON_HALF_LENGTH_720P) / mYScale;
                            mThreshold = CORRECT_THRESHOLD_720P;
                        break;
                        case SafeModePresentation.ResolutionType.RESOLUTION_1080P:
                            mXMinus = (event.getX() - BUTTON_HALF_LENGTH_1080P) / mXScale;
                            mYMinus = (event.getY() - BUTTON_HALF_LENGTH_1080P) / mYScale;
                            mThreshold = CORRECT_THRESHOLD_1080P;
                        break;
                        default:
                            mXMinus = (event.getX() - BUTTON_HALF_LENGTH_720P) / mXScale;
                            mYMinus = (event.getY() - BUTTON_HALF_LENGTH_720P) / mYScale;
                            mThreshold = CORRECT_THRESHOLD_720P;
                        break;
                        }

                        // Clearing the center flag is how an out-of-range offset fails the run;
                        // the check at the third release then resets everything.
                        if (Math.abs(mXMinus) > mThreshold) {
                            mIsCenterBtnHit = false;
                        } else if (mXMinus < 0) {
                            mXMinus = 0f;
                        }

                        if (Math.abs(mYMinus) > mThreshold) {
                            mIsCenterBtnHit = false;
                        } else if (mYMinus < 0) {
                            mYMinus = 0f;
                        }
                    }
                    return false;
                }
            });

            mCenterBtn = (Button) mView.findViewById(R.id.centerBtn);
            mCenterBtn.setVisibility(View.VISIBLE);
            mCenterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsCenterBtnHit = true;
                }
            });

            mTargetBtn = (Button) mView.findViewById(R.id.targetBtn);
            mTargetBtn.setVisibility(View.GONE);
            // Only ACTION_DOWN counts, and the touch is not consumed, so the normal dispatch still
            // runs.
            mTargetBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mIsTargetBtnHit = true;
                    }
                    return false;
                }
            });

            mAlertText = (TextView) mView.findViewById(R.id.alertText);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            event.getAction();
            return super.onTouchEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // While the safe mode mask is showing, every touch is consumed and the calibration
            // does not advance.
            if (mSafeModeMaskPopupWindow != null && mSafeModeMaskPopupWindow.isShowing()) {
                return true;
            }
            
            // The dialog view fills the window but is drawn centered, so touches are shifted by
            // half the free space: a 1920-wide screen and a 1200-wide view give an offset of 360.
            // The integer division happens before the float conversion.
            if (mAlertDialog != null) {
                float offsetX = (m2ndScreenSize.x - mAlertDialog.getDialogView().getWidth()) / 2;
                float offsetY = (m2ndScreenSize.y - mAlertDialog.getDialogView().getHeight()) / 2;
                event.setLocation(event.getX() - offsetX, event.getY() - offsetY);
                mAlertDialog.getDialogView().dispatchTouchEvent(event);
                return true;
            } else {
                // Steps advance on each release anywhere on the screen, whether or not a button
                // was hit; the hit flags record whether the buttons themselves were pressed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mTouchCount++;
                    if (mTouchCount == 1) {
                        mCenterBtn.setVisibility(View.GONE);
                        mLeftTopBtn.setVisibility(View.VISIBLE);
                        mTargetBtn.setVisibility(View.GONE);
                    } else if (mTouchCount == 2) {
                        mCenterBtn.setVisibility(View.GONE);
                        mLeftTopBtn.setVisibility(View.GONE);
                        mTargetBtn.setVisibility(View.VISIBLE);
                    } else if (mTouchCount == 3) {
                        // Reset before the checks so a failed resolution check or a retry starts
                        // counting from zero again.
                        mTouchCount = 0;

                        if (mIsCenterBtnHit && mIsLeftTopBtnHit && mIsTargetBtnHit) {
                            // On failure the unsupported-resolution dialog is already shown and
                            // the buttons stay as they are.
                            if (!passResolutionCheck()) {
                                return true;
                            }

                            mCenterBtn.setVisibility(View.GONE);
                            mLeftTopBtn.setVisibility(View.GONE);
                            mTargetBtn.setVisibility(View.GONE);
                            mAlertText.setVisibility(View.GONE);
                            
                            // Saves the offsets and scales for other components to read.
                            // MODE_MULTI_PROCESS and commit() write the values synchronously
                            // before the dialog appears.
                            SharedPreferences sharedPref = mContext.getSharedPreferences("CorrectTouchPoint", Context.MODE_MULTI_PROCESS);
                            SharedPreferences.Editor editor;
                            editor = sharedPref.edit();
                            editor.putBoolean("IsCorrected", true);
                            editor.putFloat("MinusX", mXMinus);
                            editor.putFloat("MinusY", mYMinus);
                            editor.putFloat("ScaleX", mXScale);
                            editor.putFloat("ScaleY", mYScale);
                            editor.commit();

                            SharedPreferences sharePref = getApplicationContext().getSharedPreferences("HeadUnitProductType", Context.MODE_MULTI_PROCESS);
                            SharedPreferences.Editor headUnitEditor;
                            headUnitEditor = sharePref.edit();
                            // Stores the product type value held in HeadUnitInfoParser alongside
                            // the calibration.
                            headUnitEditor.putInt("TargetType", HeadUnitInfoParser.sHeadunitTargetProductType);
                            headUnitEditor.commit();
                            
                            if (mAlertDialog == null) {
                              mAlertDialog = new CupidAlertDialog(getContext(), com.garmin.android.lib.cupidlib.R.style.cupidDialog, true);
                              mAlertDialog.setTitle(getString(R.string.dialog_finish_calibration));
                              SpannableString messageDescription = new SpannableString(getResources().getString(R.string.dialog_description_calibration));
                              SpannableString messageDescriptionHighlight = new SpannableString(getResources().getString(R.string.dialog_description_calibration_path));
                              messageDescriptionHighlight.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.holo_blue_light)), 0, messageDescriptionHighlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                              SpannableStringBuilder ssb = new SpannableStringBuilder();
                              ssb.append(messageDescription);
                              ssb.append(" ");
                              ssb.append(messageDescriptionHighlight);
                              mAlertDialog.setMessage(ssb);
                              mAlertDialog.setButtonVisible(false, false, true);
                              mAlertDialog.setCustomPositiveButton(getString(R.string.ok), mAlertDialogClick);
                              mAlertDialog.setCanceledOnTouchOutside(false);
                            }
                            // The dialog view is added to this presentation's window, not shown as
                            // a separate window; closeCalibration removes it again.
                            getWindow().addContentView(mAlertDialog.getDialogView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            return true;
                        } else {
                            // A missed button or an out-of-range offset restarts the run. Zeroed
                            // scales make the activity re-guess the head unit size on the next
                            // touch, which must land on the center button again.
                            mXScale = 0.0f;
                            mYScale = 0.0f;
                            mIsCenterBtnHit = false;
                            mIsLeftTopBtnHit = false;
                            mIsTargetBtnHit = false;

                            mLeftTopBtn.setVisibility(View.GONE);
                            mCenterBtn.setVisibility(View.VISIBLE);
                            mTargetBtn.setVisibility(View.GONE);
                        }
                    }
                }
            }
            
            // Also reached after the state changes above, so button click and touch listeners see
            // the release that advanced the step.
            return super.dispatchTouchEvent(event);
        }

        /**
         * Nulls the shared button fields so they cannot be used after dismissal.
         */
        public void clearButton() {
            if (mCenterBtn != null) {
                mCenterBtn.setVisibility(View.GONE);
                mCenterBtn = null;
            }

            if (mLeftTopBtn != null) {
                mLeftTopBtn.setVisibility(View.GONE);
                mLeftTopBtn = null;
            }

            if (mTargetBtn != null) {
                mTargetBtn.setVisibility(View.GONE);
                mTargetBtn = null;
            }
        }

        @Override
        public void onSafeModeStatusChange(int status) {
            // Status values of 4 and above close the calibration as completed, but only while the
            // success dialog is showing.
            if (status >= 4 && mAlertDialog != null && mAlertDialog.isShowing()) {
                closeCalibration(true);
            }
            super.onSafeModeStatusChange(status);
        }

        public boolean passResolutionCheck() {
            Log.d("Test", "passResolutionCheck m2ndScreenSize.x:"
                    + m2ndScreenSize.x + "; m2ndScreenSize.y:"
                    + m2ndScreenSize.y);
            // Rejects only the default resolution type when the second screen's height is known
            // and below the 720p height; other types always pass.
            if (SafeModePresentation.getResolutionType() == SafeModePresentation.ResolutionType.RESOLUTION_DEFAULT && m2ndScreenSize.y > 0
                    && m2ndScreenSize.y < CupidConstants.ScreenResolution.RESOLUTION_HEIGHT_OF_720P) {
              
                // Reuses any existing dialog rather than building a new one; its OK button closes
                // with false, so the result stays cancelled.
                if (mAlertDialog == null) {
                  mAlertDialog = new CupidAlertDialog(getContext(), com.garmin.android.lib.cupidlib.R.style.cupidDialog, true);
                  mAlertDialog.setTitle(getString(R.string.dialog_finish_calibration));
                  mAlertDialog.setMessage(getString(R.string.dialog_resolution_unsupported));
                  mAlertDialog.setButtonVisible(false, false, true);
                  mAlertDialog.setCustomPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          closeCalibration(false);
                        }
                    });
                  mAlertDialog.setCanceledOnTouchOutside(false);
                }
                getWindow().addContentView(mAlertDialog.getDialogView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // False tells the caller to stop, skipping the preference writes.
                return false;
            }
            return true;
        }
    }
    
    /**
     * Every close trigger from the two-way broadcasts ends the run without marking it launched.
     */
    public class CalibrationTwowayBroadcastReceiver extends TwowayBroadcastReceiver {
      @Override
      protected void hdmiDisconnected() {
        closeCalibration(false);
      }
      
      @Override
      protected void closeApp() {
        closeCalibration(false);
      }

      @Override
      protected void btDisconnected() {
        closeCalibration(false);
      }
      
      @Override
      protected void backKeyEvent() {
        // The finish is only needed when no presentation exists, because in that case
        // closeCalibration has nothing to dismiss.
        if (mPresentation == null) {
          Log.d(TAG, "----------mPresentation == null-----------");
          finish();
        }
        closeCalibration(false);
      }
    }
    
    public class CalibrationLaunchAppBroadcastReceiver extends LaunchAppBroadcastReceiver {
      @Override
      protected void closeApp() {
        // The launch-app close only applies when a stored touch point record exists and the head
        // unit product type has not changed.
        if (AutoPlusMainActivity.isTouchPointPrefRecordExist() && !AutoPlusMainActivity.isHeadUnitProductTypePrefChanged()) {
            closeCalibration(false);
        }
      }
    }
    
    /**
     * Listens for the launch-app broadcast with an exported receiver; onDestroy unregisters it.
     */
    private void registerLaunchAppIntent() {
        mLaunchAppBroadcastReceiver = new CalibrationLaunchAppBroadcastReceiver();
        IntentFilter close_app_filter = new IntentFilter();
        close_app_filter.addAction("com.garmin.apps.cupid.launchapp");
        registerReceiver(mLaunchAppBroadcastReceiver, close_app_filter, Context.RECEIVER_EXPORTED);
    }
}
