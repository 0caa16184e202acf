/*
 * Keeps a polyline's points and style in local fields and mirrors each style change onto whichever
 * attached map polylines exist. Setters store the field first and then forward to googlePolyline
 * and baiduPolyline when they are non-null, while getters read only the fields. Identity comes
 * from the attached Google polyline, and the Baidu one is used only as a fallback in equals.
 * getPoints exposes the live point list, and GCMPolylineOptions appends to it.
 */
package com.garmin.android.apps.phonelink.map;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class GCMPolyline {
    /**
     * Either may be null; each forwarding call checks them separately.
     */
    Polyline googlePolyline = null;
    Polyline baiduPolyline = null;

    private List<LatLng> mPoints = new ArrayList<>();
    private float mWidth = 10f;
    private int mColor = Color.BLACK;
    private float mZIndex = 0f;
    private boolean mVisible = true;
    private boolean mGeodesic = false;

    public GCMPolyline() {}

    public GCMPolyline(GCMPolyline polyline) {
        // Shares the Google polyline reference but leaves baiduPolyline null; each point is copied
        // into a new LatLng, so the two point lists are independent.
        this.googlePolyline = polyline.googlePolyline;
        mWidth = polyline.getWidth();
        mColor = polyline.getColor();
        mZIndex = polyline.getZIndex();
        mVisible = polyline.isVisible();
        mGeodesic = polyline.isGeodesic();

        // Points
        List<LatLng> points = polyline.getPoints();
        for (final LatLng pt : points)
            mPoints.add(new LatLng(pt.latitude, pt.longitude));
    }

    public GCMPolyline(Polyline polyline) {
        this.googlePolyline = polyline;
        mPoints = this.googlePolyline.getPoints();
        mWidth = this.googlePolyline.getWidth();
        mColor = this.googlePolyline.getColor();
        mZIndex = this.googlePolyline.getZIndex();
        mVisible = this.googlePolyline.isVisible();
        mGeodesic = this.googlePolyline.isGeodesic();
    }

    public GCMPolyline(List<LatLng> latLng, float mWidth, int mColor, float mZIndex, boolean mVisible, boolean mGeodesic) {
        // Keeps the caller's list itself, so points added through getPoints land in that list too.
        this.mPoints = latLng;
        this.mWidth = mWidth;
        this.mColor = mColor;
        this.mZIndex = mZIndex;
        this.mVisible = mVisible;
        this.mGeodesic = mGeodesic;
    }

    public void remove() {
        mPoints.clear();
        if (googlePolyline != null) googlePolyline.remove();
        if (baiduPolyline != null) baiduPolyline.remove();
    }

    public String getId() {
        if (googlePolyline != null) return googlePolyline.getId();
        // Empty even when only a Baidu polyline is attached.
        return "";
    }

    public void setWidth(float mWidth) {
        this.mWidth = mWidth;
        if (googlePolyline != null) googlePolyline.setWidth(mWidth);
        // Width and z-index are cast to int for the Baidu polyline, so 7.9 becomes 7 there while
        // the field keeps 7.9.
        if (baiduPolyline != null) baiduPolyline.setWidth((int)mWidth);
    }

    public void setColor(int mColor) {
        this.mColor = mColor;
        if (googlePolyline != null) googlePolyline.setColor(mColor);
        if (baiduPolyline != null) baiduPolyline.setColor(mColor);
    }

    public void setZIndex(float mZIndex) {
        this.mZIndex = mZIndex;
        if (googlePolyline != null) googlePolyline.setZIndex(mZIndex);
        if (baiduPolyline != null) baiduPolyline.setZIndex((int)mZIndex);
    }

    public void setVisible(boolean mVisible) {
        this.mVisible = mVisible;
        if (googlePolyline != null) googlePolyline.setVisible(mVisible);
        if (baiduPolyline != null) baiduPolyline.setVisible(mVisible);
    }

    public void setGeodesic(boolean mGeodesic) {
        this.mGeodesic = mGeodesic;
        if (googlePolyline != null) googlePolyline.setGeodesic(mGeodesic);
    }

    public List<LatLng> getPoints() { return mPoints; }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }

    public float getZIndex() { return mZIndex; }

    public boolean isVisible() {
        return mVisible;
    }

    public boolean isGeodesic() {
        return mGeodesic;
    }

    /**
     * Overloads rather than overrides Object.equals. Two wrappers around the same Google polyline
     * are equal whatever their styles. The Baidu references are compared only when this has no
     * Google one, and the result is false when this has neither.
     */
    public boolean equals(GCMPolyline polyline) {
        if (polyline != null) {
            if (googlePolyline != null)
                return googlePolyline.equals(polyline.googlePolyline);
            else if(baiduPolyline != null)
                return baiduPolyline.equals(polyline.baiduPolyline);
        }

        return  false;
    }

    public boolean equals(Polyline polyline) {
        if (polyline != null && googlePolyline != null)
            return googlePolyline.equals(polyline);

        return  false;
    }

    /**
     * Shares both map references but appends copies of the points to the target's existing list: a
     * 2-point target given a 3-point source ends with 5.
     */
    public void copyTo(GCMPolyline polyline) {
        polyline.googlePolyline = googlePolyline;
        polyline.baiduPolyline = baiduPolyline;
        polyline.mWidth = getWidth();
        polyline.mColor = getColor();
        polyline.mZIndex = getZIndex();
        polyline.mVisible = isVisible();
        polyline.mGeodesic = isGeodesic();

        // Points
        List<LatLng> points = getPoints();
        for (final LatLng corner : points) {
            polyline.mPoints.add(new LatLng(corner.latitude, corner.longitude));
        }
    }
}
