/*
 * Presents a Google Maps MapView through the app's IMap and IMapView interfaces, turning the GCM
 * marker, polyline, camera and UI-settings calls into Google Maps calls. setupMap must run first:
 * it creates the MapView, adds it to the container and requests the GoogleMap asynchronously, and
 * the lifecycle forwarders dereference that view. Map work requested before the map arrives is
 * wrapped as a MapTask and queued, then replayed in request order inside onMapReady before the
 * caller's listener is told. Copies of every added marker and polyline are kept in two lists,
 * which the centering methods read to compute bounds and which the click and removal code search
 * by equality. A camera listener installed once the map is ready caches the last target and zoom
 * and reports finished moves, while touch-down reports a starting move.
 */
package com.garmin.android.apps.phonelink.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.garmin.android.apps.autoplus.AutoplusApplication;
import com.garmin.android.obn.client.location.Place;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapViewProxy extends GCMAbstractMap implements IMap, IMapView {

    /**
     * Log tag, used when a clicked marker is not found among the stored ones.
     */
    private static final String TAG = GoogleMapViewProxy.class.getSimpleName();

    /**
     * Set only in onMapReady and null until then, which execute() and onToudhEvent check before
     * using it.
     */
    GoogleMap mGoogleMap;
    /**
     * Created in setupMap; every lifecycle forwarder and both layout-retry helpers dereference it,
     * so they need setupMap to have run first.
     */
    MapView mMapView;

    /**
     * Work waiting for the map: execute() appends here while the map is not ready, and onMapReady
     * drains the list once and clears it.
     */
    private ArrayList<MapTask> mMapTask = new ArrayList<>();
    /**
     * Copies of the polyline options added through this proxy. centerMap reads their points to fit
     * bounds, and removePathFromMap searches them.
     */
    private ArrayList<GCMPolylineOptions> mPolylines = new ArrayList<>();
    /**
     * Copies of the marker options added through this proxy. centerMap reads their positions, and
     * the marker click listener and removeMarker search them.
     */
    private ArrayList<GCMMarkerOptions> mMarkers = new ArrayList<>();

    private GCMUiSettings mSettings;
    /**
     * Padding in pixels used by the centering methods. The no-argument constructor sets it from 40
     * dp, while the copying constructor leaves it at the int default of 0.
     */
    private int mBoundsPadding;

    /**
     * -1 means no camera change has been seen yet; the first camera callback replaces it with the
     * real zoom, and mCameraPosition stays null until that same callback.
     */
    private float mCameraZoom = -1;
    private LatLng mCameraPosition;

    /**
     * Interface to queue the tasks to be perform when google map is ready.
     */
    private interface MapTask {
        /**
         * Receives the ready map, either at once from execute() or during the replay in
         * onMapReady.
         */
        void execute(GoogleMap googleMap);
    }

    /**
     * Both limits are only returned by getMinZoomOutLevel and getMaxZoomInLevel; the zoom setters
     * in this class do not clamp to them.
     */
    private static final float MIN_ZOOM_OUT_LEVEL = 3f;
    private static final float MAX_ZOOM_IN_LEVEL = 19f;
    /**
     * Zoom that centerMapToZoom uses for a 1 km minimum span; each doubling of the span lowers it
     * by one level.
     */
    private static final int BASE_ZOOM_LEVEL_VALUE = 17;
    private static final int DEFAULT_BOUNDS_PADDING = 40;

    /**
     * Set true once in onMapReady and never reset, so from then on every task runs immediately
     * instead of being queued.
     */
    private boolean mIsMapReady;

    public GoogleMapViewProxy() {
        // Converts 40 dp to pixels with the display density; for example, density 2.0 gives 80 px.
        mBoundsPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BOUNDS_PADDING,
                AutoplusApplication.getAppContext().getResources().getDisplayMetrics());
    }

    public GoogleMapViewProxy(GCMAbstractMap mapData) {
        // The superclass receives mapData; mBoundsPadding is not set here and stays 0.
        super(mapData);
    }

    /** This method should create / initialize Map and needs to called before perform any other operation on map */
    @Override
    public void setupMap(ViewGroup container, OnMapReadyListener listener, Context context) {
        // Initialize the SDK
        MapsInitializer.initialize(context);

        // Get the MapView
        mMapView = new MapView(context);
        // The view fills the container but is not laid out yet at this point, which is why
        // bounds-based camera moves can need the retry in animateCamera and moveCamera.
        container.addView(this.mMapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Get the GoogleMap
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                // The ready flag and mGoogleMap are set before the replay, so an execute() call
                // made from a replayed task or from the listener runs at once instead of being
                // added to mMapTask while that list is being iterated.
                mIsMapReady = true;
                mGoogleMap = googleMap;
                // Tasks queued earlier run first, so work requested inside the listener comes
                // after them, in call order.
                if (mMapTask.size() > 0) {
                    for (MapTask task : mMapTask) {
                        task.execute(googleMap);
                    }
                    // Clearing after the replay keeps any task from running twice; nothing is
                    // added to the list again once the flag is set.
                    mMapTask.clear();
                }

                if (listener != null) {
                    // The listener receives this proxy itself, because getMap returns this.
                    listener.onMapReady(getMap());
                }

                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                    @Override
                    public void onCameraChange(CameraPosition newPosition) {
                        // Caches the camera target and zoom that getCameraPosition and
                        // getCameraZoom return.
                        mCameraPosition = newPosition.target;
                        mCameraZoom = newPosition.zoom;
                        if (mCameraChangeListener != null) {
                            // Each finished camera change is reported as FINISH with the visible
                            // bounds; onToudhEvent reports START with the same kind of bounds, so
                            // a listener sees a start on touch-down and a finish after every
                            // change.
                            mCameraChangeListener.onCameraChange(googleMap.getProjection().getVisibleRegion()
                                    .latLngBounds, IMap.CameraChangeState.FINISH);
                        }
                    }
                });
            }
        });
    }

    /**
     * This method will execute the task on google map if it's ready else it'll add task to queue and these task will be perform when google map ready.
     * @param task
     */
    private void execute(MapTask task) {
        // Both conditions hold only after onMapReady has run. Before that the task is queued, and
        // its position relative to other queued tasks is kept.
        if (mGoogleMap != null && isMapReady()) {
            task.execute(mGoogleMap);
        } else {
            mMapTask.add(task);
        }
    }

    @Override
    public GCMMarker addMarker(GCMMarkerOptions options) {

        // Make a copy
        final GCMMarkerOptions newInstance = new GCMMarkerOptions(options);
        // Add this GCM Marker to the internal list
        mMarkers.add(newInstance);
        // Add the Google marker to the map
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                // The Google marker is built from the stored copy; until this task runs, the
                // returned GCMMarker has no googleMarker attached.
                com.google.android.gms.maps.model.Marker marker = googleMap.addMarker(newInstance
                        .toGoogleMarkerOptions());
                newInstance.marker.googleMarker = marker;
            }
        });
        // Returned at once, even when the map is not ready yet. This is the same object that click
        // handling and removeMarker later look for in mMarkers.
        return newInstance.marker;
    }

    @Override
    public GCMPolyline addPolyline(GCMPolylineOptions options) {

        // Make a copy
        final GCMPolylineOptions newInstance = new GCMPolylineOptions(options);
        // Add this GCM Polyline to the internal list
        mPolylines.add(newInstance);
        // Add the Google polyline to the map
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                // Attaches the Google polyline to the stored copy, so the returned GCMPolyline can
                // later reach it through googlePolyline.
                Polyline polyline = googleMap.addPolyline(newInstance.toGooglePolylineOptions());
                newInstance.polyline.googlePolyline = polyline;
            }
        });
        return newInstance.polyline;
    }

    @Override
    public void animateToPoint(final LatLng point, final float zoom) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
            }
        });
    }

    @Override
    public void animateToBounds(final LatLngBounds bounds, final int padding) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                // When the two corners coincide, for example bounds built from a single marker,
                // the camera only recenters and keeps its current zoom instead of fitting a
                // zero-size box.
                if (bounds.southwest.latitude == bounds.northeast.latitude
                        && bounds.southwest.longitude == bounds.northeast.longitude) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(bounds.getCenter()));
                } else {
                    // Goes through the helper, so a map that has not been laid out yet gets the
                    // move on its next layout.
                    animateCamera(googleMap, bounds, padding);
                }
            }
        });
    }

    @Override
    public void animateZoom(final float zoom) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                // Animated zoom change; setZoom below jumps to the level without animation.
                // Neither clamps the value.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
            }
        });
    }

    @Override
    public void setZoom(final float zoom) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
            }
        });
    }

    @Override
    public void centerMap() {
        // -1 selects the plain fit-to-bounds path in the three-argument overload.
        centerMap(true, true, -1);
    }

    @Override
    public void centerMap(boolean includePolylines, boolean includeMarkers) {
        centerMap(includePolylines, includeMarkers, -1);
    }

    @Override
    public void centerMap(boolean includePolylines, boolean includeMarkers, int minDistanceInKm) {
        // Stays null when neither list contributes anything, and then the camera does not move at
        // all.
        LatLngBounds.Builder builder = null;

        if (includePolylines && mPolylines != null && !mPolylines.isEmpty()) {
            builder = new LatLngBounds.Builder();
            for (GCMPolylineOptions polysOptions : mPolylines) {
                for (LatLng latLng : polysOptions.getPoints()) {
                    // Every point of every stored polyline is included, so the bounds cover whole
                    // paths and not just their end points.
                    builder.include(latLng);
                }
            }
        }

        if (includeMarkers && mMarkers != null && !mMarkers.isEmpty()) {
            if (builder == null)
                builder = new LatLngBounds.Builder();
            for (GCMMarkerOptions markersOptions : mMarkers) {
                // Markers contribute their positions to the same builder, so with both flags set
                // the bounds cover paths and markers together.
                builder.include(markersOptions.getPosition());
            }
        }

        if (builder != null) {
            LatLngBounds bounds = builder.build();
            // Zero or a negative minimum fits the bounds with mBoundsPadding. A positive minimum
            // goes to centerMapToZoom, which can show at least that span around the center.
            if (minDistanceInKm <= 0)
                animateToBounds(bounds, mBoundsPadding);
            else
                centerMapToZoom(bounds, minDistanceInKm, mBoundsPadding);
        }
    }

    // Wrapper methods

    @Override
    public void centerMapOnMarkers() {
        // Same as centerMap with polylines excluded and no minimum span.
        centerMap(false, true, -1);
    }

    @Override
    public void centerMapOnPolylines() {
        centerMap(true, false, -1);
    }

    @Override
    public void centerMapToZoom(final LatLngBounds bounds, final int minDistanceInKm,
            final int padding) {
        Location topRight = new Location("");
        topRight.setLatitude(bounds.northeast.latitude);
        topRight.setLongitude(bounds.northeast.longitude);
        Location bottomLeft = new Location("");
        bottomLeft.setLatitude(bounds.southwest.latitude);
        bottomLeft.setLongitude(bounds.southwest.longitude);
        // Diagonal from the north-east to the south-west corner; distanceTo gives meters, so
        // corners 5000 m apart give 5.0 km.
        final double distanceInKm = topRight.distanceTo(bottomLeft) / 1000;

        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                // A span wider than the minimum is fitted with padding. Otherwise the camera
                // centers on the bounds at a zoom derived from the minimum alone.
                if (distanceInKm > minDistanceInKm) {
                    animateCamera(googleMap, bounds, padding);
                } else {
                    // zoom = 17 - log2(minDistanceInKm): a minimum of 8 km gives 17 - 3 = 14, 2 km
                    // gives 16, and 1 km gives 17.
                    CameraPosition cameraPos = new CameraPosition.Builder().target(
                            bounds.getCenter()).zoom(
                            BASE_ZOOM_LEVEL_VALUE - (float) (Math.log(minDistanceInKm)
                                    / Math.log(2))).build();
                    googleMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPos));
                }
            }
        });
    }

    @Override
    public void clear() {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                // The lists are emptied when this task runs, not when clear() is called, so before
                // the map is ready they still hold their entries until the replay reaches this
                // task.
                mPolylines.clear();
                mMarkers.clear();
                googleMap.clear();
            }
        });
    }

    @Override
    public GCMPolyline drawPathOnMap(final List<LatLng> points, final int color, final int width,
            final boolean animateToBounds) {
        // The options object is stored and returned right away, but its points, color and width
        // are filled only when the task runs, so centerMap sees no points for it until then.
        final GCMPolylineOptions polysOptions = new GCMPolylineOptions();
        mPolylines.add(polysOptions);
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                LatLngBounds.Builder b = LatLngBounds.builder();
                // Only paths of two or more points are drawn. With null or fewer points the stored
                // options stay empty and no Google polyline is attached.
                if (points != null && points.size() > 1) {
                    b.include(points.get(0));
                    // The width passed in is set last and decides the drawn width; geodesic makes
                    // segments follow great circles.
                    GCMPolylineOptions options = polysOptions.width(2)
                            .color(color).width(width).geodesic(true);
                    for (int i = 0; i < points.size(); i++) {
                        options.add(points.get(i));
                        // Each point goes both into the polyline and into the bounds used for the
                        // optional camera move.
                        b.include(points.get(i));
                    }

                    polysOptions.polyline.googlePolyline = googleMap
                            .addPolyline(options.toGooglePolylineOptions());

                    b.include(points.get(points.size() - 1));
                    // Runs inside a task, so the map is already ready and animateToBounds executes
                    // immediately rather than queuing.
                    if (animateToBounds)
                        animateToBounds(b.build(), mBoundsPadding);
                }
            }
        });
        return polysOptions.polyline;
    }

    @Override
    public MapProvider getMapProvider() {
        return MapProvider.GOOGLE;
    }

    @Override
    public ArrayList<GCMMarkerOptions> getMarkers() {
        // Returns the live list, so changes made by a caller affect centering, click lookup and
        // removal.
        return mMarkers;
    }

    @Override
    public ArrayList<GCMPolylineOptions> getPolylines() {
        return mPolylines;
    }

    @Override
    public IMap getMap() {
        return this;
    }

    @Override
    public GCMUiSettings getUiSettings() {
        // Created lazily and then cached; returns null until setupMap has created the view.
        if (mSettings == null && mMapView != null) {
            mSettings = new GCMUiSettings(this);
        }
        return mSettings;
    }

    @Override
    public float getCameraZoom() {
        return mCameraZoom;
    }

    @Override
    public LatLng getCameraPosition() {
        return mCameraPosition;
    }

    @Override
    public boolean isMapAvailable() {
        // True only when Play services reports SUCCESS for the application context.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                AutoplusApplication.getAppContext()) == ConnectionResult.SUCCESS;
    }

    @Override
    public boolean isMapReady() {
        return mIsMapReady;
    }

    @Override
    public Dialog getErrorDialog(Activity activity, int requestCode, DialogInterface.OnCancelListener listener) {
        // Queries the current status again and passes that code to Play services, which builds the
        // matching resolution dialog.
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                AutoplusApplication.getAppContext());
        return GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, requestCode, listener);
    }

    @Override
    public void moveTo(int xMapPos, int yMapPos, float zoom, boolean animate) {
    }

    @Override
    public void moveToPoint(final LatLng point, final float zoom) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                float zoomLevel = zoom;
                // A zoom of zero or less falls back to level 17; for example, moveToPoint(p, -1)
                // shows p at zoom 17.
                if (zoomLevel > 0)
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            point, zoomLevel));
                else
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            point, 17));
            }
        });
    }

    @Override
    public void moveToBounds(final LatLngBounds bounds, final int padding) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                // Jumps without animation and uses the same retry after layout as the animated
                // path.
                moveCamera(googleMap, bounds, padding);
            }
        });
    }

    @Override
    public void notifyNewPois() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState, int preview) {
        // MapView needs its host to forward these lifecycle calls. Each forwarder needs setupMap
        // to have run, since mMapView is null before that.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mMapView.onLowMemory();
    }

    @Override
    public void onMapBubbleUpdated(int x, int y, int width, int height, int subType,
            int pixelOffset) {
    }

    @Override
    public void onPause() {
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void refreshMap() {
    }

    @Override
    public void removeViewFromMap(View view) {
    }

    @Override
    public void setInfoWindowAdapter(final GoogleMap.InfoWindowAdapter infoWindowAdapter) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                googleMap.setInfoWindowAdapter(infoWindowAdapter);
            }
        });
    }

    @Override
    public void setOnInfoWindowClickListener(final GoogleMap.OnInfoWindowClickListener listener) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                googleMap.setOnInfoWindowClickListener(listener);
            }
        });
    }

    @Override
    public void setPadding(final int padding) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                googleMap.setPadding(padding, padding, padding,
                        padding);
            }
        });
    }
    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                googleMap.setPadding(left, top, right,
                        bottom);
            }
        });
    }

    @Override
    public void setMapType(final int mapType) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                googleMap.setMapType(mapType);
            }
        });
    }

    @Override
    public void setMapUIMode(final MapUIMode mode) {
        execute(new MapTask() {

            @Override
            public void execute(GoogleMap googleMap) {
                // Each mode changes the map's own UiSettings and leaves mSettings untouched.
                UiSettings uiSettings = googleMap.getUiSettings();

                // DEFAULT enables gestures, compass and the my-location button, with the toolbar
                // and zoom buttons hidden.
                if (mode == MapUIMode.DEFAULT) {
                    uiSettings.setAllGesturesEnabled(true);
                    uiSettings.setCompassEnabled(true);
                    uiSettings.setMapToolbarEnabled(false);
                    uiSettings.setMyLocationButtonEnabled(true);
                    uiSettings.setRotateGesturesEnabled(true);
                    uiSettings.setScrollGesturesEnabled(true);
                    uiSettings.setTiltGesturesEnabled(true);
                    uiSettings.setZoomControlsEnabled(false);
                    uiSettings.setZoomGesturesEnabled(true);
                } else if (mode == MapUIMode.PREVIEW) {
                    // PREVIEW turns every control and gesture off, leaving a static map.
                    uiSettings.setAllGesturesEnabled(false);
                    uiSettings.setCompassEnabled(false);
                    uiSettings.setMapToolbarEnabled(false);
                    uiSettings.setMyLocationButtonEnabled(false);
                    uiSettings.setRotateGesturesEnabled(false);
                    uiSettings.setScrollGesturesEnabled(false);
                    uiSettings.setTiltGesturesEnabled(false);
                    uiSettings.setZoomControlsEnabled(false);
                    uiSettings.setZoomGesturesEnabled(false);
                } else if (mode == MapUIMode.SEGMENT) {
                    // SEGMENT shows the my-location layer without its button, zoom controls or
                    // gestures, and leaves the compass and toolbar as they were.
                    googleMap.setMyLocationEnabled(true);
                    uiSettings.setMyLocationButtonEnabled(false);
                    uiSettings.setZoomControlsEnabled(false);
                    uiSettings.setAllGesturesEnabled(false);
                }
            }
        });
    }

    @Override
    public void setMyLocationEnabled(final boolean enabled) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                googleMap.setMyLocationEnabled(enabled);
            }
        });
    }

    @Override
    public void setOnCameraChangeListener(IMap.OnCameraChangeListener listener) {
        // Only stored here; it is called from the camera listener installed in onMapReady and from
        // onToudhEvent.
        mCameraChangeListener = listener;
    }

    @Override
    public void setOnMapClickListener(final com.garmin.android.apps.phonelink.map.IMap.OnMapClickListener mapClickListener) {
        mMapClickListener = mapClickListener;

        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                // Every Google map click is passed straight to the given listener.
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng point) {
                        mapClickListener.onMapClick(point);
                    }
                });
            }
        });
    }

    @Override
    public void setOnMarkerClickListener(final IMap.OnMarkerClickListener markerClickListener) {
        mMarkerClickListener = markerClickListener;

        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Searching our marker from cached map
                        for (GCMMarkerOptions markerOption : mMarkers) {
                            // The clicked Google marker is matched against the stored copies, so
                            // the listener receives the same GCMMarker that addMarker returned.
                            // Its return value goes back to Google Maps, where true consumes the
                            // click.
                            if (markerOption.marker.equals(marker)) {
                                return markerClickListener.onMarkerClick(markerOption.marker);
                            }
                        }

                        Log.w(TAG, "Exception: unknown marker");
                        // A marker not found in mMarkers is wrapped in a fresh GCMMarker so the
                        // listener is still called.
                        return markerClickListener.onMarkerClick(new GCMMarker(marker));
                    }

                });
            }
        });
    }

    @Override
    public void setReferencePlace(Place referencePoint) {
    }

    @Override
    public void setUiSettings(final GCMUiSettings settings) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                UiSettings uiSettings = googleMap.getUiSettings();
                // Copies nine flags from the given settings onto the map; mSettings is not
                // updated.
                uiSettings.setCompassEnabled(settings.isCompassEnabled());
                uiSettings.setMapToolbarEnabled(settings.isMapToolbarEnabled());
                uiSettings.setIndoorLevelPickerEnabled(settings.isIndoorLevelPickerEnabled());
                uiSettings.setMyLocationButtonEnabled(settings.isMyLocationButtonEnabled());
                uiSettings.setRotateGesturesEnabled(settings.isRotateGesturesEnabled());
                uiSettings.setScrollGesturesEnabled(settings.isScrollGesturesEnabled());
                uiSettings.setTiltGesturesEnabled(settings.isTiltGesturesEnabled());
                uiSettings.setZoomControlsEnabled(settings.isZoomControlsEnabled());
                uiSettings.setZoomGesturesEnabled(settings.isZoomGesturesEnabled());
            }
        });
    }

    @Override
    public void removePathFromMap(GCMPolyline path) {
        // Removal happens right away, not through execute(). Only the first match is removed, and
        // breaking right after remove leaves the loop before the iterator advances again, which
        // avoids a ConcurrentModificationException.
        for (GCMPolylineOptions option : mPolylines) {
            if (option.polyline.equals(path)) {
                option.polyline.remove();
                mPolylines.remove(option);
                break;
            }
        }
    }

    @Override
    public void removeMarker(GCMMarker marker) {
        // Same pattern as removePathFromMap: the first equal marker is removed from the map and
        // the list, then the loop ends.
        for (GCMMarkerOptions option : mMarkers) {
            if (option.marker.equals(marker)) {
                option.marker.remove();
                mMarkers.remove(option);
                break;
            }
        }
    }

    @Override
    public void toggleMapMode(final boolean showSatelliteMode) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                // true selects satellite imagery, and false selects the normal road map.
                googleMap.setMapType(showSatelliteMode ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
            }
        });
    }

    @Override
    public void updateLocation(Location location) {
    }

    @Override
    public float getMaxZoomInLevel() {
        return MAX_ZOOM_IN_LEVEL;
    }

    @Override
    public float getMinZoomOutLevel() {
        return MIN_ZOOM_OUT_LEVEL;
    }

    // Helper methods

    private void animateCamera(final GoogleMap googleMap, final LatLngBounds bounds, final int padding) {
        try {
            // newLatLngBounds throws IllegalStateException when the map view has not been laid out
            // yet; in that case the same move is tried once more after the next global layout.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
        } catch (IllegalStateException e) {
            // If the observer is no longer alive, the move is dropped.
            if (mMapView.getViewTreeObserver().isAlive()) {
                mMapView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                // Unregistering first makes the retry run once, even though global
                                // layout events keep firing.
                                mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                            }
                        });
            }
        }
    }

    private void moveCamera(final GoogleMap googleMap, final LatLngBounds bounds, final int padding) {
        try {
            // Same retry pattern as animateCamera, but the camera jumps instead of animating.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
        } catch (IllegalStateException e) {
            if (mMapView.getViewTreeObserver().isAlive()) {
                mMapView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                            }
                        });
            }
        }
    }

    @Override
    public void addViewToPoint(final View v, final LatLng point) {
        execute(new MapTask() {
            @Override
            public void execute(GoogleMap googleMap) {
                // Runs only after the map is ready and while the map view's observer is alive; the
                // view is shown and positioned on its next layout.
                if (mMapView.getViewTreeObserver().isAlive()) {
                    v.setVisibility(View.VISIBLE);
                    v.setClickable(true);
                    v.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    // Removed on the first layout, so later layouts do not move
                                    // the view again.
                                    v.getViewTreeObserver().removeOnGlobalLayoutListener(
                                            this);
                                    float pixelHeight = AutoplusApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
                                    float density = AutoplusApplication.getAppContext().getResources().getDisplayMetrics().density;
                                    // Place the view above the vertical center of the screen
                                    v.setY((pixelHeight / 2)
                                            - v.getMeasuredHeight() - (42 * density));
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onToudhEvent(MotionEvent event) {
        // Only ACTION_DOWN is reported, as START; the matching FINISH comes from the camera
        // listener once the camera settles.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mCameraChangeListener != null && mGoogleMap != null) {
                mCameraChangeListener.onCameraChange(mGoogleMap.getProjection().getVisibleRegion().latLngBounds, IMap.CameraChangeState.START);
            }
        }
    }

}
