package com.garmin.android.lib.legal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

/**
 * Checks that the phone's WebView provider is recent enough to load the https legal documents, and
 * offers to update it when it is not.
 */
public final class WebviewUtil {
    /** The oldest WebView major version that is taken as able to load the documents. */
    static final int MIN_WEBVIEW_MAJOR_VERSION = 70;

    private WebviewUtil() {
    }

    public static void checkWebViewVersion(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final PackageInfo webView = WebView.getCurrentWebViewPackage();
        if (webView != null && majorVersion(webView.versionName) >= MIN_WEBVIEW_MAJOR_VERSION) {
            return;
        }
        final String packageName = webView != null ? webView.packageName : "com.google.android.webview";
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_invalid_webview)
                .setMessage(R.string.msg_invalid_webview)
                .setPositiveButton(R.string.btn_label_invalid_webview_update, (dialog, which) ->
                        open(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))))
                .setNeutralButton(R.string.btn_label_invalid_webview_moreinfo, (dialog, which) ->
                        open(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null))))
                .setNegativeButton(R.string.btn_label_invalid_webview_close, null)
                .show();
    }

    static int majorVersion(String versionName) {
        if (versionName == null) {
            return 0;
        }
        try {
            return Integer.parseInt(versionName.split("\\.")[0].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void open(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Nothing on the phone handles it: the dialog just closes.
        }
    }
}
