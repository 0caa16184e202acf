/*
 * Passes map lifecycle calls and map commands on to a delegate IMapView held in mMapView, which
 * subclasses assign. Lifecycle callbacks go to the delegate view, and map commands go to the IMap
 * returned by the delegate's getMap(). Each forward is guarded by a null check. With no delegate,
 * or a delegate whose map is null, calls are skipped and queries return null or false. Touch
 * events also reach the IMap before normal view dispatch.
 */
package com.garmin.android.apps.phonelink.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * android.widget.FrameLayout implementation of a map view that wraps the actual
 * map view.
 * <p>
 * Common view-level map API are wrapped by this class
 */
public abstract class GCMAbstractMapView extends FrameLayout implements
        IMapView {

    /**
     * Delegate view. It may be null, in which case every forward below is skipped.
     */
    protected IMapView mMapView;
    protected IMap.OnMapProviderChangeListener mMapProviderChangeListener;
    protected IMap.OnMapReadyListener mOnMapReadyListener;
    protected IMap.OnMapLoadedCallback mOnMapLoadedCallback;

    public GCMAbstractMapView(final Context context) {
        super(context);
    }

    public GCMAbstractMapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GCMAbstractMapView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Resolved from the delegate on every call rather than cached, so a changed delegate is seen
     * at once. Returns null when there is no delegate.
     */
    @Override
    public IMap getMap() {
        checkMapAvailability();
        IMap map = null;
        if (mMapView != null) {
            map = mMapView.getMap();
        }

        return map;
    }

    @Override
    public void onCreate(final Bundle aBundle, final int aFlags) {
        checkMapAvailability();
        if (mMapView != null) {
            mMapView.onCreate(aBundle, aFlags);
        }
    }

    @Override
    public void onDestroy() {
        checkMapAvailability();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        checkMapAvailability();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        checkMapAvailability();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onStop() {
        checkMapAvailability();
        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    @Override
    public void onResume() {
        checkMapAvailability();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle aBundle) {
        checkMapAvailability();
        if (mMapView != null) {
            mMapView.onSaveInstanceState(aBundle);
        }
    }

    /**
     * getMap() is evaluated twice, once for the null check and once for the call, and each
     * evaluation re-reads the delegate.
     */
    public void setMapUIMode(final IMap.MapUIMode aMode) {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().setMapUIMode(aMode);
        }
    }

    /**
     * The three listener setters only store the listener; nothing in this class invokes them.
     */
    public void setOnMapProviderChangeListener(
            final IMap.OnMapProviderChangeListener aListener) {
        mMapProviderChangeListener = aListener;
    }

    public void setOnMapReadyListener(final IMap.OnMapReadyListener aListener) {
        mOnMapReadyListener = aListener;
    }

    public void setOnMapLoadedCallback(final IMap.OnMapLoadedCallback aCallback) {
        mOnMapLoadedCallback = aCallback;
    }

    /**
     * The marker returned by IMap.addMarker is discarded, so callers of this wrapper get no handle
     * to pass to removeMarker. addPolyline below likewise drops its result.
     */
    public void addMarker(final GCMMarkerOptions aGcmMarkerOptions) {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().addMarker(aGcmMarkerOptions);
        }
    }

    public void addPolyline(final GCMPolylineOptions aGcmPolylineOptions) {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().addPolyline(aGcmPolylineOptions);
        }
    }

    /**
     * The int zoom widens to float for IMap.animateToPoint.
     */
    public void animateToPoint(final LatLng point, final int zoom) {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().animateToPoint(point, zoom);
        }
    }

    public void animateToBounds(final LatLngBounds bounds, final int padding) {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().animateToBounds(bounds, padding);
        }
    }

    public void centerMap() {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().centerMap();
        }
    }

    public void centerMap(final boolean aIncludePolyLines,
            final boolean aIncludeMarkers) {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().centerMap(aIncludePolyLines, aIncludeMarkers);
        }
    }

    public void centerMap(final boolean aIncludePolyLines,
            final boolean aIncludeMarkers, final int aMinDistanceInKm) {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().centerMap(aIncludePolyLines, aIncludeMarkers, aMinDistanceInKm);
        }
    }

    public void centerMapOnMarkers() {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().centerMapOnMarkers();
        }
    }

    public void centerMapOnPolylines() {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().centerMapOnPolylines();
        }
    }

    public void centerMapToZoom(final LatLngBounds bounds,
            final int minDistanceInKm, final int padding) {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().centerMapToZoom(bounds, minDistanceInKm, padding);
        }
    }

    /**
     * Delegates to IMap.clear(). With DummyMapViewProxy as the map, the clear is only queued.
     */
    public void clearMap() {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().clear();
        }
    }

    /**
     * Returns null when there is no map. Otherwise it returns whatever the map gives, which may
     * also be null, so callers must check.
     */
    public Dialog getErrorDialog(final Activity activity, final int errorCode,
            final DialogInterface.OnCancelListener onCancelListener) {
        checkMapAvailability();
        if (getMap() != null) {
            return getMap().getErrorDialog(activity, errorCode,
                    onCancelListener);
        }

        return null;
    }

    public IMap.MapProvider getMapProvider() {
        checkMapAvailability();
        if (getMap() != null) {
            return getMap().getMapProvider();
        }

        return null;
    }

    /**
     * False both when no IMap exists and when the IMap reports itself unavailable.
     * GCMAbstractMapFragment.onResume uses this to choose between resuming and showing the
     * unavailable state.
     */
    public boolean isMapAvailable() {
        checkMapAvailability();
        if (getMap() != null) {
            return getMap().isMapAvailable();
        }

        return false;
    }

    public void setMapType(final int mapType) {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().setMapType(mapType);
        }
    }

    public void setOnMapClickListener(final IMap.OnMapClickListener mapClickListener) {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().setOnMapClickListener(mapClickListener);
        }
    }

    public void setOnMarkerClickListener(
            final IMap.OnMarkerClickListener markerClickListener) {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().setOnMarkerClickListener(markerClickListener);
        }
    }

    public void toggleMapMode(final boolean showSatelliteMode) {
        checkMapAvailability();
        if (getMap() != null) {
            getMap().toggleMapMode(showSatelliteMode);
        }
    }

    /*
     * track MotionEvent to IMap.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent aEvent) {
        // The IMap sees each event first, whether or not a child consumes it. The return value
        // still comes from the normal FrameLayout dispatch, so this forwarding never consumes the
        // event.
        if (getMap() != null) {
            getMap().onToudhEvent(aEvent);
        }

        return super.dispatchTouchEvent(aEvent);
    }

    private void checkMapAvailability() {
    }

}
