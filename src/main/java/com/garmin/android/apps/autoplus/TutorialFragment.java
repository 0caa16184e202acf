/*
 * Renders one page of a nine-page tutorial, picking layout, image, title and HTML-formatted text
 * from a page number given at construction. Pages 0 to 7 share one layout with an illustration;
 * page 8 uses a separate layout with a go button that finishes the tutorial activity and, on the
 * first run only, records that in shared preferences and opens AutoPlusMainActivity. The page
 * number is saved in the instance state so a recreated fragment, built through the no-argument
 * constructor that defaults to page 0, shows the same page.
 */
package com.garmin.android.apps.autoplus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class TutorialFragment extends Fragment {
	static final String ARG_POSITION = "position";
	static final String ARG_PAGE_NUM = "page_num";
	int mCurrentPosition = -1;

	private ImageView mImageView;
	private TextView titleTextView;
	private TextView contentTextView;
	private Button goBtn;

	private View rootView;

	/**
	 * Selects the page shown by onCreateView; the switch there handles 0 to 8.
	 */
	private int mPageNum = 0;

	public TutorialFragment() {
		mPageNum = 0;
	}

	public TutorialFragment(int pageNum) {
		mPageNum = pageNum;
	}

	/**
	 * Maps a tutorial view id to the page number that explains that feature, e.g. R.id.last_mile
	 * gives 5, the page titled with page_last_mile_title; any other id gives 0, the first page.
	 */
	public static int getFeatureIndexForTutorial(int tutorialId) {
		if (tutorialId == R.id.car_apps) {
			return 3;
		} else if (tutorialId == R.id.share_location) {
			return 4;
		} else if (tutorialId == R.id.last_mile) {
			return 5;
		} else if (tutorialId == R.id.google_map_projection) {
			return 6;
		} else if (tutorialId == R.id.live_traffic) {
			return 7;
		}
		return 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Prefers the saved page over the constructor value, since recreation goes through the
			// no-argument constructor and would otherwise reset to page 0.
			mPageNum = savedInstanceState.getInt(ARG_PAGE_NUM, mPageNum);
		}

		Log.i("GARMIN", "TutorialFragment mPageNum:" + mPageNum);
		// Page 8 and above use the go-page layout, which has no tutorial image, so mImageView is
		// only looked up for pages below 8.
		if (mPageNum >= 8) {
			rootView = inflater.inflate(
					R.layout.cupid_activity_main_tutorialfragment_gopage,
					container, false);
		} else {
			rootView = inflater.inflate(
					R.layout.cupid_activity_main_tutorialfragment, container,
					false);
			mImageView = (ImageView) rootView.findViewById(R.id.toturial_image);
		}

		titleTextView = (TextView) rootView.findViewById(R.id.toturial_title_text);
		contentTextView = (TextView) rootView.findViewById(R.id.toturial_content_text);

		switch (mPageNum) {
		case 0:
			mImageView.setBackgroundResource(R.drawable.main_app_tutorial1);
			titleTextView.setText(R.string.app_name);

			contentTextView.setText(Html.fromHtml(getString(R.string.page_one_content_v2)));
			break;
		case 1:
			mImageView.setBackgroundResource(R.drawable.main_app_tutorial2);
			titleTextView.setText(getString(R.string.connect_to_app) + " " + getString(R.string.app_name));
	
			contentTextView.setText(Html.fromHtml(getString(R.string.page_two_content_section_v2, getString(R.string.app_name_auto_plus_connect), getString(R.string.app_name))));
			break;
		case 2:
			mImageView.setBackgroundResource(R.drawable.main_app_tutorial3);
			titleTextView.setText(R.string.page_three_title);

			// Sections are joined into one HTML string: a line break after the first, a
			// non-breaking space after the second, then the third wrapped in a font color tag.
			contentTextView.setText(Html.fromHtml(
					getString(R.string.page_three_content_section_1)
					+ "<br>"
					+ getString(R.string.page_three_content_section_2)
					+ "&nbsp;"
					+ "<font color=\"#6B8FF\">"
					+ getString(R.string.page_three_content_section_3)
					+ "</font>"
					));
			break;
		case 3:
			mImageView.setBackgroundResource(R.drawable.main_app_tutorial4);
			titleTextView.setText(R.string.page_four_title);

			contentTextView.setText(Html.fromHtml(
					getString(R.string.page_four_content_section_1)
					+ "<br>"
					+ getString(R.string.page_four_content_section_2)
					+ "&nbsp;"
					+ "<font color=\"#6B8FF\">"
					+ getString(R.string.page_four_content_section_3)
					+ "</font>"
					+ "<br>"
					+ getString(R.string.page_four_content_section_4)
					+ "&nbsp;"
					+ "<font color=\"#6B8FF\">"
					+ getString(R.string.page_four_content_section_5)
					+ "</font>"));
			break;
		case 4:
			mImageView.setBackgroundResource(R.drawable.main_app_tutorial5);
			titleTextView.setText(R.string.page_share_location_title);
	
			contentTextView.setText(Html.fromHtml(getString(R.string.page_share_location_content_v2)));
			break;
		case 5:
			mImageView.setBackgroundResource(R.drawable.main_app_tutorial6);
			titleTextView.setText(R.string.page_last_mile_title);

			contentTextView.setText(Html.fromHtml(getString(R.string.page_last_mile_content)));
			break;
		case 6:
			mImageView.setBackgroundResource(R.drawable.main_app_tutorial7);
			titleTextView.setText(R.string.page_google_map_projection_title);
			
			contentTextView.setText(Html.fromHtml(getString(R.string.page_google_map_projection_content)));
			break;
		case 7:
			mImageView.setBackgroundResource(R.drawable.main_app_tutorial8);
			titleTextView.setText(R.string.live_traffic);

			contentTextView.setText(Html.fromHtml(getString(R.string.page_live_traffic_tutorial_content)));
			break;
		case 8:
			titleTextView.setText(R.string.page_five_title);
			// Fills the page_five_content format argument with the localized go text; this page's
			// content is set as plain text, not parsed as HTML.
			contentTextView.setText(getResources().getString(R.string.page_five_content, getString(R.string.go)));
			goBtn = (Button) rootView.findViewById(R.id.toturial_button_go);
			goBtn.setBackgroundResource(R.drawable.tutorial_go_btn);
			goBtn.setVisibility(View.VISIBLE);
			goBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SharedPreferences settings = getActivity().getSharedPreferences("AutoPlusPref", 0);
					SharedPreferences.Editor editor = settings.edit();
					// The used flag separates the first run, which stores the flag and launches
					// the main activity, from later runs, which only close the tutorial.
					boolean used = settings.getBoolean("used", false);
					if (used == true) {
						CupidTutorial.mCupidTutorialActivity.finish();
						return;
					} else {
						editor.putBoolean("used", true);
						// commit writes synchronously, so the flag is stored before the main
						// activity starts.
						editor.commit();
						Intent intent = new Intent();
						intent.setClass(getActivity(), AutoPlusMainActivity.class);
						startActivity(intent);
						CupidTutorial.mCupidTutorialActivity.finish();
					}
				}
			});
			break;
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void updateArticleView() {
	}

	/**
	 * Divides pixels by the density scale: at 480 dpi the scale is 480/160 = 3, so 300 px gives
	 * 100 dp; any fraction is dropped by the int cast.
	 */
	public int convertPixelsToDp(float px, TutorialFragment activity) {
		Resources resources = activity.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		return (int) dp;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_POSITION, mCurrentPosition);
		outState.putInt(ARG_PAGE_NUM, mPageNum);
	}
}
