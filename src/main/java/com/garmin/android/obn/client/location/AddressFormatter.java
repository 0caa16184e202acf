/*
 * Builds a place's full-address and city-region strings by putting an android Address's fields
 * into per-country templates, then caches both strings in the place's attributes so later reads
 * skip the work. The four static rule maps are handed to AddressFormatReader.parseXmlFile on every
 * formatAddress call, and all callers share them under the class lock that formatAddress takes.
 * getFullAddress and getCityRegion format lazily, only when their key is absent.
 */
package com.garmin.android.obn.client.location;

import android.location.Address;
import android.text.TextUtils;

import com.garmin.android.obn.client.location.attributes.AddressAttribute;

import java.util.HashMap;

/**
 * Formats the address of a {@link Place} by the per-country rules of R.xml.country_address_format,
 * which {@link AddressFormatReader} reads.
 */
class AddressFormatter {
    private static final String DEFAULT_COUNTRY = "DEFAULT";
    private static final String FULL_ADDRESS_ID = "address.format.full";
    private static final String CITY_REGION_ID = "address.format.cityRegion";

    private static final HashMap<String, String> sFullAddressRules = new HashMap<String, String>();
    private static final HashMap<String, String> sCityRegionRules = new HashMap<String, String>();
    private static final HashMap<String, String> sSummaryRules = new HashMap<String, String>();
    private static final HashMap<String, String> sStreetRules = new HashMap<String, String>();

    private AddressFormatter() {
    }

    /**
     * Formats the place's address into its full address and city-region strings and keeps them in
     * the place's attributes.
     */
    static synchronized void formatAddress(Place place) {
        AddressFormatReader.parseXmlFile(sFullAddressRules, sCityRegionRules, sSummaryRules, sStreetRules);
        Address address = AddressAttribute.getAddress(place);
        String full = "";
        String cityRegion = "";
        if (address != null) {
            full = apply(rule(sFullAddressRules, address), address);
            // Empty when there is no country or DEFAULT rule, or when every field the template
            // uses is empty.
            if (full.length() == 0) {
                // No structured fields: the address lines are the address.
                StringBuilder lines = new StringBuilder();
                // getMaxAddressLineIndex is -1 when there are no lines, so the loop does not run
                // and full stays "". Lines "1 Main St", "" and "Springfield" give "1 Main St,
                // Springfield".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (!TextUtils.isEmpty(address.getAddressLine(i))) {
                        lines.append(lines.length() > 0 ? ", " : "").append(address.getAddressLine(i));
                    }
                }
                full = lines.toString();
            }
            // City-region has no address-line fallback, so it can stay "".
            cityRegion = apply(rule(sCityRegionRules, address), address);
        }
        // Both keys are written even for a null address, so the getters do not format the same
        // place again.
        place.getAttributes().putString(FULL_ADDRESS_ID, full);
        place.getAttributes().putString(CITY_REGION_ID, cityRegion);
    }

    /** @return the full address, never null. */
    static String getFullAddress(Place place) {
        // containsKey, not an empty check: a stored "" still counts as formatted.
        if (!place.getAttributes().containsKey(FULL_ADDRESS_ID)) {
            formatAddress(place);
        }
        return place.getAttributes().getString(FULL_ADDRESS_ID, "");
    }

    /** @return the city and region, "" when the place has none. */
    static String getCityRegion(Place place) {
        if (!place.getAttributes().containsKey(CITY_REGION_ID)) {
            formatAddress(place);
        }
        return place.getAttributes().getString(CITY_REGION_ID, "");
    }

    private static String rule(HashMap<String, String> rules, Address address) {
        // The country code is upper-cased before the lookup, so "us" finds the "US" rule; a null
        // code goes straight to the DEFAULT rule.
        String rule = address.getCountryCode() == null ? null : rules.get(address.getCountryCode().toUpperCase());
        if (rule == null) {
            rule = rules.get(DEFAULT_COUNTRY);
        }
        // With no rule at all the template is "", and apply turns that into "".
        return rule == null ? "" : rule;
    }

    private static String apply(String rule, Address address) {
        // Example with house and state empty: "{house} {street}, {city}, {state} {zip}" becomes "
        // Main St, Springfield,  62701", then the regexes collapse the spaces and repeated commas
        // and strip the edges, giving "Main St, Springfield, 62701".
        String formatted = rule.replace("{house}", value(address.getSubThoroughfare()))
                .replace("{street}", value(address.getThoroughfare()))
                .replace("{city}", value(address.getLocality()))
                .replace("{county}", value(address.getSubAdminArea()))
                .replace("{state}", value(address.getAdminArea()))
                .replace("{zip}", value(address.getPostalCode()))
                .replace("{country}", value(address.getCountryName()));
        // Drop the separators that empty fields leave behind.
        return formatted.replaceAll(" +", " ").replaceAll("( ?, ?)+", ", ")
                .replaceAll("^[ ,]+|[ ,]+$", "").trim();
    }

    private static String value(String field) {
        // A null field becomes "", so no "null" text reaches the output.
        return field == null ? "" : field.trim();
    }
}
