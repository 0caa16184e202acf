/*
 * A fluent builder that gathers points and style in a wrapped GCMPolyline, then turns them into
 * Google PolylineOptions through toGooglePolylineOptions. Each builder method either delegates to
 * the polyline's setters or appends to its live point list, and returns this for chaining.
 */
package com.garmin.android.apps.phonelink.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GCMPolylineOptions {
    GCMPolyline polyline;

    public GCMPolylineOptions() {
        polyline = new GCMPolyline();
    }

    public GCMPolylineOptions(GCMPolylineOptions o) {
        // The copy shares the source's Google polyline reference, so style calls on this builder
        // also reach that polyline when it is set.
        polyline = new GCMPolyline(o.polyline);
    }

    public GCMPolylineOptions(List<LatLng> latLng, float mWidth, int mColor, float mZIndex, boolean mVisible, boolean mGeodesic) {
        // The caller's list becomes the point list, so add and addAll append to it.
        polyline = new GCMPolyline(latLng, mWidth, mColor, mZIndex, mVisible, mGeodesic);
    }

    public GCMPolylineOptions add(LatLng point) {
        polyline.getPoints().add(point);
        return this;
    }

    public GCMPolylineOptions add(LatLng... points) {
        // Arrays.asList wraps the varargs array and addAll copies its elements, so passing no
        // points adds nothing.
        polyline.getPoints().addAll(Arrays.asList(points));
        return this;
    }

    public GCMPolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points)
            polyline.getPoints().add(p);
        return this;
    }

    public GCMPolylineOptions width(float width) {
        polyline.setWidth(width);
        return this;
    }

    public GCMPolylineOptions color(int color) {
        polyline.setColor(color);
        return this;
    }

    public GCMPolylineOptions zIndex(float zIndex) {
        polyline.setZIndex(zIndex);
        return this;
    }

    public GCMPolylineOptions visible(boolean visible) {
        polyline.setVisible(visible);
        return this;
    }

    public GCMPolylineOptions geodesic(boolean geodesic) {
        polyline.setGeodesic(geodesic);
        return this;
    }

    public List<LatLng> getPoints() {
        return polyline.getPoints();
    }

    public float getWidth() {
        return polyline.getWidth();
    }

    public int getColor() {
        return polyline.getColor();
    }

    public float getZIndex() {
        return polyline.getZIndex();
    }

    public boolean isVisible() {
        return polyline.isVisible();
    }

    public boolean isGeodesic() {
        return polyline.isGeodesic();
    }

    public PolylineOptions toGooglePolylineOptions() {
        PolylineOptions options = new PolylineOptions();
        // Points go into a fresh ArrayList before being handed to the options, so the options do
        // not hold the builder's own list.
        List<LatLng> points = new ArrayList<>();
        for (LatLng pt : getPoints()) {
            points.add(pt);
        }

        options.addAll(points)
                .color(getColor())
                .geodesic(isGeodesic())
                .width(getWidth())
                .visible(isVisible())
                .zIndex(getZIndex());

        return options;
    }

}
