/*
 * Dialog fragment whose title, messages, button titles and button visibility are passed through
 * newInstance as arguments. onCreateDialog reads them back and builds a CupidAlertDialog. Every
 * button click and the back key are forwarded to the host, which must be an AutoPlusMainActivity,
 * because each handler casts getActivity() to it.
 */
package com.garmin.android.apps.autoplus;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.garmin.android.lib.cupidlib.CupidAlertDialog;

public class BtStatusDialogFragment extends DialogFragment {

    static final String TITLE = "title";
    static final String MSG = "msg";
    static final String SUBMSG = "submsg";
    static final String POSITIVE_BTN_TITLE = "positiveBtnTitle";
    static final String IS_POSITIVE_BTN_VISIBLE = "isPositiveBtnVisible";
    static final String NEUTRAL_BTN_TITLE = "neutralBtnTitle";
    static final String IS_NEUTRAL_BTN_VISIBLE = "isNeutralBtnVisible";
    static final String NEGATIVE_BTN_TITLE = "negativeBtnTitle";
    static final String IS_NEGATIVE_BTN_VISIBLE = "isNegativeBtnVisible";

    CupidAlertDialog.CupidBuilder mCupidAlertDialogBuilder;

    // Exposes the builder's window
    public Window getWindow() {
	// Valid only after onCreateDialog has created the builder; before that the field is null.
	return mCupidAlertDialogBuilder.getWindow();
    }

    /**
     * Every value goes into the arguments Bundle instead of fields, so the dialog can be rebuilt
     * with the same contents when the framework recreates the fragment.
     */
    static BtStatusDialogFragment newInstance(String title, String msg, String subMsg,
	    String positiveBtnTitle, boolean isPositiveBtnVisible, String neutralBtnTitle,
	    boolean isNeutralBtnVisible, String negativeBtnTitle, boolean isNegativeBtnVisible) {
	BtStatusDialogFragment f = new BtStatusDialogFragment();

	// Supply the dialog contents as arguments.
	Bundle args = new Bundle();
	args.putString(TITLE, title);
	args.putString(MSG, msg);
	args.putString(SUBMSG, subMsg);
	args.putString(POSITIVE_BTN_TITLE, positiveBtnTitle);
	args.putBoolean(IS_POSITIVE_BTN_VISIBLE, isPositiveBtnVisible);
	args.putString(NEUTRAL_BTN_TITLE, neutralBtnTitle);
	args.putBoolean(IS_NEUTRAL_BTN_VISIBLE, isNeutralBtnVisible);
	args.putString(NEGATIVE_BTN_TITLE, negativeBtnTitle);
	args.putBoolean(IS_NEGATIVE_BTN_VISIBLE, isNegativeBtnVisible);
	f.setArguments(args);

	return f;
    }

    @Override
    public void onStart() {
	super.onStart();
	// The dialog exists by onStart, so the key listener is attached here. The back key is passed
	// to the host's onBackPressed and consumed; any other key is left to default handling.
	getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    AutoPlusMainActivity am = (AutoPlusMainActivity) getActivity();
		    am.onBackPressed();
		    return true;
		}
		return false;
	    }
	});
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
	// A key missing from the arguments reads as null for strings and false for the visibility
	// flags.
	String title = getArguments().getString(TITLE);
	String msg = getArguments().getString(MSG);
	String subMsg = getArguments().getString(SUBMSG);
	String positiveBtnTitle = getArguments().getString(POSITIVE_BTN_TITLE);
	boolean isPositiveBtnVisible = getArguments().getBoolean(IS_POSITIVE_BTN_VISIBLE);
	String neutralBtnTitle = getArguments().getString(NEUTRAL_BTN_TITLE);
	boolean isNeutralBtnVisible = getArguments().getBoolean(IS_NEUTRAL_BTN_VISIBLE);
	String negativeBtnTitle = getArguments().getString(NEGATIVE_BTN_TITLE);
	boolean isNegativeBtnVisible = getArguments().getBoolean(IS_NEGATIVE_BTN_VISIBLE);

	// Use the Builder class for convenient dialog construction
	mCupidAlertDialogBuilder = new CupidAlertDialog.CupidBuilder(getActivity(),
		com.garmin.android.lib.cupidlib.R.style.cupidDialog);
	mCupidAlertDialogBuilder.setIcon(R.drawable.ic_launcher);
	mCupidAlertDialogBuilder.setTitle(title);
	mCupidAlertDialogBuilder.setMessage(msg);
	mCupidAlertDialogBuilder.setSubMessage(subMsg);
	// Disable cancellation click outside of the dialog
	mCupidAlertDialogBuilder.setCanceledOnTouchOutside(false);
	// The builder takes the flags in negative, neutral, positive order, the reverse of
	// newInstance's parameter order.
	mCupidAlertDialogBuilder.setButtonVisible(isNegativeBtnVisible, isNeutralBtnVisible,
		isPositiveBtnVisible);

	mCupidAlertDialogBuilder.setCustomPositiveButton(positiveBtnTitle, new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// The dialog does not close itself here; the host decides what the positive button does.
		AutoPlusMainActivity am = (AutoPlusMainActivity) getActivity();
		am.doPositiveClick();
	    }
	});

	mCupidAlertDialogBuilder.setCustomNeutralButton(neutralBtnTitle, new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		AutoPlusMainActivity am = (AutoPlusMainActivity) getActivity();
		am.doNeutralClick();
	    }
	});

	mCupidAlertDialogBuilder.setCustomNegativeButton(negativeBtnTitle, new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		AutoPlusMainActivity am = (AutoPlusMainActivity) getActivity();
		am.doNegativeClick();
	    }
	});

	// The builder's dialog is returned for the fragment to show and manage.
	return mCupidAlertDialogBuilder.create();
    }
}
