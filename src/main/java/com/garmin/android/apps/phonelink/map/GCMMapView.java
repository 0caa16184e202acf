/*
 * Hosts a map inside an inflated layout, picks a map implementation at setup time, and switches
 * the overlay between loading, shown and unavailable states. Every setupMap overload ends in the
 * four-argument version. That version installs a Google-backed proxy when Play services report
 * success; otherwise, for the Google provider, it keeps a dummy proxy and shows the unavailable
 * text. setMapProvider checks its input and hands off to switchMap, which replaces the old view in
 * the same container and later copies its state across. mMapView and mOnMapReadyListener are
 * inherited from the superclass and shared by all of these paths.
 */
package com.garmin.android.apps.phonelink.map;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmin.android.apps.autoplus.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;

public class GCMMapView extends GCMAbstractMapView {

    private static final String TAG = "GCMMapView";

    protected ViewGroup mMapContainer;
    protected ProgressBar mMapLoadingProgress;
    protected TextView mMapUnavailableText;

    public GCMMapView(Context context) {
        super(context);
        init(context);
    }

    public GCMMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GCMMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each constructor calls this after super. It inflates the layout into this view and starts
     * with a dummy proxy, so mMapView holds an object before setupMap runs.
     */
    protected void init(Context context) {
        inflate(context, R.layout.gcm_map_view, this);
        mMapView = new DummyMapViewProxy();
        mMapContainer = (FrameLayout)findViewById(R.id.map_view);
        mMapUnavailableText = (TextView)findViewById(R.id.map_unavailable_text);
        mMapLoadingProgress = (ProgressBar)findViewById(R.id.map_progress_bar);
    }

    public void setupMap() {
        setupMap(mMapContainer, null, null, null);
    }

    public void setupMap(IMap.OnMapReadyListener mapReadyListener, Context context) {
        setupMap(mMapContainer, null, mapReadyListener, context);
    }

    @Override
    public void setupMap(ViewGroup container, IMap.OnMapReadyListener onMapReadyListener, Context appContext) {
        setupMap(container, null, onMapReadyListener, appContext);
    }

    /**
     * A null container keeps the current one, and a null provider falls back to
     * getLastUsedMapProvider(), which returns GOOGLE. Play services availability comes first:
     * SUCCESS builds a Google proxy whatever the provider is. When services are unavailable and
     * the provider is GOOGLE, the listener gets onMapUnavailable with the Play services error
     * code. For any other provider neither branch runs and mMapView is left as it was.
     */
    public void setupMap(ViewGroup container, IMap.MapProvider mapProvider, IMap.OnMapReadyListener mapReadyListener, Context context) {
        if (container != null) {
            setMapContainer(container);
        }

        if (mapProvider == null) {
            mapProvider = getLastUsedMapProvider();
            Log.d(TAG, "in setupMap(): fix getLastUsedMapProvider()");
        }

        if (mapReadyListener != null) {
            setOnMapReadyListener(mapReadyListener);
        }

        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
        if (errorCode == ConnectionResult.SUCCESS) {
            Log.d(TAG, "setupMap: GoogleMap (GoogleService: available, last used: GoogleMap)");
            mMapView = new GoogleMapViewProxy();
            // This passes the field listener, not the parameter, so a listener stored by an
            // earlier call is still used when this call passes null.
            mMapView.getMap().setupMap(mMapContainer, mOnMapReadyListener, context);

        }
        else if (mapProvider == IMap.MapProvider.GOOGLE) {
            Log.d(TAG, "setupMap: null (GoogleService: unavailable, last used: GoogleMap)");
            mMapView = new DummyMapViewProxy();
            displayMapUnavailable();
            if (mOnMapReadyListener != null) {
                mOnMapReadyListener.onMapUnavailable(IMap.MapProvider.GOOGLE, errorCode);
            }
        }
    }

    /**
     * This is only reached through setMapProvider. The previous view is paused and the container
     * emptied before the new view is built, so the two views never share the container. For
     * GOOGLE, the new proxy is built from the previous map object and set up with a null context.
     */
    private void switchMap(IMap.MapProvider mapProvider) {
        if (mMapView != null) {
            Log.d(TAG, "switchMap: " + mapProvider.name());
            if (mapProvider != getMapProvider()) {
                final IMap.MapProvider prevMapProvider = getMapProvider();
                final IMapView prevMapView = mMapView;
                final IMap prevMap = mMapView.getMap();
                prevMapView.onPause();

                mMapContainer.removeAllViews();
                switch (mapProvider) {
                    case GOOGLE:
                        mMapView = new GoogleMapViewProxy((GCMAbstractMap)prevMap);
                        mMapView.getMap().setupMap(mMapContainer, mOnMapReadyListener, null);
                        break;
                    default:
                        break;
                }

                // onCreate and onResume run at once here. The state copy waits for a later
                // message-loop turn, so it acts on a view that has already been created and
                // resumed.
                if (prevMapProvider != null) {
                    mMapView.onCreate(null,0);
                    mMapView.onResume();
                    // Restore the previous map's state once the new map view is attached
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mMapView.getMap().setUiSettings(prevMap.getUiSettings());
                            if (prevMap.getMarkers() != null) {
                                for (GCMMarkerOptions marker : prevMap.getMarkers()) {
                                    mMapView.getMap().addMarker(marker);
                                }
                            }
                            if (prevMap.getPolylines() != null) {
                                for(GCMPolylineOptions polyline : prevMap.getPolylines()) {
                                    mMapView.getMap().addPolyline(polyline);
                                }
                            }
                            if (prevMap.getCameraPosition() != null) {
                                mMapView.getMap().animateToPoint(prevMap.getCameraPosition(), prevMap.getCameraZoom());
                            }
                            if (mMapProviderChangeListener != null) {
                                Log.d(TAG, "onMapProviderChange");
                                mMapProviderChangeListener.onChanged(mMapView.getMap());
                            }
                            // The old view is destroyed last, so prevMap can still be read while
                            // its settings, markers, polylines and camera are copied.
                            prevMapView.onDestroy();
                        }
                    });
                }
            }
        }
    }

    public void setMapContainer(ViewGroup container) {
        mMapContainer = container;
    }

    public void setMapProviderByLatLng(LatLng location) {
        Log.d(TAG, "in setMapProviderByLatLng(): fix getSuitableMapProvider()");
    }

    public void setMapProvider(IMap.MapProvider mapProvider) {
        // Null, the current provider, and calls made before any map view exists are all ignored,
        // so switchMap never rebuilds for an unchanged provider.
        if (mapProvider != null && mapProvider != getMapProvider() && mMapView != null) {
            switchMap(mapProvider);
        }
    }

    public IMap.MapProvider getLastUsedMapProvider() {
        return IMap.MapProvider.GOOGLE;
    }

    public void notifyLocation(LatLng location) {
        Log.d(TAG, "in notifyLocation(): fix getSuitableMapProvider()");
    }

    /**
     * isMapAvailable comes from the superclass. When it is false, the unavailable text is shown
     * instead of the map.
     */
    public void displayMap() {
        if (isMapAvailable()) {
            mMapContainer.setVisibility(View.VISIBLE);
            mMapLoadingProgress.setVisibility(View.GONE);
            mMapUnavailableText.setVisibility(View.GONE);
        }
        else {
            displayMapUnavailable();
        }
    }

    public void displayMapLoading() {
        // INVISIBLE rather than GONE keeps the container's layout space while the progress bar
        // shows.
        mMapContainer.setVisibility(View.INVISIBLE);
        mMapLoadingProgress.setVisibility(View.VISIBLE);
        mMapUnavailableText.setVisibility(View.GONE);
    }

    public void displayMapUnavailable() {
        mMapContainer.setVisibility(View.VISIBLE);
        mMapLoadingProgress.setVisibility(View.GONE);
        mMapUnavailableText.setVisibility(View.VISIBLE);
    }

    /**
     * Loading state is read from the progress bar's visibility, as the display methods above set
     * it.
     */
    public boolean isMapLoading() {
        return mMapLoadingProgress.getVisibility() == View.VISIBLE;
    }
}
