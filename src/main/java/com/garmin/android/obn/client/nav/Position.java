/*
 * Pairs a latitude and longitude as public int fields that anyone may change.
 */
package com.garmin.android.obn.client.nav;

/**
 * A position in semicircles.
 */
public class Position {
    public int lat;
    public int lon;

    public Position(int lat, int lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
