package com.garmin.android.apps.phonelink.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.android.obn.client.location.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A class to hold common data, e.g. name, address for either a pending route,
 * a saved {@link FavoriteLocation} or a list header.
 */
public class PndLocationItem extends Place implements Parcelable {

    /**
     * Location and Route are built from a FavoriteLocation. Header comes only from
     * fromHeaderString and carries just a name.
     */
    public enum Type {
        Location, Route, Header
    }

    private Type type;
    private long id;
    private FavoriteLocation.Type pndLocationType;
    private String name;
    private String address;
    private String phoneNumber;
    private String categoryName;
    private int isPendingRoute;
    /**
     * This is the FavoriteLocation the item was built from, and it is null for headers. Neither
     * source nor type is written to the parcel, so both are null after unparcelling.
     */
    private Object source;

    /**
     * Constructs a new Place object based on an existing {@link FavoriteLocation}.
     *
     * @param location
     *            a {@link FavoriteLocation} from which to construct this new Place
     */
    public static PndLocationItem fromPndLocation(FavoriteLocation location) {
        // Double.valueOf throws when lat or lon is null or not numeric, whereas
        // FavoriteLocation.toLocation would return null. pndLocationType is not copied and stays
        // null.
        PndLocationItem item = new PndLocationItem(
                Place.PlaceType.COORDINATE, Double.valueOf(location.getLat()),
                Double.valueOf(location.getLon()));
        item.type = Type.Location;
        item.source = location;
        item.id = location.getId();
        item.name = location.getName();
        item.categoryName = location.getCategoryName();
        item.phoneNumber = location.getPhoneNumber();
        item.address = location.getAddress();
        item.isPendingRoute = location.getIsPendingRoute();
        return item;
    }

    /**
     * Constructs a new route Place object based on an existing {@link FavoriteLocation}.
     *
     * @param route
     *            a {@link FavoriteLocation} from which to construct this new Place
     */
    public static PndLocationItem fromPendingRoute(FavoriteLocation route) {
        PndLocationItem item = new PndLocationItem(
                Place.PlaceType.COORDINATE,
                Double.valueOf(route.getLat()),
                Double.valueOf(route.getLon()));

        item.type = Type.Route;
        item.source = route;
        item.id = route.getId();
        // A route keeps no category, address or phone number, and isPendingRoute stays 0.
        item.categoryName = null;
        item.address = null;

        String name = route.getName();

        // A missing or whitespace-only name is replaced by the coordinates joined with a comma, so
        // the row never shows an empty name.
        if (name == null || name.trim().length() == 0) {
            name = String.format(Locale.US, "%s,%s", item.getDecimalLat(), item.getDecimalLon());
        }

        item.name = name;

        return item;
    }

    public static PndLocationItem fromHeaderString(String title) {
        PndLocationItem item = new PndLocationItem();
        item.type = Type.Header;
        item.name = title;
        return item;
    }

    /**
     * Fields are read after the Place fields, in exactly the order writeToParcel writes them. A
     * change on either side must be mirrored on the other.
     */
    private PndLocationItem(Parcel in) {
        super(in);
        this.id = in.readLong();
        this.name = in.readString();
        this.address = in.readString();
        this.phoneNumber = in.readString();
        this.categoryName = in.readString();
        // A type that was null on write arrives as -1, which has no ordinal, so it comes back as
        // SavedLocation rather than null.
        this.pndLocationType = FavoriteLocation.Type.fromOrdinal(in.readInt());
        this.isPendingRoute = in.readInt();
    }

    /**
     * Converts a list of {@link FavoriteLocation}s into a list of PndLocationItems.
     *
     * @param locations
     *            an {@link Iterable} list of {@link FavoriteLocation}s to convert into
     *            a list of {@link PndLocationItem}s
     * @return an {@link ArrayList} of {@link PndLocationItem}s constructed from
     *         the input {@link FavoriteLocation}s. The new array will be in the same
     *         order as the input.
     */
    public static List<PndLocationItem> listFromLocations(Iterable<FavoriteLocation> locations) {
        // A single entry with an unparsable coordinate aborts the whole conversion with an
        // exception.
        List<PndLocationItem> items = new ArrayList<PndLocationItem>();
        for (FavoriteLocation location : locations) {
            items.add(fromPndLocation(location));
        }
        return items;
    }

    /**
     * Converts a list of route {@link FavoriteLocation}s into a list of PndLocationItems.
     *
     * @param routes
     *            an {@link Iterable} list of {@link FavoriteLocation}s to convert into
     *            a list of {@link PndLocationItem}s
     * @return an {@link ArrayList} of {@link PndLocationItem}s constructed from
     *         the input {@link FavoriteLocation}s. The new array will be in the same
     *         order as the input.
     */
    public static List<PndLocationItem> listFromRoutes(Iterable<FavoriteLocation> routes) {
        List<PndLocationItem> items = new ArrayList<PndLocationItem>();
        for (FavoriteLocation route : routes) {
            items.add(fromPendingRoute(route));
        }
        return items;
    }

    public PndLocationItem(Place.PlaceType type, double latitude, double longitude) {
        super(type, latitude, longitude);
    }

    public PndLocationItem(Place.PlaceType type, int latitude, int longitude) {
        super(type, latitude, longitude);
    }

    public PndLocationItem() {
        super(Place.PlaceType.COORDINATE, 0, 0);
    }

    public Type getPndType() {
        return type;
    }

    public Object getSource() {
        return source;
    }

    public FavoriteLocation.Type getPndLocationType() {
        return this.pndLocationType;
    }

    public void setPndLocationType(FavoriteLocation.Type type) {
        this.pndLocationType = type;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getPendingRoute() {
        return this.isPendingRoute;
    }

    public void setPendingRoute(int isPendingRoute) {
        this.isPendingRoute = isPendingRoute;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(this.id);

        // Null strings are written as empty strings. After a round trip the getters return ""
        // where the original held null.
        if (this.name == null) {
            dest.writeString("");
        } else {
            dest.writeString(this.name);
        }

        if (this.address == null) {
            dest.writeString("");
        } else {
            dest.writeString(this.address);
        }

        if (this.phoneNumber == null) {
            dest.writeString("");
        } else {
            dest.writeString(this.phoneNumber);
        }

        if (this.categoryName == null) {
            dest.writeString("");
        } else {
            dest.writeString(this.categoryName);
        }

        // The reader always expects an int here, so keep the slot filled
        if (pndLocationType != null) {
            // ordinal() gives the same number as FavoriteLocation.Type.toOrdinal for every
            // constant, so fromOrdinal reads it back correctly.
            dest.writeInt(this.pndLocationType.ordinal());
        } else {
            dest.writeInt(-1);
        }

        dest.writeInt(this.isPendingRoute);
    }

    public static final Parcelable.Creator<PndLocationItem> CREATOR = new Parcelable.Creator<PndLocationItem>() {

        public PndLocationItem createFromParcel(Parcel in) {
            return new PndLocationItem(in);
        }

        public PndLocationItem[] newArray(int size) {
            return new PndLocationItem[size];
        }

    };
}
