package com.garmin.android.apps.btremote;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter with exactly two pages, each a RemoteControllerFragment built once in the
 * constructor and reused.
 */
public class RemoteTabsPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "RemoteTabsPagerAdapter";
	private static final boolean D = false;
    FragmentManager mFm;
	
    // Our page elements
	RemoteControllerFragment mAppGridFragment1;
	RemoteControllerFragment mAppGridFragment2;
	SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
	List<String> tagList = new ArrayList<String>();
	private Fragment mCurrentFragment;
	public RemoteTabsPagerAdapter(FragmentManager fm) {
		super(fm);
        mFm = fm;
		mAppGridFragment1 = new RemoteControllerFragment(0);
		mAppGridFragment2 = new RemoteControllerFragment(1);
		
		notifyDataSetChanged();
	}


	@Override
    public Fragment getItem(int position) {
        // based on the current position you can return the correct fragment
       if (position == 0){
    	   return mAppGridFragment1;
        }else if(position == 1){
          	return mAppGridFragment2;
        }else{
           return null;
        }
    }
	
	@Override 
	public int getItemPosition(Object item) {
         // POSITION_NONE makes the pager treat every item as gone, so notifyDataSetChanged
         // rebuilds the pages.
         return POSITION_NONE;
     }
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		mCurrentFragment = (Fragment) object;
	}

	public Fragment getCurrentFragment() {
		if (mCurrentFragment != null) {
			return mCurrentFragment;
		}
		return mAppGridFragment1;
	}


	@Override
	public int getCount() {
    	return 2;
	} 

}
