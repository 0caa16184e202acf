// Stands in for the phone's geocoder backend, which the host lacks (Robolectric's own shadow
// answers only the listener form of getFromLocationName; the blocking form waits for a location
// service that is not there). This phone has no geocoding backend: every name lookup finds no
// address, so the app goes on to its geocoding web service. Use with @Config(shadows = ...).
package com.garmin.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Geocoder.class)
public class PhoneGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return false;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return new ArrayList<>();
    }
}
