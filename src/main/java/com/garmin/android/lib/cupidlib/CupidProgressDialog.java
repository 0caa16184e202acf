/*
 * Shows a progress dialog with its own layout: the text passed to the first constructor goes into
 * a text view, and an icon plays an animation loaded from resources. The views are looked up in
 * onCreate, so the text must be supplied through the constructor before the dialog is first shown.
 */
package com.garmin.android.lib.cupidlib;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

public class CupidProgressDialog extends ProgressDialog {

    private Context mContext;
    private TextView mTextview;
    private String mContentText;

    public CupidProgressDialog(Context context, String content) {
        super(context);
        mContext = context;
        mContentText = content;
    }

    /**
     * This constructor leaves mContentText null, so onCreate gives the text view null text.
     */
    public CupidProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cupid_progress_dialog);
        mTextview = (TextView) findViewById(R.id.progress_context_text);
        mTextview.setText(mContentText);
        // load setting animation
        Animation titleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_icon);
        // Linear interpolation runs the animation at constant speed instead of the default easing.
        titleAnimation.setInterpolator(new LinearInterpolator());
        ImageView logo = (ImageView) findViewById(R.id.progressOperating);
        if (titleAnimation != null) {
            logo.clearAnimation();
            logo.startAnimation(titleAnimation);
        }
    }

    /**
     * Builds and shows a new dialog and returns it; the instance this is called on is not shown.
     */
    public CupidProgressDialog show(Context context, String content) {
        CupidProgressDialog dialog = new CupidProgressDialog(context, content);
        dialog.show();
        return dialog;
    }
}
