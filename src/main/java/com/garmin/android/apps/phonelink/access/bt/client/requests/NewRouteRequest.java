/*
 * Builds the body of a POST to the new-route path. Places are collected with add, and each becomes
 * one line of URL-encoded lat and lon parameters, plus a name parameter when present, ending in
 * CRLF. SppClientRequest wraps that body into the full request text.
 */
package com.garmin.android.apps.phonelink.access.bt.client.requests;

import android.util.Log;

import com.garmin.android.obn.client.location.Place;

import java.util.ArrayList;

public class NewRouteRequest extends SppClientRequest {
	
    private static final String NEW_ROUTE = "new-route";
    private final ArrayList<Place> mRoutes;

    public NewRouteRequest() {
       super(NEW_ROUTE, METHOD_POST, SPP_HOST);
       mRoutes = new ArrayList<Place>();
    }

    /**
     * Produces lines like lat=<lat>&lon=<lon>&name=<name>, with each value URL-encoded, so a name
     * "Home Base" is sent as name=Home+Base. A null name drops the whole name parameter.
     */
    protected static String flatten(Place place) {
        StringBuilder sb = new StringBuilder();
        String lat = "";
        try {
            lat = String.valueOf(place.getLat());
        } catch (Exception e) {
            lat = String.format("%d", place.getLat());
            Log.e("NewRouteRequest","lat error:" + e.toString());
        }
        String lon = "";
        try {
            lon = String.valueOf(place.getLon());
        } catch (Exception e) {
            lon = String.format("%d", place.getLon());
            Log.e("NewRouteRequest","lat error:" + e.toString());            
        }
        sb.append(String.format("%s=", ParamNames.LAT)).append(encode(lat));
        sb.append("&").append(String.format("%s=", ParamNames.LON)).append(encode(lon));
        if(place.getName() != null){
            sb.append("&").append(String.format("%s=", ParamNames.NAME)).append(encode(place.getName()));
        }
        return sb.toString();
    }

    /**
     * Returns this so calls can be chained. Places are sent in the order added, and duplicates are
     * kept.
     */
    public NewRouteRequest add(Place place) {
        mRoutes.add(place);
        return this;
    }
    
    /**
     * Only LAT, LON and NAME are used by this request.
     */
    public class ParamNames {
        public static final String LAT = "lat";
        public static final String LON = "lon";
        public static final String CATEGORY = "cat";
        public static final String ADDRESS = "addr";
        public static final String NAME = "name";
        public static final String UNIT_ID = "unit-identifier";
        public static final String PHONE = "phone";
     }   

	@Override
    public String getRequestBody() {
        // With no places added the body is empty, and toRawString then sends no Content-Length
        // header.
        StringBuilder sb = new StringBuilder();
        for (Place place : mRoutes) {
            sb.append(flatten(place)).append(CRLF);
        }
        return sb.toString();
    }
	

}
