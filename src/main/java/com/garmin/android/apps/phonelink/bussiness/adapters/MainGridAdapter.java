/*
 * Shows a list of tiles two per ListView row, sizing each tile so three rows plus a divider fill
 * the list's height. getView fills a recycled pair of Tile views from the data for the row, stores
 * each tile's data index as its tag, and enables or disables tiles by offline mode and Android
 * version. onClick reads that tag back and reports the tile's ID to the listener given to
 * setListener. The activity is held weakly, and while it is gone getView returns convertView
 * unchanged, which may be null.
 */
package com.garmin.android.apps.phonelink.bussiness.adapters;

import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garmin.android.apps.autoplus.AutoPlusMainActivity;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.apps.phonelink.model.TileData;
import com.garmin.android.apps.phonelink.ui.Tile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This class is an adapter that shows the tiles two per row in a ListView.
 * Usage: 
 *  Please call setListener() to set an implementation of OnTileClickListener.
 *  The listener will be called to notify which tile is clicked.
 */

public class MainGridAdapter extends BaseAdapter implements
		View.OnClickListener {
	private static final String TAG = MainGridAdapter.class.getSimpleName();
	/**
	 * Number of tile rows meant to fill the list height.
	 */
	private static final int ROW_NUM = 3;
	/**
	 * Multiplied by display density to get pixels, so density 2 gives 100 px.
	 */
	private static final int DIVIDER_HEIGHT = 50;// 50dp divider between each tile's row
	private final ListView mListView;
	/**
	 * Held weakly so the adapter does not keep the activity alive; each use checks get() first.
	 */
	private final WeakReference<AutoPlusMainActivity> mAutoPlusMainActivity;
	/**
	 * Kept only when the activity is already gone at construction time.
	 */
	private float mDensity = 2; // Default density value

	private ArrayList<TileData> mTilesData;

	/*
	 * Offline mode related 
	 */
	private boolean mIsOfflineMode = false;

	public interface OnTileClickListener {
		public void onClickTile(int cellId);
	}

	private OnTileClickListener mListener;

	/**
	 * Stored as the row view's tag, so a recycled row reuses its two tiles.
	 */
	private static class ViewHolder {
		private Tile mFirstTile;
		private Tile mSecondTile;
	}

	public MainGridAdapter(AutoPlusMainActivity activity , ListView listView, ArrayList<TileData> tileData) {
		mAutoPlusMainActivity = new WeakReference<AutoPlusMainActivity>(activity);
		mListView = listView;
		mTilesData = tileData;

		if (mAutoPlusMainActivity.get() != null){
			DisplayMetrics metrics = new DisplayMetrics();
			mAutoPlusMainActivity.get().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			mDensity = metrics.density;
		}
	}

	/**
	 * Rows are tiles rounded up to pairs: 5 tiles give 2 + 1 = 3 rows, and 4 tiles give 2.
	 */
	@Override
	public int getCount() {
		//Each 2 items contribute to a row 
		if (mTilesData.size() % 2 == 0) {
			return (mTilesData.size() / 2);
		} else {
			return (mTilesData.size() / 2) + 1;
		}
	}

	/**
	 * No item objects are exposed; tiles are resolved through the index tag set in getView.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (mAutoPlusMainActivity.get() != null) {
			ViewHolder holder;

			if (convertView == null) {
				LinearLayout linearLayout = new LinearLayout(mAutoPlusMainActivity.get());
				convertView = linearLayout;

				convertView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// A weight sum of 2 is used for the two tiles in each row.
				linearLayout.setWeightSum(2f);

				convertView.setFocusable(false);
				convertView.setFocusableInTouchMode(false);
				// The row itself takes no focus or clicks; only its tiles respond.
				convertView.setEnabled(false);

				holder = new ViewHolder();
				// The tile height is the list height minus the divider in pixels, split across
				// three rows: 1000 px at density 2 gives (1000 - 100) / 3 = 300.
				holder.mFirstTile = new Tile(mAutoPlusMainActivity.get(), linearLayout, (int)((mListView.getHeight() - DIVIDER_HEIGHT * mDensity) / ROW_NUM), 1);
				holder.mSecondTile = new Tile(mAutoPlusMainActivity.get(), linearLayout, (int)((mListView.getHeight() - DIVIDER_HEIGHT * mDensity) / ROW_NUM), 1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row n shows tiles 2n and 2n + 1.
			int currentTileIndex = position * 2;
			int secondTileIndex;

			// Only the last tile of an odd-sized list sits alone in its row. The second tile is
			// made invisible there but keeps its space.
			if (currentTileIndex != mTilesData.size() - 1) {// Not the last
															// element in
															// ArrayList
				holder.mFirstTile
						.setImage(mTilesData.get(currentTileIndex).getImageID());
				holder.mFirstTile.setText(mTilesData.get(currentTileIndex)
						.getName());
				holder.mSecondTile.setText(mTilesData.get(currentTileIndex + 1).getName());
				holder.mSecondTile.setImage(mTilesData.get(currentTileIndex + 1).getImageID());

				holder.mSecondTile.setVisibility(View.VISIBLE);
			} else {
				holder.mFirstTile.setText(mTilesData.get(currentTileIndex).getName());
				holder.mFirstTile.setImage(mTilesData.get(currentTileIndex).getImageID());
				
				holder.mSecondTile.setVisibility(View.INVISIBLE);
			}
			holder.mFirstTile.setTag(new Integer(currentTileIndex));
			// The hidden second tile of an odd list still gets the index equal to the list size,
			// and onClick drops it.
			holder.mSecondTile.setTag(new Integer(secondTileIndex = currentTileIndex + 1));
			
			holder.mFirstTile.setOnClickListener(this);
			holder.mSecondTile.setOnClickListener(this);
		
            // In offline mode each tile is enabled only if its data marks it as offline-supported;
            // otherwise both tiles are enabled. Activated follows enabled in every case.
            if (mIsOfflineMode) {
    			if (currentTileIndex != mTilesData.size() - 1) {
    				if (mTilesData.get(currentTileIndex).isOfflineSupportedTile()) {
    					holder.mFirstTile.setEnabled(true);
    					holder.mFirstTile.setActivated(true);
    				} else {
    					holder.mFirstTile.setEnabled(false);
    					holder.mFirstTile.setActivated(false);
    				}
    
    				if (mTilesData.get(secondTileIndex).isOfflineSupportedTile()) {
    					holder.mSecondTile.setEnabled(true);
    					holder.mSecondTile.setActivated(true);
    				} else {
    					holder.mSecondTile.setEnabled(false);
    					holder.mSecondTile.setActivated(false);
    				}
    			} else {
    				if (mTilesData.get(currentTileIndex).isOfflineSupportedTile()) {
    					holder.mFirstTile.setEnabled(true);
    					holder.mFirstTile.setActivated(true);
    				} else {
    					holder.mFirstTile.setEnabled(false);
    					holder.mFirstTile.setActivated(false);
    				}
    			}
            }else{
    				holder.mFirstTile.setEnabled(true);
    				holder.mFirstTile.setActivated(true);
    
    				holder.mSecondTile.setEnabled(true);
    				holder.mSecondTile.setActivated(true);
            }
            
            //Disable the Car Apps tile for Android 13 (API 33) and above,
            //matched by comparing the tile label against the resource string
            if (android.os.Build.VERSION.SDK_INT >= 33)
            {
                // This runs after the offline checks, so a tile whose label matches this string
                // ends up disabled whatever offline mode decided.
                String labelName = parent.getResources().getString(R.string.car_apps);

        	    if(holder.mFirstTile != null && holder.mFirstTile.getNameTextView() != null && labelName.equals(holder.mFirstTile.getNameTextView().getText().toString()))
        	    {
                    holder.mFirstTile.setEnabled(false);
                    holder.mFirstTile.setActivated(false);
        	    }
        
				if(holder.mSecondTile!= null && holder.mSecondTile.getNameTextView() != null && labelName.equals(holder.mSecondTile.getNameTextView().getText().toString())){
					holder.mSecondTile.setEnabled(false);
					holder.mSecondTile.setActivated(false);
				}
            }
        }

		return convertView;
	}

	@Override
	public void onClick(View view) {
		// A tag is acted on only if it is below the list size. mListener is used without a check,
		// so setListener must be called before any tile is clicked. In offline mode, unsupported
		// tiles report nothing.
		if (view.getTag() != null) {
			Integer tileNum;
			//Do filtering for invalid index, corner case
			if ((tileNum = (Integer) view.getTag()) < mTilesData.size()) {
				if (mIsOfflineMode) {
					if (mTilesData.get(tileNum).isOfflineSupportedTile()) {
						mListener.onClickTile(mTilesData.get(tileNum).getID());
					}
				} else {
					mListener.onClickTile(mTilesData.get(tileNum).getID());
				}
			}

			Log.d(TAG, "Clicked" + view.getTag().toString() );
		}
	}

	public void setListener(OnTileClickListener onTileClickListerner) {
		mListener = onTileClickListerner;
	}

	/**
	 * Only replaces the list; rows change when the ListView next asks for views.
	 */
	public void setmTilesData(ArrayList<TileData> mTilesData) {
		this.mTilesData = mTilesData;
	}
	
	/**
	 * Takes effect on rows bound after the change.
	 */
	public void setmIsOfflineMode(boolean mIsOfflineMode) {
		this.mIsOfflineMode = mIsOfflineMode;
	}
}
