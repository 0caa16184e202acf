/*
 * Supplies the tutorial pager with four page fragments built up front. In right-to-left locales
 * their order is reversed, so position i holds page 3 - i.
 */
package com.garmin.android.apps.btremote;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garmin.android.lib.cupidlib.RtlCheck;

public class RemoteTutorialPagerAdapter extends FragmentPagerAdapter {
    private RemoteTutorialFragment[] mTutorialFragment;
    private int mRtlIndex;

    public static final int PAGE_COUNT = 4;

    public RemoteTutorialPagerAdapter(FragmentManager fm) {
        super(fm);
        mTutorialFragment = new RemoteTutorialFragment[PAGE_COUNT];
        mRtlIndex = ((RtlCheck.isRTL()) ? 3 : 0);
        // In RTL, i = 0 gets page 3 and i = 3 gets page 0. getItem returns these same instances,
        // so a position outside 0 to 3 throws.
        for(int i = 0; i < PAGE_COUNT; i++) {
             int j = ((RtlCheck.isRTL()) ? (mRtlIndex - i) : i);
            mTutorialFragment[i] = new RemoteTutorialFragment(j);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mTutorialFragment[position];
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
