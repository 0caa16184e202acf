/*
 * Place holds one location as integer semicircle coordinates, together with a type, an optional
 * name and a Bundle of extra data that the attribute helper classes take the place as argument to
 * read or write. Places move between components as Parcelables under two fixed intent extra keys,
 * one for a single place and one for an array. A place can also be built from a geo: URI whose
 * query gives the name, the address lines and a phone number. toByteArray and createFromByteArray
 * form a versioned binary format whose field order must match exactly, and the reader accepts
 * older versions by skipping fields added after them. Display helpers build coordinate, address,
 * phone and subtitle strings from the attached address, while equality and hashing use only the
 * coordinates, name and type.
 */
package com.garmin.android.obn.client.location;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.garmin.android.obn.client.location.attributes.AddressAttribute;
import com.garmin.android.obn.client.location.attributes.LocalSearchAttribute;
import com.garmin.android.obn.client.location.attributes.RatingAttribute;
import com.garmin.android.obn.client.location.attributes.SocialAttribute;
import com.garmin.android.obn.client.location.attributes.TransitStopAttribute;
import com.garmin.android.obn.client.util.math.SemicircleMath;
import com.garmin.android.obn.client.util.text.CoordinatesFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Locale;

public class Place implements Parcelable {

    /**
     * Kind of place; it decides which branch getSubtitle takes, and toByteArray stores it by its
     * constant name, so renaming a constant breaks reading stored byte arrays.
     */
    public enum PlaceType {
        POI,
        ADDRESS,
        CITY,
        COORDINATE,
        TRAFFIC,
        AIRPORT,
        CONTACT,
        LOCAL_SEARCH,
        PROXIMITY_POINT,
        INTERSECTION,
        SUGGESTION,
        TRANSIT_CHANGE,
        TRANSIT_STOP,
        WIKIPEDIA,
        FOURSQUARE,
        FACEBOOK,
        DIRECT_RES,
        UNKNOWN
    }

    /**
     * Extra key for a single place; getFromIntent and hasPlaceAttached read it, and the array
     * methods use the separate key below.
     */
    public static final String INTENT_EXTRAS_ID = "com.garmin.android.location.Place";
    public static final String INTENT_ARRAY_EXTRAS_ID = "com.garmin.android.location.Place[]";
    /**
     * Coordinates are stored as semicircle ints; the double constructor and
     * getDecimalLat/getDecimalLon convert through SemicircleMath.
     */
    private final int mLat;
    private final int mLon;
    private String mName;
    private final PlaceType mType;
    /**
     * The bundle that getAttributes exposes, that setAttributes replaces and that is written first
     * to every parcel.
     */
    private Bundle mAttributes;

    /**
     * Orders places by getName, so a place with no name sorts as the empty string.
     */
    public static class NameComparator implements Comparator<Place> {
        @Override
        public int compare(Place lhs, Place rhs)  {
            return lhs.getName().compareTo(rhs.getName());
        }
    }

    /**
     * Orders places by their SemicircleMath distance to a fixed reference point taken when the
     * comparator is built.
     */
    public static class DistanceComparator implements Comparator<Place> {
        private int mCompareLat;
        private int mCompareLon;

        public DistanceComparator() {
            this(null);
        }

        /**
         * With a null argument the reference fields keep their int default of 0, so places are
         * then ordered by distance from latitude 0, longitude 0.
         */
        public DistanceComparator(final Place compareAgainst) {
            if(compareAgainst != null) {
                mCompareLat = compareAgainst.getLat();
                mCompareLon = compareAgainst.getLon();
            } else {
                Log.d("Place.DistanceComparator", "fix this");
            }
        }

        @SuppressWarnings("boxing")
        @Override
        public int compare(final Place lhs, final Place rhs) {
            // Both distances are boxed to Long and compared with compareTo, so the result is only
            // the sign of the difference and no subtraction is done.
            return Long.valueOf(SemicircleMath.semicircleDeltaToDistance(lhs.getLat(), lhs.getLon(), mCompareLat, mCompareLon))
                    .compareTo(Long.valueOf(SemicircleMath.semicircleDeltaToDistance(rhs.getLat(), rhs.getLon(), mCompareLat, mCompareLon)));
        }

    }


    /**
     * Takes coordinates that are already semicircles and stores them unchanged, with an empty
     * attribute bundle.
     */
    public Place (final PlaceType type, final int latitude, final int longitude) {
        mAttributes = new Bundle();
        mType = type;
        mLat = latitude;
        mLon = longitude;
    }

    public Place(Location location, PlaceType type) {
        // Location returns doubles, so this call goes to the double constructor and the degrees
        // are converted to semicircles.
        this(type, location.getLatitude(), location.getLongitude());
    }

    /**
     * Creates a new instance of Place with the given decimal lat/long. The value will be converted to semicircle coordinates
     * @param type
     * @param latitude
     * @param longitude
     */
    public Place (final PlaceType type, final double latitude, final double longitude) {
        mAttributes = new Bundle();
        mType = type;
        mLat = SemicircleMath.decmalToSemicircle(latitude);
        mLon = SemicircleMath.decmalToSemicircle(longitude);
    }

    public PlaceType getType() {
        return mType;
    }

    /**
     * Rebuilds places through the protected Parcel constructor, which must read fields in the
     * order writeToParcel writes them.
     */
    public static final Creator<Place> CREATOR = new Parcelable.Creator<Place>()
    {
        @Override
        public Place createFromParcel(Parcel input)
        {
            return new Place(input);
        }

        @Override
        public Place[] newArray(int count)
        {
            return new Place[count];
        }
    };

    @Override
    public int describeContents() {
        // Reports the attribute bundle's content flags, since the bundle is the only part of the
        // parcel that can carry special content.
        return mAttributes.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is bundle, type, latitude, longitude, then a 0 or 1 flag followed by the name only
        // when the flag is 1; the Parcel constructor depends on this order.
        mAttributes.writeToParcel(dest, flags);
        dest.writeSerializable(mType);
        dest.writeInt(mLat);
        dest.writeInt(mLon);
        if (mName == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(mName);
        }
    }

    protected Place(Parcel in) {
        mAttributes = in.readBundle();
        mType = (PlaceType) in.readSerializable();
        mLat = in.readInt();
        mLon = in.readInt();
        // A flag of 0 leaves mName null, which getName turns into the empty string.
        if (1 == in.readInt()) {
            mName = in.readString();
        }
    }

    public void attachToIntent(Intent data) {
        data.putExtra(INTENT_EXTRAS_ID, this);
    }

    public static void removePlaceFromIntent(Intent data) {
        data.removeExtra(INTENT_EXTRAS_ID);
    }

    public static void removePlacesFromIntent(Intent data) {
        data.removeExtra(INTENT_ARRAY_EXTRAS_ID);
    }

    public static Place getFromIntent(Intent data) {
        final Bundle bundle = data.getExtras();
        if (bundle == null) {
            return null;
        }
        // Returns null both when the intent has no extras and when the key is missing.
        final Place place = bundle.getParcelable(INTENT_EXTRAS_ID);
        return place;
    }

    public static boolean hasPlaceAttached(final Intent data) {
        if (data == null) {
            return false;
        }
        final Bundle bundle = data.getExtras();
        if (bundle == null) {
            return false;
        }
        return bundle.containsKey(INTENT_EXTRAS_ID);
    }

    public static void attachToIntent(final Intent data, final Place[] places) {
        data.putExtra(INTENT_ARRAY_EXTRAS_ID, places);
    }

    public static Place[] getPlacesFromIntent(final Intent data) {
        final Bundle bundle = data.getExtras();
        if (bundle == null) {
            return null;
        }
        // getParcelableArray gives a Parcelable[], which cannot be cast to Place[], so the
        // elements are copied into a new Place array; arraycopy throws ArrayStoreException if an
        // element is not a Place.
        final Parcelable parcels[] = bundle.getParcelableArray(INTENT_ARRAY_EXTRAS_ID);
        if (parcels != null) {
            final Place places[] = new Place[parcels.length];
            System.arraycopy(parcels, 0, places, 0, places.length);
            return places;
        }
        return null;
    }

    public static boolean hasPlacesAttached(Intent intent) {
        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }
        return bundle.containsKey(INTENT_ARRAY_EXTRAS_ID);
    }

    /**
     * Converts a uri of the following scheme<br/>
     * geo:0,0?...<br/>
     * to a place<br/>
     * Parses all parameters on the new place.<br/>
     *
     * @param uri
     * @return the place, or null if the coordinates can't be parsed
     */
    public static Place getFromGeoUri(final Uri uri, final PlaceType type) {
        // For a URI such as geo:37.5,-122.1?n=Home, the scheme-specific part is 37.5,-122.1?n=Home
        // and is cut at the question mark to 37.5,-122.1.
        String schemeSpecific = uri.getSchemeSpecificPart();
        if (schemeSpecific.indexOf("?") > 0) {
            // We need to grab everything before the 0,0 in schemeSpecific, and the
            // part after the '?' will get trimmed when we get the query string
            schemeSpecific = schemeSpecific.substring(0, schemeSpecific.indexOf("?"));
        }
        // part should be 0,0
        final String part[] = schemeSpecific.split(",");
        double lat = 0;
        double lon = 0;
        try {
            // With fewer than two comma parts, latitude and longitude stay 0 and a place at 0,0 is
            // returned rather than null.
            if (part.length >= 2) {
                lat = Double.parseDouble(part[0]);
                lon = Double.parseDouble(part[1]);
            }
        } catch (final NumberFormatException e) {
            // There wasn't a valid lat/lon in the uri
            return null;
        }
        final Place place = new Place(type, lat, lon);
        final String query = uri.getQuery();
        return parseUriQuery(query, place);
    }

    /**
     * Reads the name from n, address lines from a1 to a4 and a phone from t; any other parameters
     * are accepted but ignored, and a null query returns the place unchanged.
     */
    private static Place parseUriQuery(String query, Place place) {
        if (query != null) {
            final UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            sanitizer.setAllowUnregisteredParamaters(true);
            sanitizer.registerParameter("n", UrlQuerySanitizer.getAllButNulLegal());
            sanitizer.registerParameter("a1", UrlQuerySanitizer.getAllButNulLegal());
            sanitizer.registerParameter("a2", UrlQuerySanitizer.getAllButNulLegal());
            sanitizer.registerParameter("a3", UrlQuerySanitizer.getAllButNulLegal());
            sanitizer.registerParameter("a4", UrlQuerySanitizer.getAllButNulLegal());
            sanitizer.registerParameter("t", UrlQuerySanitizer.getSpaceLegal());
            sanitizer.registerParameter("l", UrlQuerySanitizer.getSpaceLegal());
            sanitizer.parseQuery(query);
            String name = null;
            if (sanitizer.hasParameter("n")) {
                name = sanitizer.getValue("n");
            }
            // A non-empty n wins as the name; otherwise the first address line found becomes the
            // name.
            boolean pickAddressAsname = true;
            if (!TextUtils.isEmpty(name)) {
                place.setName(name);
                pickAddressAsname = false;
            }
            final Address address = new Address(Locale.getDefault());
            boolean addedAddressLine = false;
            // Look for all of the address lines (a1, a2, a3, ...)
            for (int i = 1; i < 5; ++i) {
                final String paramName = "a" + i;
                if (sanitizer.hasParameter(paramName)) {
                    String addressLine = sanitizer.getValue(paramName);
                    if (addressLine != null) {
                        address.setAddressLine(i - 1, addressLine);
                        if (pickAddressAsname) {
                            place.setName(addressLine);
                            addedAddressLine = true;
                            pickAddressAsname = false;
                        }
                    }
                }
            }
            if (sanitizer.hasParameter("t")) {
                address.setPhone(sanitizer.getValue("t"));
            }
            // addedAddressLine is set only when an address line supplied the name, so the address
            // and its phone are attached only in that case.
            if (addedAddressLine) {
                // Attach the address
                AddressAttribute.setAddress(place, address);
            }
        }
        return place;
    }

    /**
     * Returns the coordinates of the location formatted for display.
     * @param context
     * @return
     */
    public String formatCoords(final Context context) {
        // Converts the semicircle coordinates back to decimal degrees before handing them to the
        // formatter.
        return new CoordinatesFormatter(context).getFormattedLatLon(SemicircleMath.semicircleToDecmal(getLat()), SemicircleMath.semicircleToDecmal(getLon()));
    }

    /**
     * Uses the trimmed full address when it is non-empty; otherwise it uses the formatted
     * coordinates if allowed, or returns an empty string.
     */
    public String getDisplayString(final Context context, final boolean showLatLonIfAddressUnavailable) {
        final StringBuilder stripName = new StringBuilder();
        String displayAddress = null;
        if (AddressAttribute.hasAddress(this)) {
            // formatAddress runs on this place before getFullAddress reads the full address from
            // it.
            AddressFormatter.formatAddress(this);
            displayAddress = AddressFormatter.getFullAddress(this).trim();
        }
        if (!TextUtils.isEmpty(displayAddress)) {
            stripName.append(displayAddress);
        } else if (showLatLonIfAddressUnavailable) {
            stripName.append(formatCoords(context));
        }
        return stripName.toString();
    }

    public String getDisplayString(final Context context) {
        return getDisplayString(context, true);
    }

    /**
     * Prefers the stored display phone number; otherwise it formats the address phone with
     * PhoneNumberUtils, and it returns null when both are empty.
     */
    public String getDisplayPhone() {
        String phone = null;
        if (AddressAttribute.hasAddress(this)) {
            phone = AddressAttribute.getAddress(this).getPhone();
        }
        final String displayPhone = AddressAttribute.getDisplayPhoneNumber(this);
        if (displayPhone != null && displayPhone.length() > 0) {
            phone = displayPhone;
        } else if (!TextUtils.isEmpty(phone)) {
            phone = PhoneNumberUtils.formatNumber(phone);
        } else {
            phone = null;
        }
        return phone;
    }

    public String getDisplayStringWithName(final Context context) {
        // The name goes on the first line and the display string on the second; a missing name
        // leaves the first line empty.
        StringBuilder displayString = new StringBuilder(getName());
        displayString.append("\n");
        displayString.append(getDisplayString(context));
        return displayString.toString();
    }

    public String getSubtitle() {
        Address a = AddressAttribute.getAddress(this);
        String subtitle = null;
        // The type chooses the subtitle source: city and region for addresses and intersections,
        // locality with a region for airports, and an address-based fallback chain for all other
        // types.
        switch (mType) {
            case CITY:
                //TODO: Implement me
                return null;
            case ADDRESS:
            case INTERSECTION:
                subtitle = AddressFormatter.getCityRegion(this);
                return subtitle;
            case AIRPORT:
                if (a == null) {
                    return null;
                }
                String region = null;
                // The admin area is preferred as the region, and the country name is used only
                // when the admin area is empty; locality Wichita with admin area Kansas gives
                // "Wichita, Kansas".
                if (TextUtils.isEmpty(a.getAdminArea())) {
                    region = a.getCountryName();
                } else {
                    region = a.getAdminArea();
                }
                if (!TextUtils.isEmpty(region)) {
                    subtitle = a.getLocality() + ", " + region;
                } else {
                    subtitle = a.getLocality();
                }
                return subtitle;
            // TODO: Implement all of these cases
            case CONTACT:
            case COORDINATE:
            case DIRECT_RES:
            case FACEBOOK:
            case FOURSQUARE:
            case LOCAL_SEARCH:
            case PROXIMITY_POINT:
            case SUGGESTION:
            case TRAFFIC:
            case TRANSIT_CHANGE:
            case TRANSIT_STOP:
            case UNKNOWN:
            case WIKIPEDIA:
            case POI:
            default:
                if (a != null) {
                    subtitle = a.getAddressLine(0);
                    if (subtitle != null && subtitle.length() > 0) {
                        return subtitle;
                    }
                    subtitle = a.getThoroughfare();
                    if (subtitle != null && subtitle.length() > 0) {
                        return subtitle;
                    }
                    subtitle = AddressFormatter.getCityRegion(this);
                    if (subtitle != null && subtitle.length() > 1) {
                        return subtitle;
                    }
                }
        }
        return null;
    }

    public int getLat() {
        return mLat;
    }

    public double getDecimalLat() {
        return SemicircleMath.semicircleToDecmal(mLat);
    }

    public int getLon() {
        return mLon;
    }

    public double getDecimalLon() {
        return SemicircleMath.semicircleToDecmal(mLon);
    }

    /**
     * Never returns null; an unset name comes back as the empty string.
     */
    public String getName () {
        String name = "";
        if (mName != null) {
            name = mName;
        }
        return name;
    }

    /**
     * Also copies the name into the attached address's feature name when an address is already
     * attached, so the address matches the place name.
     */
    public void setName (final String name) {
        Address a = AddressAttribute.getAddress(this);
        if (a != null) {
            a.setFeatureName(name);
        }
        mName = name;
    }

    /**
     * @return Always returns 0.
     */
    public float getDisplayRating() {
        float rating = 0;
        return rating;
    }

    public Bundle getAttributes() {
        Log.d("Place.getAttributes", "fix this");
        return mAttributes;
    }

    /**
     * Replaces the whole attribute bundle, including any data the attribute helpers stored in the
     * old one.
     */
    public void setAttributes(final Bundle attributes) {
        mAttributes = attributes;
    }

    /**
     * Layout: version int, type name, name flag with the name, latitude, longitude, then flagged
     * groups for the address, local search data, transit stop ids, social network id and rating,
     * in that order.
     */
    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Write the version here
        out.writeInt(6);
        out.writeUTF(getType().name());
        // An empty name is written as a false flag, so after a round trip it comes back as null.
        if (!TextUtils.isEmpty(mName)) {
            out.writeBoolean(true);
            out.writeUTF(mName);
        } else {
            out.writeBoolean(false);
        }
        out.writeInt(getLat());
        out.writeInt(getLon());
        if (AddressAttribute.hasAddress(this)) {
            out.writeBoolean(true);
            Address address = AddressAttribute.getAddress(this);
            // Each missing address field is written as an empty string so the reader always reads
            // the same number of strings; after a round trip those fields become empty strings,
            // not null.
            String language = address.getLocale().getLanguage();
            if (!TextUtils.isEmpty(language)) {
                out.writeUTF(language);
            } else {
                out.writeUTF("");
            }
            String adminArea = address.getAdminArea();
            if (!TextUtils.isEmpty(adminArea)) {
                out.writeUTF(adminArea);
            } else {
                out.writeUTF("");
            }
            String countryCode = address.getCountryCode();
            if (!TextUtils.isEmpty(countryCode)) {
                out.writeUTF(countryCode);
            } else {
                out.writeUTF("");
            }
            String countryName = address.getCountryName();
            if (!TextUtils.isEmpty(countryName)) {
                out.writeUTF(countryName);
            } else {
                out.writeUTF("");
            }
            String locality = address.getLocality();
            if (!TextUtils.isEmpty(locality)) {
                out.writeUTF(locality);
            } else {
                out.writeUTF("");
            }
            // The highest line index is written before the lines; an address with no lines has
            // index -1, so no lines are written and the reader's loop also runs zero times.
            out.writeInt(address.getMaxAddressLineIndex());
            for (int i = 0; i <= address.getMaxAddressLineIndex(); ++i) {
                String line = address.getAddressLine(i);
                if (!TextUtils.isEmpty(line)) {
                    out.writeUTF(line);
                } else {
                    out.writeUTF("");
                }
            }
            String phone = address.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                out.writeUTF(phone);
            } else {
                out.writeUTF("");
            }
            String displayPhone = AddressAttribute.getDisplayPhoneNumber(this);
            if (!TextUtils.isEmpty(displayPhone)) {
                out.writeUTF(displayPhone);
            } else {
                out.writeUTF("");
            }
            String zip = address.getPostalCode();
            if (!TextUtils.isEmpty(zip)) {
                out.writeUTF(zip);
            } else {
                out.writeUTF("");
            }
            String city = address.getSubAdminArea();
            if (!TextUtils.isEmpty(city)) {
                out.writeUTF(city);
            } else {
                out.writeUTF("");
            }
            String streetName = address.getThoroughfare();
            if (!TextUtils.isEmpty(streetName)) {
                out.writeUTF(streetName);
            } else {
                out.writeUTF("");
            }
            String url = address.getUrl();
            if (!TextUtils.isEmpty(url)) {
                out.writeUTF(url);
            } else {
                out.writeUTF("");
            }
        } else {
            out.writeBoolean(false);
        }
        if (LocalSearchAttribute.hasData(this)) {
            out.writeBoolean(true);
            String description = LocalSearchAttribute.getDescription(this);
            if (!TextUtils.isEmpty(description)) {
                out.writeUTF(description);
            } else {
                out.writeUTF("");
            }
            String email = LocalSearchAttribute.getEmail(this);
            if (!TextUtils.isEmpty(email)) {
                out.writeUTF(email);
            } else {
                out.writeUTF("");
            }
            String hours = LocalSearchAttribute.getHours(this);
            if (!TextUtils.isEmpty(hours)) {
                out.writeUTF(hours);
            } else {
                out.writeUTF("");
            }
            String link = LocalSearchAttribute.getLink(this);
            if (!TextUtils.isEmpty(link)) {
                out.writeUTF(link);
            } else {
                out.writeUTF("");
            }
            String reportLink = LocalSearchAttribute.getReportLink(this);
            if (!TextUtils.isEmpty(reportLink)) {
                out.writeUTF(reportLink);
            } else {
                out.writeUTF("");
            }
            String url = LocalSearchAttribute.getUrl(this);
            if (!TextUtils.isEmpty(url)) {
                out.writeUTF(url);
            } else {
                out.writeUTF("");
            }
        } else {
            out.writeBoolean(false);
        }
        int nodeId = TransitStopAttribute.getNodeId(this);
        int mapId = TransitStopAttribute.getMapId(this);
        // The transit group is written only when both ids are non-zero, so a stop with a zero node
        // or map id is stored as absent.
        if (nodeId != 0 && mapId != 0) {
            out.writeBoolean(true);
            out.writeInt(nodeId);
            out.writeInt(mapId);
        } else {
            out.writeBoolean(false);
        }
        if (SocialAttribute.hasNetworkId(this)) {
            out.writeBoolean(true);
            out.writeUTF(SocialAttribute.getNetworkId(this));
        } else {
            out.writeBoolean(false);
        }
        if (RatingAttribute.hasRating(this)) {
            out.writeBoolean(true);
            out.writeFloat(RatingAttribute.getRating(this));
        } else {
            out.writeBoolean(false);
        }
        // Flushes the data stream into the byte buffer before taking its contents, so no buffered
        // bytes are lost.
        out.flush();
        bytes.flush();
        byte [] ret = bytes.toByteArray();
        out.close();
        bytes.close();
        return ret;
    }

    /**
     * Reads the format written by toByteArray, using the leading version number to skip fields
     * that older writers did not include.
     */
    public static Place createFromByteArray(byte[] data) throws IOException {
        ByteArrayInputStream bytes = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bytes);
        int version = in.readInt();
        final PlaceType type;
        // Versions before 3 carried no type, so those places are read back as UNKNOWN.
        if (version >= 3) {
            type = PlaceType.valueOf(in.readUTF());
        } else {
            type = PlaceType.UNKNOWN;
        }
        final String name;
        // From version 4 the name has a presence flag; earlier data always holds a name string.
        if (version >= 4) {
            if (in.readBoolean()) {
                name = in.readUTF();
            } else {
                name = null;
            }
        } else {
            name = in.readUTF();
        }
        int latitude = in.readInt();
        int longitude = in.readInt();
        Place place = new Place(type, latitude, longitude);
        place.setName(name);
        // The address fields are read in exactly the order toByteArray writes them, starting with
        // the locale language.
        if (in.readBoolean()) {
            String language = in.readUTF();
            Locale locale = new Locale(language);
            Address address = new Address(locale);
            String adminArea = in.readUTF();
            address.setAdminArea(adminArea);
            String countryCode = in.readUTF();
            address.setCountryCode(countryCode);
            String countryName = in.readUTF();
            address.setCountryName(countryName);
            String locality = in.readUTF();
            address.setLocality(locality);
            int maxAddressLineIndex = in.readInt();
            // Reads maxAddressLineIndex plus one lines, so index 2 reads three lines and -1 reads
            // none.
            for (int i = 0; i <= maxAddressLineIndex; ++i) {
                String line = in.readUTF();
                address.setAddressLine(i, line);
            }
            String phone = in.readUTF();
            address.setPhone(phone);
            String displayPhone = in.readUTF();
            // The display phone is stored as a place attribute rather than in the Address, which
            // matches how toByteArray fetches it.
            AddressAttribute.setDisplayPhoneNumber(place, displayPhone);
            String zip = in.readUTF();
            address.setPostalCode(zip);
            String city = in.readUTF();
            address.setSubAdminArea(city);
            String streetName = in.readUTF();
            address.setThoroughfare(streetName);
            String url = in.readUTF();
            address.setUrl(url);
            // The address is attached only after all its fields are filled.
            AddressAttribute.setAddress(place, address);
        }
        if (in.readBoolean()) {
            String description = in.readUTF();
            LocalSearchAttribute.setDescription(place, description);
            String email = in.readUTF();
            LocalSearchAttribute.setEmail(place, email);
            String hours = in.readUTF();
            LocalSearchAttribute.setHours(place, hours);
            String link = in.readUTF();
            LocalSearchAttribute.setLink(place, link);
            String reportLink = in.readUTF();
            LocalSearchAttribute.setReportLink(place, reportLink);
            String url = in.readUTF();
            LocalSearchAttribute.setUrl(place, url);
        }
        // Transit ids exist only from version 2; for older data the next bytes belong to no
        // further group.
        if (version >= 2) {
            if (in.readBoolean()) {
                int nodeId = in.readInt();
                int mapId = in.readInt();
                TransitStopAttribute.setNodeId(place, nodeId);
                TransitStopAttribute.setMapId(place, mapId);
            }
        }
        if (version >= 5) {
            if (in.readBoolean()) {
                String networkId = in.readUTF();
                SocialAttribute.setNetworkId(place, networkId);
            }
        }
        // The rating group is the last one written in version 6, so the stream should be exhausted
        // after it.
        if (version >= 6) {
            if (in.readBoolean()) {
                float rating = in.readFloat();
                RatingAttribute.setRating(place, rating);
            }
        }
        in.close();
        bytes.close();
        return place;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals; the attribute bundle is left out, so places that
        // differ only in attributes are equal and hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + mLat;
        result = prime * result + mLon;
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Place other = (Place) obj;
        if (mLat != other.mLat) {
            return false;
        }
        if (mLon != other.mLon) {
            return false;
        }
        // A null name equals only another null name; a null name and an empty name are not equal
        // even though getName returns the empty string for both.
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        return mType == other.mType;
    }
}
