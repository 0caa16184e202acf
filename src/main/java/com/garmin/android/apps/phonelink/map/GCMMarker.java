/*
 * Keeps a provider-neutral copy of a map marker's properties and mirrors each change onto an
 * attached native marker when there is one. The fields always hold the latest values, so the
 * object also works as plain option storage before any marker exists; GCMMarkerOptions uses it
 * that way. Each setter writes its field first, then forwards to googleMarker and, for some
 * properties, to baiduMarker. The copy constructor and copyTo share the native marker reference,
 * so two wrappers can drive the same marker on the map.
 */
package com.garmin.android.apps.phonelink.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garmin.android.apps.autoplus.AutoplusApplication;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class GCMMarker {
    /**
     * This is package-private so that copies can share it. While it is null, every forwarding call
     * is skipped.
     */
    Marker googleMarker;
    Marker baiduMarker = null;

    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    /**
     * The default anchor (0.5, 1.0) puts the bottom centre of the icon on the position. The info
     * window default (0.5, 0.0) is the top centre.
     */
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1.0f;
    private boolean mDraggable;
    private boolean mVisible = true;
    private boolean mFlat = false;
    private float mRotation = 0.f;
    /**
     * A resource id of 0 means there is no resource icon.
     */
    private int mResIcon;
    private Bitmap mBitmap;
    private float mInfoWindowAnchorU = 0.5f;
    private float mInfoWindowAnchorV = 0.0f;
    private float mAlpha = 1.f;

    public GCMMarker() {
    }
    /**
     * Only position, title, snippet, rotation, alpha and icon are copied. Anchors, info window
     * anchor, draggable, flat and visible take their defaults. The icon comes through getIcon, so
     * a resource-only icon arrives as a decoded Bitmap.
     */
    public GCMMarker(GCMMarker mk) {
        googleMarker = mk.googleMarker;
        mPosition = mk.getPosition();
        mTitle = mk.getTitle();
        mSnippet = mk.getSnippet();
        mRotation = mk.getRotation();
        mAlpha = mk.getAlpha();
        mBitmap = mk.getIcon();
    }
    /**
     * The state is read from a live marker, and the wrapper stays bound to it, so later setters
     * move that marker.
     */
    public GCMMarker(Marker marker) {
        googleMarker = marker;
        mPosition = marker.getPosition();
        mTitle = marker.getTitle();
        mSnippet = marker.getSnippet();
        mRotation = marker.getRotation();
        mAlpha = marker.getAlpha();
    }

    public float getAlpha() { return mAlpha; }

    public float getAnchorU() { return mAnchorU; }

    public float getAnchorV() { return mAnchorV; }

    /**
     * A set bitmap wins over a resource id. A resource is decoded again on every call through the
     * application context, so each call yields a new Bitmap.
     */
    public Bitmap getIcon() {
        if (mBitmap != null)
            return mBitmap;
        else if (mResIcon != 0)
            return BitmapFactory.decodeResource(AutoplusApplication.getAppContext().getResources(), mResIcon);
        else
            return null;
    }

    public float getInfoWindowAnchorU() {
        return mInfoWindowAnchorU;
    }

    public float getInfoWindowAnchorV() {
        return mInfoWindowAnchorV;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public float getRotation() {
        return mRotation;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public boolean isFlat() {
        return mFlat;
    }

    /**
     * Only the native marker knows this, so an unattached wrapper reports false.
     */
    public boolean isInfoWindowShown() {
        return (googleMarker != null) ? googleMarker.isInfoWindowShown() : false;
    }

    public boolean isVisible() {
        return mVisible;

    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
        if (googleMarker != null)
            googleMarker.setAlpha(alpha);
    }

    public void setAnchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        if (googleMarker != null)
            googleMarker.setAnchor(u, v);
        if (baiduMarker != null)
            baiduMarker.setAnchor(u, v);
    }

    public void setIcon(int res) {
        // Only the resource id is compared and mBitmap is not cleared, so a bitmap set earlier
        // still wins in getIcon.
        if (mResIcon != res) {
            mResIcon = res;
            if (googleMarker != null)
                googleMarker.setIcon(BitmapDescriptorFactory.fromResource(res));
        }
    }

    public void setIcon(Bitmap bitmap) {
        // The check compares references, so passing the same Bitmap object again after changing
        // its pixels does not re-send it.
        if (mBitmap != bitmap) {
            mBitmap = bitmap;
            if (googleMarker != null)
                googleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
        if (googleMarker != null)
            googleMarker.setDraggable(draggable);
        if (baiduMarker != null)
            baiduMarker.setDraggable(draggable);
    }

    public void setFlat(boolean flat) {
        mFlat = flat;
        if (googleMarker != null)
            googleMarker.setFlat(flat);
        if (baiduMarker != null)
            baiduMarker.setFlat(flat);
    }

    public void setInfoWindowAnchor(float u, float v) {
        mInfoWindowAnchorU = u;
        mInfoWindowAnchorV = v;
        if (googleMarker != null)
            googleMarker.setInfoWindowAnchor(u, v);
    }

    public void showInfoWindow() {
        if (googleMarker != null)
            googleMarker.showInfoWindow();
    }

    public void hideInfoWindow() {
        if (googleMarker != null)
            googleMarker.hideInfoWindow();
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        if (googleMarker != null)
            googleMarker.setPosition(position);
        if (baiduMarker != null)
            baiduMarker.setPosition(position);
    }

    public void setRotation(float degree) {
        mRotation = degree;
        if (googleMarker != null)
            googleMarker.setRotation(degree);
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
        if (googleMarker != null)
            googleMarker.setSnippet(snippet);
    }

    public void setTitle(String title) {
        mTitle = title;
        if (googleMarker != null)
            googleMarker.setTitle(title);
        if (baiduMarker != null)
            baiduMarker.setTitle(title);
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (googleMarker != null)
            googleMarker.setVisible(visible);
        if (baiduMarker != null)
            baiduMarker.setVisible(visible);
    }

    public void remove() {
        if (googleMarker != null)
            googleMarker.remove();
        if (baiduMarker != null)
            baiduMarker.remove();
    }

    /**
     * This overloads Object.equals rather than overriding it. Two wrappers are equal when they
     * point at the same native marker, with the Google marker checked first. Two unattached
     * wrappers are never equal.
     */
    public boolean equals(GCMMarker mk) {
        if (mk != null)
            if (googleMarker != null)
                return googleMarker.equals(mk.googleMarker);
            else if (baiduMarker != null)
                return baiduMarker.equals(mk.baiduMarker);
            else
                return false;
        else
            return false;
    }

    public boolean equals(Marker mk) {
        if (mk != null)
            return googleMarker.equals(mk);
        else
            return false;
    }

    /**
     * Writes the same subset of fields as the copy constructor into an existing wrapper. The
     * target's native marker is replaced by this one's.
     */
    public void copyTo(GCMMarker mk) {
        mk.googleMarker = googleMarker;
        mk.mPosition = getPosition();
        mk.mTitle = getTitle();
        mk.mSnippet = getSnippet();
        mk.mRotation = getRotation();
        mk.mAlpha = getAlpha();
        mk.mBitmap = getIcon();
    }
}
