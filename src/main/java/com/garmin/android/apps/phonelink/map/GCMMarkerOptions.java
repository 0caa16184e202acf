/*
 * Builds marker properties by storing every value in an unattached GCMMarker, then converts them
 * to Google Maps MarkerOptions when a marker is added. Each setter forwards to the wrapped marker
 * and returns this for chaining. The getters read back from the wrapped marker, and
 * toGoogleMarkerOptions assembles the final options from those getters.
 */
package com.garmin.android.apps.phonelink.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.garmin.android.apps.autoplus.AutoplusApplication;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GCMMarkerOptions {
    /**
     * Every constructor assigns this, so the methods below can call it without a null check.
     */
    GCMMarker marker;
    private static final String TAG = "GCMMarkerOptions";

    public GCMMarkerOptions() {
        marker = new GCMMarker();
    }

    /**
     * Copies go through the GCMMarker copy constructor, so only position, title, snippet,
     * rotation, alpha and icon carry over.
     */
    public GCMMarkerOptions(GCMMarkerOptions opt) {
        marker = new GCMMarker(opt.marker);
    }

    public GCMMarkerOptions(GCMMarker mk) {
        marker = new GCMMarker(mk);
    }

    public GCMMarkerOptions position(LatLng position) {
        marker.setPosition(position);
        return this;
    }

    public GCMMarkerOptions icon(Bitmap icon) {
        marker.setIcon(icon);
        return this;
    }

    public GCMMarkerOptions icon(int res) {
        // The resource is decoded into a Bitmap straight away instead of the id being stored, so
        // the result behaves like icon(Bitmap).
        marker.setIcon(BitmapFactory.decodeResource(AutoplusApplication.getAppContext().getResources(), res));
        return this;
    }

    public GCMMarkerOptions icon(View icon) {
        // UNSPECIFIED specs let the view take its own preferred size. Laying it out at the origin
        // with that size gives it the bounds the drawing cache uses for the bitmap.
        icon.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        icon.layout(0, 0, icon.getMeasuredWidth(), icon.getMeasuredHeight());

        // Creating the Bitmap
        icon.buildDrawingCache();
        marker.setIcon(icon.getDrawingCache());

        return this;
    }

    public GCMMarkerOptions anchor(float u, float v) {
        marker.setAnchor(u, v);
        return this;
    }

    public GCMMarkerOptions infoWindowAnchor(float u, float v) {
        marker.setInfoWindowAnchor(u, v);
        return this;
    }

    public GCMMarkerOptions title(String title) {
        marker.setTitle(title);
        return this;
    }

    public GCMMarkerOptions snippet(String snippet) {
        marker.setSnippet(snippet);
        return this;
    }

    public GCMMarkerOptions draggable(boolean draggable) {
        marker.setDraggable(draggable);
        return this;
    }

    public GCMMarkerOptions visible(boolean visible) {
        marker.setVisible(visible);
        return this;
    }

    public GCMMarkerOptions flat(boolean flat) {
        marker.setFlat(flat);
        return this;
    }

    public GCMMarkerOptions rotation(float degree) {
        marker.setRotation(degree);
        return this;
    }

    public GCMMarkerOptions alpha(float alpha) {
        marker.setAlpha(alpha);
        return this;
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    public String getTitle() {
        return marker.getTitle();
    }

    public String getSnippet() {
        return marker.getSnippet();
    }

    public Bitmap getIcon() {
        return marker.getIcon();
    }

    public float getAnchorU() {
        return marker.getAnchorU();
    }

    public float getAnchorV() {
        return marker.getAnchorV();
    }

    public boolean isDraggable() {
        return marker.isDraggable();
    }

    public boolean isVisible() {
        return marker.isVisible();
    }

    public boolean isFlat() {
        return marker.isFlat();
    }

    public float getRotation() {
        return marker.getRotation();
    }

    public float getInfoWindowAnchorU() {
        return marker.getInfoWindowAnchorU();
    }

    public float getInfoWindowAnchorV() {
        return marker.getInfoWindowAnchorV();
    }

    public float getAlpha() {
        return marker.getAlpha();
    }

    public MarkerOptions toGoogleMarkerOptions() {
        MarkerOptions options = new MarkerOptions();
        LatLng position = getPosition();
        options.alpha(getAlpha()).
                anchor(getAnchorU(), getAnchorV()).
                draggable(isDraggable()).
                flat(isFlat()).
                infoWindowAnchor(getInfoWindowAnchorU(), getInfoWindowAnchorV()).
                position(position).
                rotation(getRotation()).
                snippet(getSnippet()).
                title(getTitle()).
                visible(isVisible());

        // Without a bitmap the icon is left unset, so Google Maps draws its default marker.
        if (getIcon() != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(getIcon()));
        }

        return options;
    }

}
