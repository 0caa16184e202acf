/*
 * Loads the online privacy policy in the device's language and lets the user reload it by swiping
 * down. onCreate turns the default locale into a language code, puts it into the
 * link_privacy_policy string, and loads the resulting page with JavaScript enabled.
 */
package com.garmin.android.apps.autoplus;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garmin.android.lib.legal.LocaleEnum;

import java.util.Locale;

public class PrivacyPolicyPageActivity extends LaunchListenActivity {

	private static final String TAG = "PrivacyPolicyPageActivity";

	WebView mWebView;
	private SwipeRefreshLayout mRefreshLayout;

	private View mLayoutEulaPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayoutEulaPage = getLayoutInflater().inflate(R.layout.privacy_policy_page_activity, null);
		setContentView(mLayoutEulaPage);

		setBackgroundImage();

		//Initialize the Action Bar
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.legal_page_privacy_policy);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(com.garmin.android.lib.cupidlib.R.drawable.android_mobile_icon_back_selector);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.requestFocus();

		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);

		// Get system language and load
		String lang = null;
		Locale locale = Locale.getDefault();

		// Arabic
		if (locale.getLanguage().equals("ar")) {
			// Arabic and Indonesian are mapped here directly; "in" is the code Java's Locale has
			// long reported for Indonesian.
			lang = "ar-AE";
		}
		// Indonesian
		else if (locale.getLanguage().equals("in")) {
			lang = "id-ID";
		}
		else {
			// LocaleEnum converts every other locale into its privacy language code.
			lang = LocaleEnum.fromOsLocale(Locale.getDefault()).getGarminPrivacyLanguageCode();
		}

		// If LocaleEnum gives no code, the US code is used instead, so the URL always gets a
		// language.
		if (lang == null) {
			lang = LocaleEnum.US.getGarminPrivacyLanguageCode();
		}

		Log.d(TAG, "LANGUAGE:" + lang);

		// Only the literal "{lang}-{COUNTRY}" placeholder is replaced; if the resource string does
		// not contain it, the URL stays as written.
		String url = getString(R.string.link_privacy_policy).replace("{lang}-{COUNTRY}", lang);
		// With a WebViewClient set, links open inside this WebView instead of being handed to an
		// external browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(url);

		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mWebView.reload();
				// The spinner is turned off as soon as the reload starts, without waiting for the
				// page to finish loading.
				mRefreshLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
