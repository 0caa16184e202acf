/*
 * A tutorial pager with up to nine pages and a matching row of nine indicator dots.
 * checkSupportedFeatures runs before the dots and the adapter are set up. It decides from stored
 * preferences which tutorials to show, writes the page count into the static
 * TutorialPagerAdapter.sPageCount and builds mTutorialIndex, which maps each page to a tutorial
 * slot and is passed to the adapter. A page-change listener highlights the dot for the selected
 * page and mirrors the position for right-to-left locales. A LocaleReceiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.garmin.android.apps.autoplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.garmin.android.lib.cupidlib.CupidConstants;
import com.garmin.android.lib.cupidlib.LocaleReceiver;
import com.garmin.android.lib.cupidlib.RtlCheck;

public class CupidTutorial extends LaunchListenActivity {
    public final static String TAG = CupidTutorial.class.getSimpleName();
    /**
     * Points at the live instance from onCreate until onDestroy clears it; it is null outside that
     * window.
     */
    public static Activity mCupidTutorialActivity;

    private TutorialPagerAdapter mTutorialPagerAdapter;
    private ViewPager mTutorialViewPager;
    private LocaleReceiver mLocaleReceiver;
    private View mLayoutMainToturial;

    private ImageView mImagePoint[];
    private int mImageId;

    /**
     * There is one flag per possible tutorial slot (nine in all), and each is set true unless the
     * stored feature list marks the slot unsupported.
     */
    private boolean[] mAvailableTutorial = new boolean[9];
    /**
     * Entry i holds the tutorial slot shown on page i. It starts as the identity map and is
     * replaced by a shorter array when some tutorials are dropped.
     */
    private int[] mTutorialIndex = new int[9];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCupidTutorialActivity = this;
        mLayoutMainToturial = getLayoutInflater().inflate(R.layout.cupid_activity_main_toturial, null);
        setContentView(mLayoutMainToturial);

        setBackgroundImage();

        // This must come before the dot and adapter setup, because both read sPageCount and
        // mTutorialIndex.
        checkSupportedFeatures();

        mImagePoint = new ImageView[9];
        mImagePoint[0] = (ImageView) mLayoutMainToturial.findViewById(R.id.toturial_point_image_1);
        mImagePoint[1] = (ImageView) mLayoutMainToturial.findViewById(R.id.toturial_point_image_2);
        mImagePoint[2] = (ImageView) mLayoutMainToturial.findViewById(R.id.toturial_point_image_3);
        mImagePoint[3] = (ImageView) mLayoutMainToturial.findViewById(R.id.toturial_point_image_4);
        mImagePoint[4] = (ImageView) mLayoutMainToturial.findViewById(R.id.toturial_point_image_5);
        mImagePoint[5] = (ImageView) mLayoutMainToturial.findViewById(R.id.toturial_point_image_6);
        mImagePoint[6] = (ImageView) mLayoutMainToturial.findViewById(R.id.toturial_point_image_7);
        mImagePoint[7] = (ImageView) mLayoutMainToturial.findViewById(R.id.toturial_point_image_8);
        mImagePoint[8] = (ImageView) mLayoutMainToturial.findViewById(R.id.toturial_point_image_9);

        // All nine dots get a background, with only the first highlighted, before the unused ones
        // are hidden.
        for (int i = 0 ; i < 9; i++) {
            mImageId = (i == 0) ? R.drawable.icon_select_hglt : R.drawable.icon_select_nrml;
            mImagePoint[i].setBackgroundResource(mImageId);
        }

        // Dots at or after the page count are hidden; for example, sPageCount 7 hides dots 7 and
        // 8. If checkSupportedFeatures returned early, sPageCount keeps whatever value it already
        // had.
        for (int i = TutorialPagerAdapter.sPageCount; i < 9; i++) {
            mImagePoint[i].setVisibility(View.GONE);
        }

        mTutorialViewPager = (ViewPager) mLayoutMainToturial.findViewById(R.id.toturial_pager);
        // The adapter receives mTutorialIndex after it may have been replaced, which is why this
        // follows checkSupportedFeatures.
        mTutorialPagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), mTutorialIndex);
        mTutorialViewPager.setAdapter(mTutorialPagerAdapter);

        //Support Arabic RTL
        //Decide which language I am using. Place it begin or end.
        if (RtlCheck.isRTL()) {
            mTutorialViewPager.setCurrentItem(mTutorialPagerAdapter.getCount() - mTutorialViewPager.getCurrentItem());
        }

        mTutorialViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, final float arg1, final int arg2) {
            }

            @Override
            public void onPageSelected(final int pageNo) {
                //Support Arabic RTL
                int targetPageNo;
                if (RtlCheck.isRTL()) {
                    //Reverse the target page no, then when clicked the last one it will show up the first one.
                    targetPageNo = (TutorialPagerAdapter.sPageCount - 1) - pageNo;
                }
                else {
                    targetPageNo = pageNo;
                }
                // Only the first sPageCount dots are updated; the hidden ones are left alone.
                for (int i = 0; i < TutorialPagerAdapter.sPageCount; i++) {
                    mImageId = (i == targetPageNo) ? R.drawable.icon_select_hglt : R.drawable.icon_select_nrml;
                    mImagePoint[i].setBackgroundResource(mImageId);
                }
            }
        });

        // Listen to locale change
        mLocaleReceiver = new LocaleReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(mLocaleReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Resets all nine slots to available with an identity page map. It returns at that point if no
     * feature list has been stored yet, so all nine tutorials show. Otherwise it clears the slot
     * of each of five features that is not marked supported, then counts the remaining slots and
     * compacts them, in ascending order, into mTutorialIndex.
     */
    private void checkSupportedFeatures() {
        for (int i = 0; i < mAvailableTutorial.length; i++) {
            mAvailableTutorial[i] = true;
        }

        for (int i = 0; i < mTutorialIndex.length; i++) {
            mTutorialIndex[i] = i;
        }

        SharedPreferences settings = getSharedPreferences("AutoPlusPref", 0);

        boolean gotSupportedFeature = settings.getBoolean("have_connected_and_got_supported_features", false);
        if (!gotSupportedFeature) {
            Log.d(TAG, "checkSupportedFeatures(): AUTOPLUS_PREF_GOT_SUPPORTED_FEATURE false. call return.");
            return;
        }

        boolean appSupported = false;
        // The preference key is the decimal string of the view id, and a missing key reads as
        // false, so a feature without a stored entry counts as unsupported.
        appSupported = settings.getBoolean(Integer.toString(R.id.car_apps), false);
        if (!appSupported) {
            // The slot cleared is the one TutorialFragment.getFeatureIndexForTutorial returns for
            // this id.
            mAvailableTutorial[TutorialFragment.getFeatureIndexForTutorial(R.id.car_apps)] = false;
        }

        appSupported = settings.getBoolean(Integer.toString(R.id.share_location), false);
        if (!appSupported) {
            mAvailableTutorial[TutorialFragment.getFeatureIndexForTutorial(R.id.share_location)] = false;
        }

        appSupported = settings.getBoolean(Integer.toString(R.id.last_mile), false);
        if (!appSupported) {
            mAvailableTutorial[TutorialFragment.getFeatureIndexForTutorial(R.id.last_mile)] = false;
        }

        appSupported = settings.getBoolean(Integer.toString(R.id.google_map_projection), false);
        if (!appSupported) {
            mAvailableTutorial[TutorialFragment.getFeatureIndexForTutorial(R.id.google_map_projection)] = false;
        }

        appSupported = settings.getBoolean(Integer.toString(R.id.live_traffic), false);
        if (!appSupported) {
            mAvailableTutorial[TutorialFragment.getFeatureIndexForTutorial(R.id.live_traffic)] = false;
        }

        // For example, if car_apps and live_traffic are unsupported, pageNum is 7, and
        // mTutorialIndex becomes a seven-entry array of the surviving slot numbers.
        int pageNum = 0;
        for (int i = 0; i < mAvailableTutorial.length; i++) {
            if (mAvailableTutorial[i]) pageNum++;
        }
        TutorialPagerAdapter.sPageCount = pageNum;

        if (pageNum != mTutorialIndex.length) {
            mTutorialIndex = new int[pageNum];
        }
        int idx = 0;
        for (int i = 0; i < mAvailableTutorial.length; i++) {
            if (mAvailableTutorial[i]) {
                mTutorialIndex[idx++] = i;
                // idx cannot pass pageNum, since pageNum counts exactly the true slots; the break
                // only ends the scan early.
                if (idx == pageNum) {
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        mCupidTutorialActivity = null;
        // Matches the registration in onCreate; it must run once per created instance.
        unregisterReceiver(mLocaleReceiver);
        super.onDestroy();
    }

    /**
     * Sets RESULT_CODE_RESET_RESULT_CODE before finishing, so a caller that started this activity
     * for a result receives that code.
     */
    public void closeTutorial() {
        setResult(CupidConstants.LaunchAppIntent.RESULT_CODE_RESET_RESULT_CODE);
        finish();
    }
}
