/*
 * Declares a provider-neutral map contract covering setup and readiness, camera movement and zoom,
 * overlays such as markers, polylines and attached views, and click and camera listeners. setupMap
 * takes the container to build the map into and an OnMapReadyListener. That listener's two
 * callbacks report either a ready IMap or the provider that failed, along with an error code.
 * Markers and polylines go through GCM wrapper types, while the info window adapter and the info
 * window click listener take GoogleMap types directly.
 */
package com.garmin.android.apps.phonelink.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garmin.android.obn.client.location.Place;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public interface IMap {

    /**
     * NULL is a declared provider value alongside the named ones, so code that switches over
     * getMapProvider needs a case for it too.
     */
    enum MapProvider {
        GOOGLE, BAIDU, HERE, NULL
    }

    enum MapUIMode {
        DEFAULT, PREVIEW, SEGMENT
    }

    /**
     * Passed with the visible bounds to onCameraChange as the phase of the camera change.
     */
    enum CameraChangeState {
        START, CHANGING, FINISH
    }

    public interface OnMapReadyListener {
        /**
         * Receives the provider that could not be set up, together with an int error code.
         */
        void onMapUnavailable(MapProvider failedMapProvider, int errorCode);

        void onMapReady(IMap abstractMap);
    }

    public interface OnMapProviderChangeListener {
        void onChanged(IMap abstractMap);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(LatLngBounds latLngBounds, CameraChangeState status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(GCMMarker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(GCMMarker marker);
    }

    float getMinZoomOutLevel();

    float getMaxZoomInLevel();

    float getCameraZoom();

    boolean isMapReady();

    boolean isMapAvailable();

    MapProvider getMapProvider();

    void setReferencePlace(Place place);

    void setupMap(ViewGroup rootContainer, OnMapReadyListener onMapReadyListener, Context context);

    void refreshMap();

    void setUiSettings(GCMUiSettings uiSettings);

    GCMUiSettings getUiSettings();

    /**
     * The bubble edges come in left, right, top, bottom order, which differs from the left, top,
     * right, bottom order of the four-argument setPadding.
     */
    void onMapBubbleUpdated(int left, int right, int top, int bottom, int bubbleWidth, int bubbleHeight);

    void updateLocation(Location location);

    void onToudhEvent(MotionEvent event);

    void clear();

    void setMapUIMode(MapUIMode mode);

    void toggleMapMode(boolean disableScrollAndZoom);

    void setMyLocationEnabled(boolean enabled);

    void setPadding(int padding);

    /**
     * The arguments are left, top, right, bottom, in the same order as GoogleMap.setPadding takes
     * them.
     */
    void setPadding(int left, int top, int right, int bottom);

    void animateZoom(float zoomIncrement);

    void addViewToPoint(View view, LatLng latLng);

    void removeViewFromMap(View view);

    GCMPolyline addPolyline(GCMPolylineOptions pathLine);

    void removePathFromMap(GCMPolyline polyline);

    /**
     * The returned GCMMarker is the same handle type that removeMarker takes and that the marker
     * click and info window listeners receive.
     */
    GCMMarker addMarker(GCMMarkerOptions markerOptions);

    void removeMarker(GCMMarker marker);

    void centerMapOnPolylines();

    /**
     * Returns the drawn GCMPolyline, which is the handle removePathFromMap takes to remove it
     * again.
     */
    GCMPolyline drawPathOnMap(List<LatLng> latLngs, int color, int stroke, boolean canCenter);

    void notifyNewPois();

    void animateToBounds(LatLngBounds boundsWithRoute, int padding);

    void animateToPoint(LatLng latLng, float zoomValue);

    Dialog getErrorDialog(Activity activity, int errorFromAgent, DialogInterface.OnCancelListener onCancelListener);

    void moveToBounds(LatLngBounds boundsWithRoute, int padding);

    void moveToPoint(LatLng latLng, float zoomValue);

    /**
     * Unlike the animateTo and moveTo pairs, this one takes int x and y values and picks animation
     * through a flag.
     */
    void moveTo(int desiredX, int desiredY, float zoomLevel, boolean animate);

    void setZoom(float zoom);

    void setOnMapClickListener(OnMapClickListener mapClickListener);

    void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter infoWindowAdapter);

    void setOnMarkerClickListener(OnMarkerClickListener markerClickListener);

    void setOnCameraChangeListener(OnCameraChangeListener cameraChangeListener);

    void setMapType(int mapType);

    /**
     * Returns the option objects as an ArrayList, not the GCMMarker handles that addMarker
     * returns.
     */
    ArrayList<GCMMarkerOptions> getMarkers();

    void centerMapOnMarkers();

    void centerMap();

    ArrayList<GCMPolylineOptions> getPolylines();

    void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener infoWindowClickListener);

    LatLng getCameraPosition();

    /**
     * Takes the same bounds and padding as animateToBounds and moveToBounds, plus a minimum
     * distance in kilometres.
     */
    void centerMapToZoom(LatLngBounds boundsWithRoute, int minDistanceInKm, int padding);

    /**
     * The centerMap overloads differ in arguments: one takes none, this one takes content flags
     * plus a minimum distance, and the next takes only the flags.
     */
    void centerMap(boolean includePolylines, boolean includeMarkers, int minDistanceInKm);

    void centerMap(boolean includePolylines, boolean includeMarkers);
}
