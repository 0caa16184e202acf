/*
 * Hosts a GCMMapView inside a fragment. It inflates the layout, passes the fragment's lifecycle on
 * to the view, and caches the view's IMap for helper methods that subclasses use. The fragment
 * also registers as the view's OnMapReadyListener. When the map is unavailable, it shows the
 * unavailable state and offers the Google Play services error dialog on click. The helpers read
 * mMap, which is set in onViewCreated, so they work only after the view has been created.
 */
package com.garmin.android.apps.phonelink.map;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garmin.android.apps.autoplus.R;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public abstract class GCMAbstractMapFragment extends Fragment implements IMap.OnMapReadyListener {

    private static final String TAG = "GCMAbstractMapFragment";

    /**
     * Bounding-box padding in dp. onAttach converts it to pixels for the current screen.
     */
    private static final int BOUNDING_BOX_PADDING = 40;

    protected GCMMapView mMapView;
    /**
     * Pixel padding. It is 1 until onAttach replaces it with the converted 40 dp, for example 80
     * px on a screen with density 2.0 (40 × 2).
     */
    protected int mMapPadding = 1;
    protected IMap mMap;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Converted here because the display metrics come from the activity. The (int) cast
        // truncates: 40 dp at density 1.33 gives 53.2, which becomes 53.
        mMapPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                BOUNDING_BOX_PADDING, activity.getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final RelativeLayout layout = (RelativeLayout) inflater.inflate(getResources().getLayout(R.layout.gcm_map_fragment), container, false);
        mMapView = (GCMMapView) layout.findViewById(R.id.mapView);
        // Passes this fragment as the map listener, then forwards onCreate with the saved state
        // and flags 0.
        mMapView.setupMap(this, null);
        mMapView.onCreate(savedInstanceState, 0);
        return layout;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached only after the view exists. The helper methods below use mMap without a null
        // check, so calling them earlier throws NullPointerException.
        mMap = mMapView.getMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the map is available, UI settings are applied before the map view resumes.
        // Otherwise the unavailable state is shown, plus an error dialog with code -1 if the map
        // supplies one.
        if (mMapView.isMapAvailable()) {
            initMapUISettings();
            mMapView.onResume();
        } else {
            mMapView.displayMapUnavailable();
            Dialog errorDialog = mMapView.getErrorDialog(getActivity(), -1, null);
            if (errorDialog != null) {
                errorDialog.show();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    protected void initMapUISettings() {
        // getMap() returns the cached mMap, so this relies on onViewCreated having run; it is
        // called from onResume.
        final GCMUiSettings settings = getMap().getUiSettings();
        settings.setAllGesturesEnabled(true);
        settings.setCompassEnabled(true);
        settings.setRotateGesturesEnabled(true);
        settings.setScrollGesturesEnabled(true);
        settings.setTiltGesturesEnabled(true);
        settings.setZoomControlsEnabled(true);
        settings.setZoomGesturesEnabled(true);
    }

    public IMap getMap() {
        return mMap;
    }

    public void setMapPadding(final int aLeft, final int aTop, final int aRight, final int aBottom) {
        mMap.setPadding(aLeft, aTop, aRight, aBottom);
    }

    protected void animateToBounds(final LatLngBounds aBounds, final int aPadding) {
        mMap.animateToBounds(aBounds, aPadding);
    }

    /**
     * aZoom is an int, so only whole zoom levels can be requested; it widens to float for IMap.
     */
    protected void animateToPoint(final LatLng aPoint, final int aZoom) {
        mMap.animateToPoint(aPoint, aZoom);
    }

    protected GCMPolyline drawPathOnMap(final List<LatLng> aPoints, final int aColor, final int aWidth, final boolean aAnimateToPath) {
        return mMap.drawPathOnMap(aPoints, aColor, aWidth, aAnimateToPath);
    }

    protected void removePathFromMap(final GCMPolyline aPolyline) {
        mMap.removePathFromMap(aPolyline);
    }

    @Override
    public void onMapUnavailable(final IMap.MapProvider provider, final int statusCode) {
        mMapView.displayMapUnavailable();
        // The dialog is not shown at once; a click on the map view opens it. For GOOGLE, the
        // statusCode given here selects the Play services dialog, with request code -1. Any other
        // provider, including null, only logs.
        mMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (provider == IMap.MapProvider.GOOGLE) {
                    Log.d(TAG, "Google map is unavailable");
                    Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(statusCode, getActivity(), -1);
                    if (errorDialog != null) {
                        errorDialog.show();
                    }
                } else {
                    Log.d(TAG, "Baidu map is unavailable");
                }
            }
        });
    }

    /**
     * Does nothing here; subclasses override it to react when the map is ready.
     */
    @Override
    public void onMapReady(IMap map) {

    }

}
