/*
 * Shows an open-source license text bundled in the app's assets in a WebView, under a toolbar
 * whose up arrow finishes the activity.
 */
package com.garmin.android.apps.autoplus;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

public class OpenSourcePageActivity extends LaunchListenActivity {

	private static final String TAG = "OpenSourcePageActivity";

	private static final String FILE_EN_PATH = "file:///android_asset/android-youtube-player-LICENSE";
	private View mLayoutEulaPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This reuses the EULA page layout, which supplies both the toolbar and the webview ids
		// used below.
		mLayoutEulaPage = getLayoutInflater().inflate(R.layout.eula_page_activity, null);
		setContentView(mLayoutEulaPage);

		setBackgroundImage();

		//Initialize the Action Bar
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.open_source);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(com.garmin.android.lib.cupidlib.R.drawable.android_mobile_icon_back_selector);

		WebView wv;
		wv = (WebView) findViewById(R.id.webview);
		// Focus is requested so the WebView can take key and scroll input right away.
		wv.requestFocus();
		wv.loadUrl(FILE_EN_PATH);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Returns true for every item, so any menu selection counts as handled.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
