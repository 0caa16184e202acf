package com.garmin.android.obn.client.mpm.util;

import android.graphics.Rect;

import java.math.BigInteger;

/**
 * Bounding box in integer (semicircle) values, backed by a Rect.
 */
public final class GeoBoundingBox {

	/**
	 * Latitude is stored in top/bottom and longitude in left/right, so top is the minimum latitude
	 * and Rect's own tests work on the box unchanged.
	 */
	private final Rect mRect = new Rect();
	private BigInteger mArea;
	
	public GeoBoundingBox(int minLat, int minLon, int maxLat, int maxLon) {
		mRect.left = minLon;
		mRect.right = maxLon;
		mRect.top = minLat;
		mRect.bottom = maxLat;
	}
	
	/**
	 * Returns the center lat of this bounding box
	 */
	public int getCenterLat(){
		// Each end is halved before adding so the sum cannot overflow an int; truncation can lose
		// one, e.g. 3 and 5 give 1 + 2 = 3, not 4.
		return (getMinLat()/2 + getMaxLat()/2);
	}
	
	/**
	 * Returns the center lon of this bounding box. 
	 * If the bounding box crosses the meridian this will not be the real center but the calculated one. 
	 */
	public int getCenterLon(){
		return (getMinLon()/2 + getMaxLon()/2);
	}
		
	
	
	/**
	 * Returns the max latitude of the bounding box.
	 */
	public int getMaxLat(){
		return mRect.bottom;
	}
	
	public int getMaxLon(){
		return mRect.right;
	}
	
	/**
	 * Returns the min lat of the bounding box.
	 */
	public int getMinLat(){
		return mRect.top;
	}
	
	public int getMinLon(){
		return mRect.left;
	}
	
	/**
	 * Check if the bounding box contains the geocoordinate
	 */
	public boolean contains(int lat, int lon){
		return (lat <= getMaxLat() && lat >= getMinLat()) &&
			   (lon <= getMaxLon() && lon >= getMinLon());
	}

	/**
	 * Rect.intersects needs a strictly positive overlap, so boxes that only share an edge do not
	 * intersect, while contains(lat, lon) includes edges.
	 */
	public boolean intersects(GeoBoundingBox other) {
		return Rect.intersects(mRect, other.mRect);
	}
	

	/**
	 * Rect.contains returns false whenever this box is empty (zero or inverted width or height).
	 */
	public boolean contains(GeoBoundingBox other) {
		return mRect.contains(other.mRect);
	}
	
	
	/**
	 * Returns the absolute value of the width (lon) of this bounding box
	 */
	public long getSemicircleWidth(){
		// Widening to long first keeps the difference exact across the full range, e.g. 2147483647
		// - (-2147483648).
		return Math.abs((long)mRect.right - mRect.left); 
	}
	
	/**
	 * Returns the absolute value of the height (lat) of this bounding box
	 */
	public long getSemicircleHeight(){
		return  Math.abs((long)mRect.top - mRect.bottom); 
	}
	
	/**
	 * Returns the area in square semicircles
	 */
	public BigInteger getSemicircleArea(){
		// Computed once; the corners are set only in the constructor, so the cached value stays
		// valid.
		if (mArea == null) {
			mArea = BigInteger.valueOf(getSemicircleWidth()).multiply(BigInteger.valueOf(getSemicircleHeight()));
		}
		return mArea;
	}

	@Override
	public int hashCode() {
		return (mRect == null) ? 0 : mRect.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GeoBoundingBox other = (GeoBoundingBox) obj;
		if (mRect == null) {
			if (other.mRect != null)
				return false;
		} else if (!mRect.equals(other.mRect))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("(").append(getMinLat()).append(", ").append(getMinLon()).append(")");
		sb.append(" & ");
		sb.append("(").append(getMaxLat()).append(", ").append(getMaxLon()).append(")");
		return sb.toString();
	}
}
