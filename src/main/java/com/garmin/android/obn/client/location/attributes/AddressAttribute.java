package com.garmin.android.obn.client.location.attributes;

import android.location.Address;

import com.garmin.android.obn.client.location.Place;

/**
 * Helper class for storing and retrieving an <code>Address</code> object in
 * a <code>Place</code>.
 * 
 */
public class AddressAttribute {

    public static final String EXTRAS_FULL_STATE = "FULL_STATE";
    public static final String EXTRAS_STREET_NAME = "STREET_NAME";
    public static final String EXTRAS_STREET_NUM = "STREET_NUM";
    public static final String EXTRAS_INTERSECTION_STREET_1 = "STREET_1";
    public static final String EXTRAS_INTERSECTION_STREET_2 = "STREET_2";
    public static final String EXTRAS_INTERSECTION_STREET_3 = "STREET_3";
    public static final String EXTRAS_INTERSECTION_STREET_4 = "STREET_4";
    public static final String EXTRAS_INTERSECTION_STREET_5 = "STREET_5";

    /** Key of the <code>Address</code> attribute */
    public static final String PLACE_ID = "android.location.Address";

    /**
     * This key is private, so the phone number is reached only through these methods.
     */
    private static final String DISPLAY_PHONE_ID = "display.phone";

    /**
     * @param place The <code>Place</code> object with the <code>Address</code>
     *        attribute.
     * @return the <code>Address</code> attributes.
     */
    public static Address getAddress(Place place) {
        // Place and its attributes must be non-null here. Returns null when no address is stored.
        return (Address) place.getAttributes().getParcelable(PLACE_ID);
    }

    /**
     * Sets the <code>Address</code> attributes.
     * 
     * @param place The <code>Place</code> object.
     * @param address The <code>Address</code> info.
     */
    public static void setAddress(Place place, Address address) {
        // A null address removes the key, so hasAddress stays false instead of reporting a null
        // entry.
        if(address != null) {
            place.getAttributes().putParcelable(PLACE_ID, address);
        } else {
            place.getAttributes().remove(PLACE_ID);
        }
    }
    
    /**
     * @param place The <code>Place</code> object.
     * @return True if the address profile exists for the <code>Place</code> object.
     */
    public static boolean hasAddress(Place place) {        
        return place.getAttributes().containsKey(PLACE_ID);
    }

    /**
     * @param place The <code>Place</code> object with the <code>Address</code>
     *        attribute.
     * @return The phone number.
     */
    public static String getDisplayPhoneNumber(Place place) {
        return place.getAttributes().getString(DISPLAY_PHONE_ID);
    }

    /**
     * Sets the displayable phone number attribute.
     * 
     * @param place The <code>Place</code> object.
     * @param number The phone number.
     */
    public static void setDisplayPhoneNumber(Place place, String number) {
        // Null and empty numbers both remove the key, so hasDisplayPhoneNumber is true only for a
        // non-empty number.
        if(number != null && number.length() > 0) {
            place.getAttributes().putString(DISPLAY_PHONE_ID, number);
        } else {
            place.getAttributes().remove(DISPLAY_PHONE_ID);
        }
    }
    
    /**
     * @param place The <code>Place</code> object.
     * @return True if the phone number profile exists for the <code>Place</code> object.
     */
    public static boolean hasDisplayPhoneNumber(Place place) {
        return place.getAttributes().containsKey(DISPLAY_PHONE_ID);
    }
}
