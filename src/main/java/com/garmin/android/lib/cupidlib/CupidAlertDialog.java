/*
 * Builds an AlertDialog whose whole content is one of two inflated custom layouts. The title,
 * message, sub-message, icon, divider and three buttons are looked up once in the constructor, and
 * each setter writes straight to those views. CupidBuilder creates its dialog up front with the
 * builder layout and forwards its setters to it. Its create() returns that same instance every
 * time, so Builder setters not overridden here only change the base builder's state, which
 * create() never reads.
 */
package com.garmin.android.lib.cupidlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CupidAlertDialog extends AlertDialog {

    private View mDialogView;

    private TextView mTitle;
    private TextView mMessage;
    private TextView mSubMessage;
    private ImageView mIcon;
    private View mDivider;

    private LinearLayout mLinearLayout;
    private Button mCustomNegativeBtn;
    private Button mCustomPositiveBtn;
    private Button mCustomNeutralBtn;

    /**
     * presentDialog picks the presentation layout over the builder layout. setView with four zero
     * paddings lets the layout fill the dialog with no spacing added by AlertDialog.
     */
    public CupidAlertDialog(Context context, int theme, boolean presentDialog) {
        super(context, theme);

        if ( presentDialog ) {
            mDialogView = View.inflate(context, R.layout.cupid_dialog_presentation, null);
        } else {
            mDialogView = View.inflate(context, R.layout.cupid_dialog_builder, null);
        }

        setView(mDialogView, 0, 0, 0, 0);


        mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
        mMessage = (TextView) mDialogView.findViewById(R.id.message);
        mSubMessage = (TextView) mDialogView.findViewById(R.id.sub_message);
        mIcon = (ImageView) mDialogView.findViewById(R.id.icon);
        mDivider = mDialogView.findViewById(R.id.titleDivider);
        mLinearLayout = (LinearLayout) mDialogView.findViewById(R.id.buttonPanel);
        mCustomNegativeBtn = (Button) mDialogView.findViewById(R.id.button2);
        mCustomPositiveBtn = (Button) mDialogView.findViewById(R.id.button1);
        mCustomNeutralBtn = (Button) mDialogView.findViewById(R.id.button3);
    }

    public View getDialogView() {
        return mDialogView;
    }

    /**
     * Drops only this reference; the dialog keeps its content and the per-view fields still point
     * at the inflated views.
     */
    public void clearDialogView(){
        if( mDialogView != null) {
            mDialogView = null;
        }
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a named color like "red",
     * and throws IllegalArgumentException otherwise; it returns this for chaining.
     */
    public CupidAlertDialog setDividerColor(String color) {
        mDivider.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public CupidAlertDialog setTitleColor(String color) {
        mTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    @Override
    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    /**
     * An empty text hides the view with GONE, so it takes no layout space; a null argument fails
     * on length().
     */
    public void setSubMessage(CharSequence subMessage) {
        if ( subMessage.length() > 0 ) {
            mSubMessage.setVisibility(View.VISIBLE);
            mSubMessage.setText(subMessage);
        } else {
            mSubMessage.setVisibility(View.GONE);
            mSubMessage.setText("");
        }

    }

    @Override
    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
    }

    // set custom Positive Button
    public void setCustomPositiveButton(CharSequence text, final View.OnClickListener listener) {
        mCustomPositiveBtn.setText(text);
        mCustomPositiveBtn.setOnClickListener(listener);
    }

    public void setCustomNegativeButton(CharSequence text, final View.OnClickListener listener) {
        mCustomNegativeBtn.setText(text);
        mCustomNegativeBtn.setOnClickListener(listener);
    }

    public void setCustomNeutralButton(CharSequence text, final View.OnClickListener listener) {
        mCustomNeutralBtn.setText(text);
        mCustomNeutralBtn.setOnClickListener(listener);
    }

    /**
     * The argument order is negative, neutral, positive; GONE removes a button from the panel's
     * layout instead of leaving a gap.
     */
    public void setButtonVisible(boolean negative, boolean neutral, boolean positive) {
        if ( positive ) {
            mCustomPositiveBtn.setVisibility(View.VISIBLE);
        } else {
            mCustomPositiveBtn.setVisibility(View.GONE);
        }

        if ( negative ) {
            mCustomNegativeBtn.setVisibility(View.VISIBLE);
        } else {
            mCustomNegativeBtn.setVisibility(View.GONE);
        }

        if ( neutral ) {
            mCustomNeutralBtn.setVisibility(View.VISIBLE);
        } else {
            mCustomNeutralBtn.setVisibility(View.GONE);
        }
    }


    /**
     * super(context) gets no theme; the theme reaches only the CupidAlertDialog built here.
     */
    public static class CupidBuilder extends AlertDialog.Builder {
        private CupidAlertDialog dialog;

        public CupidBuilder(Context context, int theme) {
            super(context);
            dialog = new CupidAlertDialog(context, theme, false);
        }

        /**
         * Returns the dialog built in the constructor, so repeated calls on one builder yield the
         * same instance and no Builder parameters are applied.
         */
        @Override
        public AlertDialog create() {
            return dialog;
        }

        @Override
        public AlertDialog.Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public AlertDialog.Builder setCustomPositiveButton(CharSequence text, final View.OnClickListener listener) {
            dialog.setCustomPositiveButton(text, listener);
            return this;
        }

        public AlertDialog.Builder setCustomNegativeButton(CharSequence text, final View.OnClickListener listener) {
            dialog.setCustomNegativeButton(text, listener);
            return this;
        }

        public AlertDialog.Builder setCustomNeutralButton(CharSequence text, final View.OnClickListener listener) {
            dialog.setCustomNeutralButton(text, listener);
            return this;
        }

        @Override
        public AlertDialog.Builder setIcon(int iconId) {
            // CupidAlertDialog overrides only setIcon(Drawable), so this resource id is set
            // directly on mIcon of the custom layout.
            dialog.mIcon.setImageResource(iconId);
            return this;
        }

        public AlertDialog.Builder setSubMessage(CharSequence message) {
            dialog.setSubMessage(message);
            return this;
        }

        public AlertDialog.Builder setButtonVisible(boolean negative, boolean neutral, boolean positive) {
            dialog.setButtonVisible( negative, neutral,  positive);
            return this;
        }

        /**
         * Applies directly to the dialog and returns the builder, so it can be chained like the
         * other setters.
         */
        public AlertDialog.Builder setCanceledOnTouchOutside(boolean cancelable) {
            dialog.setCanceledOnTouchOutside(cancelable);
            return this;
        }

        /**
         * Works before create() because the dialog already exists from the constructor.
         */
        public Window getWindow() {
            return dialog.getWindow();
        }

        @Override
        public AlertDialog.Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            dialog.setOnKeyListener(onKeyListener);
            return super.setOnKeyListener(onKeyListener);
        }


    }
}
