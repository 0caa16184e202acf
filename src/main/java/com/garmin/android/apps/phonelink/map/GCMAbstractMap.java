/*
 * Holds the ready, map-click, marker-click and camera-change listeners as state shared by the map
 * implementations that extend it.
 */
package com.garmin.android.apps.phonelink.map;

public abstract class GCMAbstractMap implements IMap {

    protected OnMapReadyListener mMapReadyListener;
    protected OnMapClickListener mMapClickListener;
    protected OnMarkerClickListener mMarkerClickListener;
    protected OnCameraChangeListener mCameraChangeListener;

    public GCMAbstractMap() {

    }

    /**
     * Copies the four listener references, so a replacement map inherits the callbacks. aOtherMap
     * must not be null.
     */
    public GCMAbstractMap(final GCMAbstractMap aOtherMap) {
        mMapReadyListener = aOtherMap.mMapReadyListener;
        mMapClickListener = aOtherMap.mMapClickListener;
        mMarkerClickListener = aOtherMap.mMarkerClickListener;
        mCameraChangeListener = aOtherMap.mCameraChangeListener;
    }

}
