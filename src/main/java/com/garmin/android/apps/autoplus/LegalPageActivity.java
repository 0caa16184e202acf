/*
 * Shows the two legal documents as a list, with an agreement checkbox and a continue button, and
 * records the agreement in the private "AutoPlusPref" preferences. onCreate builds the list from
 * two string resources, restores the checkbox and button from the "legal_checked" flag, and
 * attaches three listeners. Tapping a row opens the matching document page, chosen by row
 * position. Toggling the checkbox enables or disables continue. Pressing continue saves
 * "legal_checked" as true, opens the tutorial or the main screen depending on the "used" flag, and
 * then finishes this activity. The order of rows in mItems has to match the EULA and PRIVACY
 * position constants.
 */
package com.garmin.android.apps.autoplus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

/**
 * Activity for looking through the legal page. (EULA, Privacy, etc.)
 */
public class LegalPageActivity extends AppCompatActivity {

	private static final String TAG = "LegalPageActivity";
	private static final boolean D = false;

	/**
	 * These are list positions, so they rely on the EULA string being added first and the privacy
	 * string second in onCreate.
	 */
	private static final int EULA = 0;
	private static final int PRIVACY = 1;

	private View mLayoutLegalPage;

	private ArrayList<String> mItems;
	private ListViewAdapter mAdapter;

	private CheckBox mAgreeCheck;
	private Button mButtonContinue;

	/**
	 * Method that overrides from Activity. Called when the activity is first created.
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// let the action bar overlay the content
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);

		// The root is kept in a field so the background can later be set on its main_view child.
		mLayoutLegalPage = LayoutInflater.from(this).inflate(R.layout.legal_page_activity_view, null);
		setContentView(mLayoutLegalPage);

		//Initialize the Action Bar
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.legal_page_title);

		mItems = new ArrayList<String>();
		mItems.add(getResources().getString(R.string.eula));
		mItems.add(getResources().getString(R.string.legal_page_privacy_policy));

		ListView lv = (ListView)findViewById(R.id.list);
		// The adapter stores this same list object rather than a copy, so anything added to mItems
		// appears in the list.
		mAdapter = new ListViewAdapter(getApplicationContext(), mItems);
		lv.setAdapter(mAdapter);

		mAgreeCheck = (CheckBox) findViewById(R.id.checkbox_agreement);
		mButtonContinue = (Button) findViewById(R.id.button_continue);

		SharedPreferences sharedPref = getSharedPreferences("AutoPlusPref", Context.MODE_PRIVATE);
		// The flag defaults to false on first run, so the box starts unchecked and continue starts
		// disabled.
		boolean isChecked = sharedPref.getBoolean("legal_checked", false);

		if (mAgreeCheck != null) {
			mAgreeCheck.setChecked(isChecked);
		}

		if (mButtonContinue != null) {
			// The button's enabled state always follows the checkbox, so continue can't be pressed
			// until the user has agreed.
			mButtonContinue.setEnabled(isChecked);
		}

		mAgreeCheck.setOnCheckedChangeListener(checkboxChangeListener);
		mButtonContinue.setOnClickListener(buttonClickListener);
		lv.setOnItemClickListener(itemClickListener);

		RelativeLayout mainView = (RelativeLayout) mLayoutLegalPage.findViewById(R.id.main_view);
		BitmapDrawable bg = (BitmapDrawable) mainView.getResources()
				.getDrawable(com.garmin.android.lib.cupidlib.R.drawable.repeat_phone_bg);
		// The phone background is mirrored vertically and repeated horizontally, so it fills
		// main_view without stretching.
		bg.setTileModeY(Shader.TileMode.MIRROR);
		bg.setTileModeX(Shader.TileMode.REPEAT);
		mainView.setBackground(bg);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// The row position picks the page; for example, tapping the second row gives position
			// 1 and opens the privacy policy.
			switch (position) {
				case EULA:
					intent.setClass(getApplicationContext(), EulaPageActivity.class);
					startActivity(intent);
					break;
				case PRIVACY:
					intent.setClass(getApplicationContext(), PrivacyPolicyPageActivity.class);
					startActivity(intent);
					break;
				// Only two rows exist, so any other position does nothing.
				default:
					break;
			}
		}
	};

	CompoundButton.OnCheckedChangeListener checkboxChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Enable or disable the continue button depending on checkbox status
			if (mButtonContinue != null) {
				mButtonContinue.setEnabled(isChecked);
			}
		}
	};

	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// proceed to tutorial on first use, otherwise to the main screen
			final SharedPreferences sharedPref = getSharedPreferences("AutoPlusPref", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("legal_checked", true);
			// apply writes to disk in the background but updates the in-memory values at once, so
			// a later read from these preferences already sees true.
			editor.apply();
			// When "used" has never been stored it reads as false, so the tutorial opens instead
			// of the main screen.
			if (!sharedPref.getBoolean("used", false)) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), CupidTutorial.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), AutoPlusMainActivity.class);
				startActivity(intent);
			}
			// Finishing takes the legal page off the back stack, so Back from the next screen does
			// not come back here.
			finish();
		}
	};

	/**
	 * ListViewAdapter class
	 */
	private class ListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<String> data;

		public ListViewAdapter(Context c, ArrayList<String> items) {
			super();
			mInflater = LayoutInflater.from(c);
			data = items;
		}

		public void addItem(final String item) {
			data.add(item);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when no recycled view is offered; its child views are
			// looked up once and kept in a ViewHolder in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.legal_page_list_row, null);
				holder = new ViewHolder();
				holder.textTitle = (TextView) convertView.findViewById(R.id.title_text);
				holder.imageView = (ImageView) convertView.findViewById(R.id.arrow_image);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}

			// Text and images are set on every call because a recycled view still shows the
			// content of the row it last displayed.
			holder.textTitle.setText(data.get(position));
			holder.imageView.setBackground(getResources().getDrawable(R.drawable.eula_arrow));
			convertView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			return convertView;
		}
	}

	private class ViewHolder {
		public TextView textTitle;
		public ImageView imageView;
	}
}
