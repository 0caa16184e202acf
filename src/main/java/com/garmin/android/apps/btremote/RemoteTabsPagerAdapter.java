/*
 * Supplies a pager with two fixed controller pages, a front page built with 0 and a rear page
 * built with 1, both created once in the constructor and returned by position. It records
 * whichever page the pager last made primary so callers can ask for the visible fragment, and
 * falls back to the front page before any page has been shown.
 */
package com.garmin.android.apps.btremote;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RemoteTabsPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "RemoteTabsPagerAdapter";
	private static final boolean D = false;
    FragmentManager mFm;
	
    // Our page elements
	RemoteControllerFragment mFrontControllerFragment;
	RemoteControllerFragment mRearControllerFragment;
	SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
	List<String> tagList = new ArrayList<String>();
	private Fragment mCurrentFragment;
	public RemoteTabsPagerAdapter(FragmentManager fm) {
		super(fm);
        mFm = fm;
		// Both pages are built eagerly here, so getItem hands the pager the same two instances
		// every time it asks.
		mFrontControllerFragment = new RemoteControllerFragment(0);
		mRearControllerFragment = new RemoteControllerFragment(1);
		
		notifyDataSetChanged();
	}


	@Override
    public Fragment getItem(int position) {
        // based on the current position you can return the correct fragment
       if (position == 0){
    	   return mFrontControllerFragment;
        }else if(position == 1){
          	return mRearControllerFragment;
        }else{
           return null;
        }
    }
	
	@Override 
	public int getItemPosition(Object item) {
         // Reporting POSITION_NONE for every item makes the pager treat each existing page as gone
         // on every notifyDataSetChanged, so it asks for the pages again.
         return POSITION_NONE;
     }
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager passes the object it holds for the shown position; the cast assumes every page
		// object is a Fragment, which holds for the two pages getItem returns.
		mCurrentFragment = (Fragment) object;
	}

	public Fragment getCurrentFragment() {
		if (mCurrentFragment != null) {
			return mCurrentFragment;
		}
		return mFrontControllerFragment;
	}


	@Override
	public int getCount() {
    	return 2;
	} 

}
