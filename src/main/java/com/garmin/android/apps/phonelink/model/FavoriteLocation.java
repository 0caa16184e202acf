/*
 * Holds one stored location record: an id, a type, coordinates kept as strings, name, address,
 * phone, category and two int fields. The coordinates are parsed only in toLocation, which turns
 * them into an android Location or returns null when either string cannot be parsed. Instances
 * sort by id through compareTo, and the nested Type converts to and from int codes.
 */
package com.garmin.android.apps.phonelink.model;

import android.location.Location;

import java.util.Locale;

public class FavoriteLocation implements Comparable<FavoriteLocation> {

    public enum Type {
        SavedLocation, Recent, LocalSavedLocation, LocalRecent;

        /**
         * Scans values() for a matching ordinal. Any value with no match, such as -1 or 4, falls
         * back to SavedLocation instead of throwing.
         */
        public static Type fromOrdinal(int value) {
            for (Type type : values()) {
                if (type.ordinal() == value)
                    return type;
            }
            return SavedLocation;
        }

        /**
         * Hard-coded codes that match declaration order: SavedLocation is 0, Recent is 1,
         * LocalSavedLocation is 2, and everything else is 3. That includes a null argument, so
         * toOrdinal(null) gives 3 and fromOrdinal(3) then yields LocalRecent.
         */
        public static int toOrdinal(Type type) {
            if (Recent == type)
                return 1;

            if (SavedLocation == type)
                return 0;

            if (LocalSavedLocation == type)
                return 2;

            return 3;
        }
    }

    private long mId;
    private Type mType = Type.SavedLocation;
    /**
     * Latitude and longitude are kept as text, and nothing checks them until toLocation parses
     * them.
     */
    private String mLat;
    private String mLon;
    private String mName;
    private String mCategoryName;
    private String mAddress;
    private String mPhoneNumber;
    private int mOrderReceived = 0;
    private int mIsPendingRoute = 0;


    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public Type getPndLocationType() {
        return mType;
    }

    public void setPndLocationType(Type type) {
        this.mType = type;
    }

    public String getLat() {
        return mLat;
    }

    public void setLat(String latitude) {
        this.mLat = latitude;
    }

    public String getLon() {
        return mLon;
    }

    public void setLon(String longitude) {
        this.mLon = longitude;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public int getOrderReceived() {
        return mOrderReceived;
    }

    public void setOrderReceived(int orderReceived) {
        this.mOrderReceived = orderReceived;
    }

    public int getIsPendingRoute() {
        return mIsPendingRoute;
    }

    public void setIsPendingRoute(int isPendingRoute) {
        this.mIsPendingRoute = isPendingRoute;
    }

    @Override
    public String toString() {
        // Locale.US keeps the %d digits ASCII whatever the device locale is. mOrderReceived and
        // mIsPendingRoute are not printed.
        return String.format(Locale.US, "{%s: id=%d type=%s name=%s lat=%s lon=%s addr=%s phone=%s cat=%s}",
                getClass().getSimpleName(), mId, mType, mName, mLat, mLon, mAddress, mPhoneNumber, mCategoryName);
    }

    public Location toLocation() {
        Location l = new Location("pndLocation");
        // Double.valueOf throws NullPointerException for a null string and NumberFormatException
        // for text like "abc". Both are caught and turned into a null return, so callers must
        // check the result for null.
        try {
            l.setLongitude(Double.valueOf(mLon));
            l.setLatitude(Double.valueOf(mLat));
        } catch (Exception e) {
            return null;
        }
        return l;
    }

    @Override
    public int compareTo(FavoriteLocation another) {
        // Uses relational comparisons rather than subtraction, because the difference of two longs
        // cast to int could overflow or lose its sign.
        return this.getId() < another.getId() ? -1 : (this.getId() == another.getId() ? 0 : 1);
    }
}
