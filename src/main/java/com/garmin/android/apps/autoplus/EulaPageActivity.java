/*
 * Shows the end-user licence agreement from the app's bundled HTML assets in a WebView. The file
 * is chosen once in onCreate from the default locale's language code, and any language without its
 * own file gets the English page. The toolbar's up button finishes the activity.
 */
package com.garmin.android.apps.autoplus;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

public class EulaPageActivity extends LaunchListenActivity {
    private static final String TAG = EulaPageActivity.class.getSimpleName();
    private View mLayoutEulaPage;
    private static final String EULA_EN_PATH = "file:///android_asset/Software_EULA_EN.html";
    private static final String EULA_AR_PATH = "file:///android_asset/Software_EULA_AR-AE.html";
    private static final String EULA_ES_PATH = "file:///android_asset/Software_EULA_ES-US.html";
    private static final String EULA_FR_PATH = "file:///android_asset/Software_EULA_FR.html";
    private static final String EULA_ID_PATH = "file:///android_asset/Software_EULA_ID.html";
    private static final String EULA_PT_PATH = "file:///android_asset/Software_EULA_PT-BR.html";
    private static final String EULA_ZH_PATH = "file:///android_asset/Software_EULA_ZH-TW.html";
    private static final String LANG_CODE_AR = "ar";
    private static final String LANG_CODE_ES = "es";
    private static final String LANG_CODE_FR = "fr";
    /**
     * Locale.getLanguage() reports Indonesian with the legacy code "in" rather than "id" on
     * platforms that keep Java's old ISO mapping, so that is the value compared.
     */
    private static final String LANG_CODE_ID = "in";
    private static final String LANG_CODE_PT = "pt";
    private static final String LANG_CODE_ZH = "zh";
    /**
     * This field is written in onCreate and in onConfigurationChanged, but only the value read in
     * onCreate decides which page loads.
     */
    private static String sDefSystemLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutEulaPage = getLayoutInflater().inflate(R.layout.eula_page_activity, null);
        setContentView(mLayoutEulaPage);

        setBackgroundImage();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.eula);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(com.garmin.android.lib.cupidlib.R.drawable.android_mobile_icon_back_selector);

        WebView eulaWebView = (WebView) findViewById(R.id.webview);
        eulaWebView.requestFocus();

        sDefSystemLanguage = Locale.getDefault().getLanguage();
        Log.d(TAG, "LANGUAGE:" + Locale.getDefault().getLanguage());
        // Matching uses only the language, so any Spanish region loads ES-US, any Portuguese
        // region loads PT-BR and any Chinese region loads ZH-TW.
        if (sDefSystemLanguage.equals(LANG_CODE_AR)) {
            eulaWebView.loadUrl(EULA_AR_PATH);
        } else if (sDefSystemLanguage.equals(LANG_CODE_ES)) {
            eulaWebView.loadUrl(EULA_ES_PATH);
        } else if (sDefSystemLanguage.equals(LANG_CODE_FR)) {
            eulaWebView.loadUrl(EULA_FR_PATH);
        } else if (sDefSystemLanguage.equals(LANG_CODE_ID)) {
            eulaWebView.loadUrl(EULA_ID_PATH);
        } else if (sDefSystemLanguage.equals(LANG_CODE_PT)) {
            eulaWebView.loadUrl(EULA_PT_PATH);
        } else if (sDefSystemLanguage.equals(LANG_CODE_ZH)) {
            eulaWebView.loadUrl(EULA_ZH_PATH);
        } else {
            eulaWebView.loadUrl(EULA_EN_PATH);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Records the new language but does not reload the WebView, so the page stays in the
        // language chosen at creation.
        sDefSystemLanguage = newConfig.locale.getLanguage();
    }

    /**
     * Every item returns true, so every selection is reported as handled; only the home (up) item
     * closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
