/*
 * Supplies an indeterminate progress dialog that shows the localized loading text. The user can
 * dismiss it with back or by touching outside it. newInstance takes no arguments, so every
 * instance looks the same.
 */
package com.garmin.android.lib.legal;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public class LoadingDialogFragment extends DialogFragment {

    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setTitle("");
        loadingDialog.setMessage(getString(R.string.txt_loading));
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setIndeterminate(true);

        return loadingDialog;
    }
}
