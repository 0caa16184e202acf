package com.garmin.android.apps.phonelink.model;

import com.garmin.android.obn.client.location.Place;

/**
 * A place on the last-mile map: the current position, the parking spot or the destination.
 */
public class LastMilePlace extends Place {

    private boolean mIsParkingPlace;

    public LastMilePlace(final PlaceType type, final double latitude, final double longitude) {
        super(type, latitude, longitude);
    }

    public void setParkingPlace(boolean isParkingPlace) {
        mIsParkingPlace = isParkingPlace;
    }
}
