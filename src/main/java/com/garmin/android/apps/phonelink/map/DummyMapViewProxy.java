/*
 * Stands in for a map when no real map can be shown. It reports itself unavailable at setup. Most
 * camera, drawing and listener calls are not performed; they are recorded as MapTask objects in
 * mMapTasks, in call order, and each task can later repeat its call with the same arguments on
 * another IMap. Methods that must return a marker or polyline return an empty placeholder at once,
 * and the recorded task later copies the real result into that placeholder. Queries return fixed
 * defaults, and lifecycle and touch callbacks do nothing.
 */
package com.garmin.android.apps.phonelink.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garmin.android.obn.client.location.Place;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class DummyMapViewProxy extends GCMAbstractMap implements IMap, IMapView {
    /**
     * Zoom bounds reported by getMaxZoomInLevel and getMinZoomOutLevel. No zoom value passed to
     * this class is clamped against them.
     */
    private static final float MAX_ZOOM_IN_LEVEL = 19.0f;
    private static final float MIN_ZOOM_OUT_LEVEL = 3.0f;

    private static final String TAG = "DummyMapViewProxy";

    /**
     * Pending calls, kept in the order they were made. Replay order matters: clear() followed by
     * addMarker must run in that order, or the new marker would be wiped by the clear.
     */
    private ArrayList<MapTask> mMapTasks = new ArrayList<MapTask>();

    public DummyMapViewProxy() {
    }

    /**
     * Takes over the four listeners held by aOtherMap through the GCMAbstractMap copy constructor.
     * No queued tasks are carried over from it.
     */
    public DummyMapViewProxy(final GCMAbstractMap aOtherMap) {
        super(aOtherMap);
    }

    @Override
    public void setupMap(final ViewGroup aContainer, final OnMapReadyListener aFragment, final Context aContext) {
        // No map is created. The listener is told right away that the map is unavailable, with the
        // provider from getMapProvider (null here) and status -1.
        // GCMAbstractMapFragment.onMapUnavailable treats a null provider like any non-GOOGLE
        // provider, so a click only logs.
        aFragment.onMapUnavailable(getMapProvider(), -1);
    }

    @Override
    public void moveToPoint(final LatLng point, final float zoom) {
        // point and zoom are captured by the anonymous task so the exact values can be replayed
        // later on a real map.
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap map) {
                map.moveToPoint(point, zoom);
            }

        });
    }

    /**
     * Not queued, unlike moveToPoint: this call is dropped and has no later effect.
     */
    @Override
    public void moveTo(final int aX, final int aY, final float aWidth, final boolean aAnimate) {
    }

    @Override
    public void moveToBounds(final LatLngBounds bounds, final int padding) {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap map) {
                map.moveToBounds(bounds, padding);
            }
        });
    }

    @Override
    public GCMMarker addMarker(final GCMMarkerOptions aGcmMarkerOptions) {
        // Empty placeholder returned to the caller immediately. When the task runs, the real map's
        // marker is copied into it with copyTo. Until then it holds no map state, so code using it
        // before replay sees an empty marker.
        final GCMMarker marker = new GCMMarker();
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap map) {
                map.addMarker(aGcmMarkerOptions).copyTo(marker);
            }
        });
        return marker;
    }

    @Override
    public GCMPolyline addPolyline(final GCMPolylineOptions aGcmPolylineOptions) {
        // Same placeholder scheme as addMarker: the returned polyline is filled by copyTo only
        // when the queued task runs.
        final GCMPolyline polyline = new GCMPolyline();
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap map) {
                map.addPolyline(aGcmPolylineOptions).copyTo(polyline);
            }
        });
        return polyline;
    }

    @Override
    public void animateToPoint(final LatLng point, final float zoom) {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap map) {
                map.animateToPoint(point, zoom);
            }
        });
    }

    @Override
    public void animateToBounds(final LatLngBounds bounds, final int padding) {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap map) {
                map.animateToBounds(bounds, padding);
            }

        });
    }

    @Override
    public void animateZoom(final float aZoom) {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap map) {
                map.animateZoom(aZoom);
            }
        });
    }

    @Override
    public void setZoom(final float aZoom) {
        // Only logs. The zoom is neither applied nor queued, so unlike animateZoom it is lost when
        // a real map takes over.
        Log.d(TAG, "fix setZoom(final float zoom)");
    }

    @Override
    public void centerMap() {
        // All the shorter centering overloads funnel into the three-argument form with -1 as the
        // minimum distance, so only one kind of task is ever queued for centering.
        centerMap(true, true, -1);
    }

    @Override
    public void centerMap(final boolean aIncludePolyLines, final boolean aIncludeMarkers) {
        centerMap(aIncludePolyLines, aIncludeMarkers, -1);
    }

    @Override
    public void centerMap(final boolean includePolylines, final boolean includeMarkers, final int minDistanceInKm) {
        // The -1 minimum distance supplied by the shorter overloads is forwarded unchanged to the
        // real map, which decides what it means.
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap map) {
                map.centerMap(includePolylines, includeMarkers, minDistanceInKm);
            }
        });
    }

    @Override
    public void centerMapOnMarkers() {
        // Markers only: the polylines flag is false and the markers flag is true.
        // centerMapOnPolylines below uses the reverse pair.
        centerMap(false, true, -1);
    }

    @Override
    public void centerMapOnPolylines() {
        centerMap(true, false, -1);
    }

    @Override
    public void centerMapToZoom(final LatLngBounds bounds, final int minDistanceInKm, final int padding) {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap map) {
                map.centerMapToZoom(bounds, minDistanceInKm, padding);
            }
        });
    }

    @Override
    public void clear() {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap map) {
                map.clear();
            }
        });
    }

    @Override
    public GCMPolyline drawPathOnMap(final List<LatLng> points, final int color, final int width, final boolean animateToBounds) {
        // Points, color, width and the animate flag are all captured now. The returned polyline
        // stays empty until the task runs and copyTo fills it.
        final GCMPolyline poly = new GCMPolyline();

        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap map) {
                map.drawPathOnMap(points, color, width, animateToBounds).copyTo(poly);
            }
        });
        return poly;
    }

    @Override
    public Dialog getErrorDialog(final Activity activity, final int errorCode, final DialogInterface.OnCancelListener onCancelListener) {
        Log.d(TAG, "getErrorDialog(): fix getErrorDialog()");
        // Returns null. Callers such as GCMAbstractMapFragment.onResume check for null before
        // showing a dialog, so nothing is shown for this map.
        return null;
    }

    @Override
    public float getCameraZoom() {
        // -1 signals that there is no camera. It lies outside the 3 to 19 range reported by the
        // zoom-limit getters below.
        return -1;
    }

    @Override
    public GCMUiSettings getUiSettings() {
        // A new GCMUiSettings is built around this proxy on each call; no settings object is kept.
        return new GCMUiSettings(this);
    }

    @Override
    public MapProvider getMapProvider() {
        // Null because no real map provider backs this proxy.
        return null;
    }

    @Override
    public IMap getMap() {
        // Returns itself. Code that obtains the IMap through an IMapView, as
        // GCMAbstractMapView.getMap does, therefore talks to this proxy and its queue.
        return this;
    }

    @Override
    public ArrayList<GCMPolylineOptions> getPolylines() {
        return null;
    }

    @Override
    public ArrayList<GCMMarkerOptions> getMarkers() {
        return null;
    }

    @Override
    public LatLng getCameraPosition() {
        return null;
    }

    @Override
    public boolean isMapReady() {
        return false;
    }

    /**
     * Both readiness and availability are false. GCMAbstractMapView.isMapAvailable then reports
     * false when this proxy is the map, and the fragment takes its map-unavailable path.
     */
    @Override
    public boolean isMapAvailable() {
        return false;
    }

    @Override
    public float getMinZoomOutLevel() {
        return MIN_ZOOM_OUT_LEVEL;
    }

    @Override
    public float getMaxZoomInLevel() {
        return MAX_ZOOM_IN_LEVEL;
    }

    @Override
    public void setInfoWindowAdapter(final GoogleMap.InfoWindowAdapter aInfoWindowAdapter) {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap aMap) {
                aMap.setInfoWindowAdapter(aInfoWindowAdapter);
            }
        });
    }

    @Override
    public void setOnInfoWindowClickListener(final GoogleMap.OnInfoWindowClickListener aInfoWindowClickListener) {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap aMap) {
                aMap.setOnInfoWindowClickListener(aInfoWindowClickListener);
            }
        });
    }

    /**
     * Location updates, refreshes and the reference place are dropped rather than queued, so a
     * later real map does not receive them from this proxy.
     */
    @Override
    public void updateLocation(final Location location) {
    }

    @Override
    public void refreshMap() {
    }

    @Override
    public void setPadding(final int aPadding) {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap aMap) {
                aMap.setPadding(aPadding);
            }
        });
    }

    @Override
    public void setPadding(final int aLeft, final int aTop, final int aRight, final int aBottom) {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap aMap) {
                aMap.setPadding(aLeft, aTop, aRight, aBottom);
            }
        });

    }

    @Override
    public void setReferencePlace(final Place refPoint) {
    }

    /**
     * Lifecycle callbacks forwarded by the hosting view end here with no effect.
     */
    @Override
    public void onSaveInstanceState(final Bundle aBundle) {
    }

    @Override
    public void onCreate(final Bundle aBundle, final int aFlags) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void notifyNewPois() {
    }

    /**
     * Touch events passed on by GCMAbstractMapView.dispatchTouchEvent are ignored.
     */
    @Override
    public void onToudhEvent(final MotionEvent event) {
    }

    @Override
    public void setMapType(final int mapType) {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap aMap) {
                aMap.setMapType(mapType);
            }
        });
    }

    @Override
    public void setMapUIMode(final MapUIMode mode) {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap aMap) {
                aMap.setMapUIMode(mode);
            }
        });
    }

    @Override
    public void setMyLocationEnabled(final boolean enabled) {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap aMap) {
                aMap.setMyLocationEnabled(enabled);
            }
        });
    }

    @Override
    public void setOnMapClickListener(final OnMapClickListener mapClickListener) {
        // The listener is stored in the inherited field as well as queued. A map built from this
        // one with the GCMAbstractMap copy constructor therefore receives it directly.
        mMapClickListener = mapClickListener;
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap aMap) {
                aMap.setOnMapClickListener(mapClickListener);
            }
        });
    }

    @Override
    public void setOnMarkerClickListener(final OnMarkerClickListener markerClickListener) {
        // Same two-step pattern as setOnMapClickListener: stored in the inherited field, then
        // queued.
        mMarkerClickListener = markerClickListener;
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap aMap) {
                aMap.setOnMarkerClickListener(markerClickListener);
            }
        });
    }

    @Override
    public void setOnCameraChangeListener(final OnCameraChangeListener cameraChangeListener) {
        // Same two-step pattern: the camera listener is stored in the inherited field and also
        // queued.
        mCameraChangeListener = cameraChangeListener;
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap aMap) {
                aMap.setOnCameraChangeListener(cameraChangeListener);
            }
        });
    }

    @Override
    public void setUiSettings(final GCMUiSettings aUiSettings) {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap aMap) {
                aMap.setUiSettings(aUiSettings);
            }
        });
    }


    @Override
    public void removePathFromMap(GCMPolyline aPolyline) {
        // The marker or polyline passed in is usually a placeholder handed out earlier by this
        // proxy. It holds real content at replay only if its add task ran before this removal
        // task, which queue order ensures.
        final GCMPolyline polyline = aPolyline;
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap map) {
                map.removePathFromMap(polyline);
            }
        });

    }

    @Override
    public void removeMarker(GCMMarker aMarker) {
        // Same as removePathFromMap. The marker is captured now, and the removal runs after any
        // earlier queued addMarker task.
        final GCMMarker marker = aMarker;
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap map) {
                map.removeMarker(marker);
            }

        });
    }

    @Override
    public void toggleMapMode(final boolean showSatelliteMode) {
        mMapTasks.add(new MapTask() {
            @Override
            public void execute(final IMap map) {
                map.toggleMapMode(showSatelliteMode);
            }
        });
    }

    @Override
    public void onMapBubbleUpdated(final int mapBubbleX, final int mapBubbleWidth, final int mapBubbleY,
            final int mapBubbleHeight, final int ptrDistance, final int adjustCamera) {
    }

    @Override
    public void addViewToPoint(View customView, LatLng point) {
        // Only logs. The view is neither added nor queued, and removeViewFromMap below likewise
        // does nothing beyond logging.
        Log.d(TAG, "fix addViewToPoint()");
    }

    @Override
    public void removeViewFromMap(View customView) {
        Log.d(TAG, "fix removeViewFromMap()");
    }

    /**
     * One deferred IMap call. execute runs it against the map it is given, using the arguments
     * captured when the task was created.
     */
    private interface MapTask {
        void execute(IMap aMap);
    }


}
