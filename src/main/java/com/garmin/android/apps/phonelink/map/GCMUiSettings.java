/*
 * Holds map UI toggles, such as the compass, the toolbar and four gesture kinds, and applies them
 * to a Google map once one is bound. The constructor asks the proxy's MapView for its GoogleMap
 * asynchronously. Until that callback runs, setters only record the flag and getters return the
 * recorded value. After binding, setters write to both the field and the map's UiSettings, and
 * getters read from the map instead of the field. Flags recorded before binding are not pushed to
 * the map when it arrives.
 */
package com.garmin.android.apps.phonelink.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

public class GCMUiSettings {
    /**
     * Defaults returned by the getters while no map is bound; only the indoor level picker starts
     * disabled.
     */
    private boolean mIsCompassEnabled = true;
    private boolean mIsIndoorLevelPickerEnabled = false;
    private boolean mIsMapToolbarEnabled = true;
    private boolean mIsMyLocationButtonEnabled = true;
    private boolean mIsRotateGesturesEnabled = true;
    private boolean mIsScrollGesturesEnabled = true;
    private boolean mIsTiltGesturesEnabled = true;
    private boolean mIsZoomControlsEnabled = true;
    private boolean mIsZoomGesturesEnabled = true;

    /**
     * Set once, from the constructor's onMapReady callback. It stays null for any map that is not
     * a GoogleMapViewProxy or has no MapView, and then the class only stores flags.
     */
    private GoogleMap mGoogleMapObj;
    private MapView mGoogleMapView;

    public GCMUiSettings(IMap map) {
        if (map instanceof GoogleMapViewProxy) {
            mGoogleMapView = ((GoogleMapViewProxy)map).mMapView;
            if (mGoogleMapView != null) {
                mGoogleMapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mGoogleMapObj = googleMap;
                    }
                });
            }
        }
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mIsZoomControlsEnabled = enabled;

        if (mGoogleMapObj != null)
            mGoogleMapObj.getUiSettings().setZoomControlsEnabled(enabled);
    }

    public void setCompassEnabled(boolean enabled) {
        mIsCompassEnabled = enabled;
        if (mGoogleMapObj != null)
            mGoogleMapObj.getUiSettings().setCompassEnabled(enabled);
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mIsMyLocationButtonEnabled = enabled;
        if (mGoogleMapObj != null)
            mGoogleMapObj.getUiSettings().setMyLocationButtonEnabled(enabled);
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        mIsIndoorLevelPickerEnabled = enabled;
        if (mGoogleMapObj != null)
            mGoogleMapObj.getUiSettings().setIndoorLevelPickerEnabled(enabled);
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mIsScrollGesturesEnabled = enabled;
        if (mGoogleMapObj != null)
            mGoogleMapObj.getUiSettings().setScrollGesturesEnabled(enabled);
    }

    public void setZoomGesturesEnabled(final boolean enabled) {
        mIsZoomGesturesEnabled = enabled;
        if (mGoogleMapView != null) {
            // Unlike the other setters, this one asks the MapView for the map on every call. The
            // change therefore reaches the map even when it is made before the constructor's
            // callback has bound mGoogleMapObj.
            mGoogleMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.getUiSettings().setZoomGesturesEnabled(enabled);
                }
            });
        }
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mIsTiltGesturesEnabled = enabled;
        if (mGoogleMapObj != null)
            mGoogleMapObj.getUiSettings().setTiltGesturesEnabled(enabled);
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mIsRotateGesturesEnabled = enabled;
        if (mGoogleMapObj != null)
            mGoogleMapObj.getUiSettings().setRotateGesturesEnabled(enabled);
    }

    /**
     * Records the four gesture flags one by one so their getters agree before binding; the
     * compass, toolbar and other non-gesture flags are left untouched.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        mIsRotateGesturesEnabled = enabled;
        mIsScrollGesturesEnabled = enabled;
        mIsTiltGesturesEnabled = enabled;
        mIsZoomGesturesEnabled = enabled;

        if (mGoogleMapObj != null)
            mGoogleMapObj.getUiSettings().setAllGesturesEnabled(enabled);
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mIsMapToolbarEnabled = enabled;
        if (mGoogleMapObj != null)
            mGoogleMapObj.getUiSettings().setMapToolbarEnabled(enabled);
    }

    public boolean isZoomControlsEnabled() {
        // Once bound, the map's own setting wins over the stored field, so a change made directly
        // on the map shows up here.
        return mGoogleMapObj != null ? mGoogleMapObj.getUiSettings().isZoomControlsEnabled() : mIsZoomControlsEnabled;
    }

    public boolean isCompassEnabled() {
        // For example, after setCompassEnabled(false) before binding, this returns false until
        // binding and then whatever the map's UiSettings reports.
        return mGoogleMapObj != null ? mGoogleMapObj.getUiSettings().isCompassEnabled() : mIsCompassEnabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return mGoogleMapObj != null ? mGoogleMapObj.getUiSettings().isMyLocationButtonEnabled() : mIsMyLocationButtonEnabled;
    }

    public boolean isIndoorLevelPickerEnabled() {
        return mGoogleMapObj != null ? mGoogleMapObj.getUiSettings().isIndoorLevelPickerEnabled() : mIsIndoorLevelPickerEnabled;
    }

    public boolean isScrollGesturesEnabled() {
        return mGoogleMapObj != null ? mGoogleMapObj.getUiSettings().isScrollGesturesEnabled() : mIsScrollGesturesEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return mGoogleMapObj != null ? mGoogleMapObj.getUiSettings().isZoomGesturesEnabled() : mIsZoomGesturesEnabled;
    }

    public boolean isTiltGesturesEnabled() {
        return mGoogleMapObj != null ? mGoogleMapObj.getUiSettings().isTiltGesturesEnabled() : mIsTiltGesturesEnabled;
    }

    public boolean isRotateGesturesEnabled() {
        return mGoogleMapObj != null ? mGoogleMapObj.getUiSettings().isRotateGesturesEnabled() : mIsRotateGesturesEnabled;
    }

    public boolean isMapToolbarEnabled() {
        return mGoogleMapObj != null ? mGoogleMapObj.getUiSettings().isMapToolbarEnabled() : mIsMapToolbarEnabled;
    }
}
