/*
 * Builds every tutorial page fragment up front from an array of page numbers and serves them by
 * index, reversing the order for right-to-left layouts so the first page ends up at the last
 * position.
 */
package com.garmin.android.apps.autoplus;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garmin.android.lib.cupidlib.RtlCheck;

/**
 * FragmentPagerAdapter that provides the tutorial page fragments, which are
 * created at construction time.
 */
public class TutorialPagerAdapter extends FragmentPagerAdapter {

	public static final String TAG = TutorialPagerAdapter.class.getSimpleName();
	public static final int ALL_PAGES_NUMBER = 9;
    public static int sPageCount = ALL_PAGES_NUMBER;

	TutorialFragment mTutorialFragment[];
	
	private int mRtlIndex;

	public TutorialPagerAdapter(FragmentManager fm, int[] tutorialId) {
        super(fm);

        mTutorialFragment = new TutorialFragment[sPageCount];
        if (mTutorialFragment.length != tutorialId.length) {
            mTutorialFragment = new TutorialFragment[tutorialId.length];
        }

        mRtlIndex = RtlCheck.isRTL() ? (sPageCount - 1) : 0;
        
        // The loop reads sPageCount entries of tutorialId, so that array must hold at least that
        // many; in RTL with 9 pages, slot 0 gets tutorialId[8] and slot 8 gets tutorialId[0].
        for (int i = 0; i < sPageCount; i++) {
            // Init fragments for all pages in constructor. fill the array.
        	int mrtlIndex = RtlCheck.isRTL() ? mRtlIndex - i : i;
            mTutorialFragment[i] = new TutorialFragment(tutorialId[mrtlIndex]);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mTutorialFragment[position];
    }

    @Override
    public int getCount() {
        return sPageCount;
    }
}
