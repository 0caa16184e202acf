/*
 * Shows a list of feature tiles in a ListView through a MainGridAdapter and starts the matching
 * screen when a tile is clicked. addTile builds a TileData for a known id from the host activity's
 * resources, appends it to mTiles and hands the list to updateTiles. updateTiles creates the
 * adapter on first use once the view exists, and otherwise refreshes it. Tiles added before
 * onCreateView are kept and replayed there. The offline flag is pushed to the adapter on every
 * refresh, and clicks come back from the adapter through onClickTile.
 */
package com.garmin.android.apps.phonelink.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garmin.android.apps.autoplus.AutoPlusMainActivity;
import com.garmin.android.apps.autoplus.AutoplusApplication;
import com.garmin.android.apps.autoplus.CarAppsActivity;
import com.garmin.android.apps.autoplus.GoogleMapProjectionActivity;
import com.garmin.android.apps.autoplus.LiveTrafficActivity;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.apps.btremote.RemoteControlActivity;
import com.garmin.android.apps.phonelink.activities.DragPinMapActivity;
import com.garmin.android.apps.phonelink.activities.ParkingAndDestinationActivity;
import com.garmin.android.apps.phonelink.bussiness.adapters.MainGridAdapter;
import com.garmin.android.apps.phonelink.model.TileData;
import com.garmin.android.obn.client.location.Place;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BaseTileFragment extends Fragment implements MainGridAdapter.OnTileClickListener, View.OnClickListener {

    private static final String TAG = "BaseTileFragment";

    protected ListView mTilesListView;
    protected MainGridAdapter mTileListAdapter;
    /**
     * Weak so the fragment does not keep the activity alive; get() returns null once it is
     * collected. The no-arg constructor leaves the reference itself null, so addTile, onClickTile
     * and adapter creation need the activity constructor.
     */
    private final WeakReference<AutoPlusMainActivity> mAutoPlusMainActivity;
    private ArrayList<TileData> mTiles;
    private boolean mIsOfflineMode = false;

    /**
     * Leaves both the activity reference and mTiles null; the null checks in onCreateView and
     * setOfflineMode cover this case.
     */
    public BaseTileFragment(){
        mAutoPlusMainActivity = null;
    }

    public BaseTileFragment(AutoPlusMainActivity activity){
        mAutoPlusMainActivity = new WeakReference<AutoPlusMainActivity>(activity);
        mTiles = new ArrayList<TileData>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cupid_activity_main_tilefragment, container, false);
        mTilesListView = (ListView) view.findViewById(R.id.list_view);
        // updateTiles does nothing while there is no list view, so tiles added earlier are shown
        // here.
        if(mTiles != null && mTiles.size() > 0){
            updateTiles(mTiles);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the adapter makes the next updateTiles build a new one for the new list view,
        // instead of refreshing an adapter bound to the old one.
        mTileListAdapter = null;
        mTilesListView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * There is no duplicate check, so callers use containsTile first; an id not matched by any
     * branch adds nothing but still refreshes the list.
     */
    public void addTile(int tile_id) {
        if (tile_id == R.id.remote_control) {
            TileData tile =
                    new TileData(R.id.remote_control, mAutoPlusMainActivity.get().getResources()
                            .getString(R.string.remote_ctrl), R.drawable.autoplus_main_appicon_remote,
                            false);
            mTiles.add(tile);
        }
        else if (tile_id == R.id.car_apps) {
            TileData tile =
                    new TileData(R.id.car_apps, mAutoPlusMainActivity.get().getResources()
                            .getString(R.string.car_apps), R.drawable.autoplus_main_appicon_carapp, false);
            mTiles.add(tile);
        }
        else if (tile_id == R.id.share_location) {

            TileData tile =
                    new TileData(R.id.share_location, mAutoPlusMainActivity.get().getResources().getString(
                            R.string.share_location), R.drawable.autoplus_main_appicon_sharelocation, false);
            mTiles.add(tile);
            AutoplusApplication.getGarminLocationManager().getLastKnownLocation();

        }
        else if (tile_id == R.id.google_map_projection) {
            TileData tile =
                    new TileData(R.id.google_map_projection, mAutoPlusMainActivity.get().getResources()
                            .getString(R.string.google_map_projection),
                            R.drawable.autoplus_main_appicon_gmap, false);

            mTiles.add(tile);
        }
        else if (tile_id == R.id.last_mile) {
            TileData tile =
                    new TileData(R.id.last_mile, mAutoPlusMainActivity.get().getResources()
                            .getString(R.string.last_mile), R.drawable.autoplus_main_appicon_lastmile, true);
            mTiles.add(tile);
        }
        else if (tile_id == R.id.live_traffic) {
            TileData tile =
                    new TileData(R.id.live_traffic, mAutoPlusMainActivity.get().getResources()
                            .getString(R.string.live_traffic), R.drawable.autoplus_main_appicon_livetraffic,
                            false);
            mTiles.add(tile);
        }

        updateTiles(mTiles);

    }

    /**
     * Returns before touching mTiles when no view exists, so a different list passed in then is
     * not kept; mTiles is what onCreateView replays.
     */
    public void updateTiles(ArrayList<TileData> tiles) {
        if (mTilesListView == null) {
            return;
        }
        // The first call with a view creates the adapter and registers this fragment as its click
        // listener; later calls swap the data and notify.
        if (mTileListAdapter == null) {
            mTileListAdapter = new MainGridAdapter(mAutoPlusMainActivity.get(), mTilesListView, tiles);
            mTilesListView.setAdapter(mTileListAdapter);
            mTileListAdapter.setListener(this);
            mTileListAdapter.setmIsOfflineMode(mIsOfflineMode);

        } else {

            mTileListAdapter.setmTilesData(tiles);
            mTileListAdapter.setmIsOfflineMode(mIsOfflineMode);
            mTileListAdapter.notifyDataSetChanged();
        }

        mTiles = tiles;
    }

    /**
     * Linear scan by id; false for an empty list.
     */
    public boolean containsTile(int tile_id) {
        for (int i = 0; i < mTiles.size(); i++) {
            if (mTiles.get(i).getID() == tile_id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first tile with this id and refreshes; nothing changes if none matches.
     */
    public void removeTile(int tile_id) {
        for (int i = 0; i < mTiles.size(); i++) {
            if (mTiles.get(i).getID() == tile_id) {
                mTiles.remove(i);
                updateTiles(mTiles);
                break;
            }
        }
    }

    /**
     * Clears the list without calling updateTiles, so no notifyDataSetChanged is issued here.
     */
    public void removeAllTiles() {
        mTiles.clear();
    }

    public int getTileNumber() {
        return mTiles.size();
    }

    /**
     * Each branch starts a screen through the host activity; a request code of -1 makes
     * startActivityForResult expect no result, as with startActivity.
     */
    @Override
    public void onClickTile(int tile_id) {

        if (tile_id == R.id.remote_control) {
            Intent intent = new Intent();
            intent.setClass(mAutoPlusMainActivity.get(), RemoteControlActivity.class);
            mAutoPlusMainActivity.get().startActivityForResult(intent, -1);
        }
        else if (tile_id == R.id.car_apps) {
            // On API level 33 and above, car apps are not opened and a short toast is shown
            // instead.
            if (Build.VERSION.SDK_INT >= 33) {
                Toast.makeText(getActivity(), getString(R.string.feature_not_supported), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setClass(mAutoPlusMainActivity.get(), CarAppsActivity.class);
            mAutoPlusMainActivity.get().startActivityForResult(intent, -1);
        }
        else if (tile_id == R.id.share_location) {
            Intent intent = new Intent();
            intent.setClass(mAutoPlusMainActivity.get(), DragPinMapActivity.class);
            intent.putExtra("com.garmin.android.DISAPLAY_CURRENT_LOCATION", true);
            mAutoPlusMainActivity.get().startActivityForResult(intent, -1);
        }
        else if (tile_id == R.id.google_map_projection) {
            Intent intent = new Intent();
            intent.setClass(mAutoPlusMainActivity.get(), GoogleMapProjectionActivity.class);
            mAutoPlusMainActivity.get().startActivityForResult(intent, -1);
        }
        else if (tile_id == R.id.last_mile) {
            Intent intent = new Intent();
            intent.setClass(mAutoPlusMainActivity.get(),
                    ParkingAndDestinationActivity.class);
            // The last known location is attached as a Place only when one exists; otherwise the
            // screen opens with no place.
            if (AutoplusApplication.getGarminLocationManager().getLastKnownLocation() != null) {
                Place place =
                        new Place(AutoplusApplication.getGarminLocationManager().getLastKnownLocation(),
                                Place.PlaceType.DIRECT_RES);
                place.attachToIntent(intent);
            }
            mAutoPlusMainActivity.get().startActivityForResult(intent, -1);
        }
        else if (tile_id == R.id.live_traffic) {
            Intent intent = new Intent();
            intent.setClass(mAutoPlusMainActivity.get(),
                    LiveTrafficActivity.class);
            mAutoPlusMainActivity.get().startActivityForResult(intent, -1);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only logs the clicked view's id.
        Log.d(TAG, "onClick(): v.getId() = " + v.getId());
    }

    /**
     * hide and show button based on device state
     * 
     * @param isofflineMode if true, btn will be disabled
     */
    public void setOfflineMode(boolean isofflineMode) {
        // The flag is stored first so the refresh passes it to the adapter; with no tiles, it
        // waits for the next updateTiles.
        this.mIsOfflineMode = isofflineMode;
        if(mTiles != null && mTiles.size() > 0){
            updateTiles(mTiles);
        }
    }
}
