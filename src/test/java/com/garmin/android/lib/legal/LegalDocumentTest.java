/*
 * Hosts LocaleListFragment in a bare activity whose intent action names the legal document, then
 * follows the path from the locale list to the web document. Tapping a country row replaces the
 * list with ViewWebDocumentFragment, loads that document's URL for the locale, stores the country
 * code in default shared preferences and shows a loading dialog while the page loads. Fragment
 * transactions are committed asynchronously, so shown idles the main looper before each lookup. An
 * unknown document name makes activity setup throw IllegalArgumentException.
 */
package com.garmin.android.lib.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegalDocumentTest {

    /** A host whose intent action names the document, as ViewWebDocumentFragment expects. */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only on a fresh create, so a recreated activity does not add a second list on top of
            // the restored one.
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction().add(android.R.id.content,
                    LocaleListFragment.newInstance(getIntent().getAction(), android.R.id.content)).commit();
            }
        }
    }

    private static Activity host(String document) {
        // setup drives the activity through create, start and resume, so the fragment is attached
        // before the test looks for it.
        return Robolectric.buildActivity(HostActivity.class, new Intent(document)).setup().get();
    }

    private static Fragment shown(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void tap(Activity activity, String countryNativeName) {
        ListView list = ((LocaleListFragment) shown(activity)).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are maps, and their country_name key holds the native name that the row shows.
            if (countryNativeName.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("country_name"))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // The failure names the country, which makes a missing row obvious.
        throw new AssertionError(countryNativeName);
    }

    @Test
    public void documentOpensInTheLocaleChosenFromItsList() {
        Activity activity = host("GARMIN_PRIVACY_POLICY");
        tap(activity, "Deutschland");

        ViewWebDocumentFragment document = (ViewWebDocumentFragment) shown(activity);
        WebView webView = document.getView().findViewById(R.id.web_view);
        assertEquals("https://www.garmin.com/de-DE/privacy/global/policy/", shadowOf(webView).getLastLoadedUrl());
        // The summary shows the English country name, while the row was found by its native name.
        assertEquals("Germany", ((TextView) document.getView().findViewById(R.id.summary)).getText().toString());
        assertEquals("DE", PreferenceManager.getDefaultSharedPreferences(activity)
            .getString(LocaleListFragment.LOCALE_KEY, null));

        // loading shows the loading dialog until the page finishes
        ShadowWebView shadow = shadowOf(webView);
        // The WebViewClient callbacks are called directly because the shadow WebView loads no page
        // by itself.
        shadow.getWebViewClient().onPageStarted(webView, shadow.getLastLoadedUrl(), null);
        shown(activity);
        DialogFragment loading = (DialogFragment) activity.getFragmentManager()
            .findFragmentByTag(LocaleListFragment.class.getName() + ".dialogTagLoading");
        ProgressDialog dialog = (ProgressDialog) loading.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading…", shadowOf(dialog).getMessage().toString());
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        shown(activity);
        assertFalse(dialog.isShowing());

        // the locale row opens the list again, and another locale replaces the document
        document.getView().findViewById(R.id.locale_item).performClick();
        tap(activity, "France");
        WebView again = shown(activity).getView().findViewById(R.id.web_view);
        assertEquals("https://www.garmin.com/fr-FR/privacy/global/policy/", shadowOf(again).getLastLoadedUrl());
    }

    @Test
    public void unknownDocumentNameIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> host("NO_SUCH_DOCUMENT"));
    }

    @Test
    public void everyDocumentListsEveryLocaleWithItsOwnCodes() {
        for (DocumentEnum document : DocumentEnum.values()) {
            Activity activity = host(document.name());
            ListView list = ((LocaleListFragment) shown(activity)).getListView();
            // Every document's list has exactly one row per LocaleEnum constant.
            assertEquals(document.name(), LocaleEnum.values().length, list.getCount());
        }
        // LiveTrack codes (underscore form) and the US fallback for a locale without a security code
        Activity activity = host("LIVETRACK_EULA");
        tap(activity, "中国 (中文)");
        assertEquals("https://static.garmincdn.com/livetrack/zh_CN/LiveTrack_tou.htm",
            shadowOf((WebView) shown(activity).getView().findViewById(R.id.web_view)).getLastLoadedUrl());
        activity = host("GARMIN_SECURITY_POLICY");
        tap(activity, "中国 (中文)");
        assertEquals("https://www.garmin.com/en-US/embed/legal/security",
            shadowOf((WebView) shown(activity).getView().findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
