/*
 * Feeds a view pager with one page, a BaseTileFragment created in the constructor, and forwards
 * tile operations to it. The connection and MHL flags passed in are only stored and logged from
 * getItem. Because getItemPosition always answers POSITION_NONE, each notifyDataSetChanged makes
 * the pager rebuild its pages from getItem.
 */
package com.garmin.android.apps.autoplus;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garmin.android.apps.phonelink.ui.BaseTileFragment;
import com.garmin.android.lib.cupidlib.RtlCheck;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * FragmentStatePagerAdapter holding the tile fragment, created at construction time.
 */
public class TabsPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> mFragment;
	private WeakReference<AutoPlusMainActivity> mAutoPlusMainActivity;
	private BaseTileFragment mBaseTileFragment;
	private boolean mConnectedStatus;
	private boolean mMhlStatus;

	public TabsPagerAdapter(AutoPlusMainActivity activity, FragmentManager fm, boolean connectedStatus, boolean mhlEnable) {
		super(fm);
		mAutoPlusMainActivity = new WeakReference<AutoPlusMainActivity>(activity);
		mConnectedStatus = connectedStatus;
		mMhlStatus = mhlEnable;
		mFragment = new ArrayList<Fragment>();
		// The weak reference was just set from a live argument, so get() returns the activity
		// here.
		mBaseTileFragment = new BaseTileFragment(mAutoPlusMainActivity.get());
		mFragment.add(mBaseTileFragment);
        notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		Log.i("GARMIN", "TabsPagerAdapter mConnectedStatus:" + mConnectedStatus + ", mMhlStatus:" + mMhlStatus);
		if (RtlCheck.isRTL()) {
			// Mirrors the index for right-to-left layouts: with n pages, position 0 maps to n-1;
			// with the single page held here both map to 0.
			return mFragment.get(getCount() - 1 - position);
		} else {
			return mFragment.get(position);
		}
	}
	
	public Fragment getCurrentFragment(){
		return mBaseTileFragment;
	}

	@Override
	public int getCount() {
		return mFragment.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Tells the pager that no existing page keeps its position, so it drops and recreates
		// pages on each data change.
		return POSITION_NONE;
	}
	
	/**
	 * Each tile method forwards to the tile fragment and does nothing, or answers false or 0, when
	 * that fragment is null.
	 */
	public void addTile(int tileId) {
		if (null != mBaseTileFragment) {
			mBaseTileFragment.addTile(tileId);
		}
	}
	
	public boolean containsTile(int tileId) {
	    if (null != mBaseTileFragment) {
            return mBaseTileFragment.containsTile(tileId);
        }
	    return false;
	}
	
	public void removeTile(int tileId) {
		if (null != mBaseTileFragment) {
			mBaseTileFragment.removeTile(tileId);
		}
	}
	
	public void removeAllTiles() {
		if (null != mBaseTileFragment) {
			mBaseTileFragment.removeAllTiles();
		}
	}

	public void setOfflineMode(boolean offline) {
	    if (null != mBaseTileFragment) {
	        mBaseTileFragment.setOfflineMode(offline);
	    }
	}

    public int getTileNumber() {
        if (null != mBaseTileFragment) {
            return mBaseTileFragment.getTileNumber();
        }
        return 0;
    }
}
