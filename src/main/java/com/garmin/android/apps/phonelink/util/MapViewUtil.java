package com.garmin.android.apps.phonelink.util;

import android.location.Location;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * Utilities for dealing with the MapView class and its related items.
 *
 */
public class MapViewUtil {
    private final static String TAG = MapViewUtil.class.getSimpleName();
    
    /**
     * Parses a string of form "vid&lat&lon&name=xxx" into a
     * Location object. The missing altitude parameter is filled with a
     * value of 0.
     * @param point the string to parse
     * @return the resulting Location object
     */
    public static Location parsePoiString(String point) {
        // line divided by "&" in several parts:
        // parts[0] = vid, parts[1] = lat, parts[2] = lon, part[3] = name
        Location location = null;
        // Null input or fewer than three '&' parts gives null.
        if (null != point) {
            String[] parts = point.split("&");
            if (parts.length >= 3) {
                try {
                    if (parts.length >= 4) {
                        // The provider is the text after the first '=' in the fourth part, so
                        // "name=Cafe" gives "Cafe". Without '=', indexOf returns -1 and the whole
                        // part is used.
                        location = new Location(parts[3].substring(parts[3].indexOf("=")+1));
                    } else {
                        location = new Location("");
                    }
                } catch (Exception e) {
                    location = new Location("");
                }
                try {
                    // Cleaning keeps only digits, '.' and '-', so "47.5N" parses as 47.5. A part
                    // with no digits becomes "", Double.valueOf throws, and the result is null.
                    location.setLatitude(Double.valueOf(cleanDoubleString(parts[1])));
                    location.setLongitude(Double.valueOf(cleanDoubleString(parts[2])));
                } catch (NumberFormatException e) {
                    location = null;
                    Log.e(TAG,e.getMessage(),e);
                }
            }
        }
        return location;
    }
    
    /**
     * Parses "lat,lon[,alt]" with provider "explicit". If any of the first three fields fails to
     * parse, the result is null.
     */
    public static Location parseLocation(String point) {
        Location location = null;
        if (point != null) {
            //latitude, longitude, altitude;
            String[] parts = point.split(",");
            if (parts.length >= 2) {
                location = new Location("explicit");
                try {
                    location.setLatitude(Double.valueOf(cleanDoubleString(parts[0])));
                    location.setLongitude(Double.valueOf(cleanDoubleString(parts[1])));
                    if (parts.length >= 3) {
                        location.setAltitude(Double.valueOf(cleanDoubleString(parts[2])));
                    }
                } catch (NumberFormatException e) {
                    location = null;
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        return location;
    }
    
    /**
     * strips the string of anything but numbers, periods, and negative sign.
     * @param doubleStr the candidate number string
     * @return the cleaned-up string
     */
    private static String cleanDoubleString(String doubleStr) {
        // "-12.3°" gives "-12.3". Every '-' and '.' is kept wherever it appears, so the result may
        // still fail to parse.
        String cleaned = "";
        doubleStr = doubleStr.trim();
        int len = doubleStr.length();
        for (int i = 0; i < len ; i++) {
            char c = doubleStr.charAt(i);
            if (Character.isDigit(c) ||
                c == '.'             ||
                c == '-') {
                cleaned += c;
            }
        }
        return cleaned;
    }
    
    static public String toLocationString(Location l) {
    	if (l!=null){
    		return toLocationString(l.getLatitude(),l.getLongitude());
    	} else {
    		return null;
    	}
    }
    
    /**
     * Requires a comma. Values are parsed without cleaning and with provider "", which is the
     * counterpart of toLocationString.
     */
    static public Location fromLocationString(String locationString) {
    	if (locationString==null || !locationString.contains(",")){
    		return null;
    	} else {
    		String[] values = locationString.trim().split(",");
    		Location location = new Location("");
    		location.setLatitude(Double.valueOf(values[0]));
    		location.setLongitude(Double.valueOf(values[1]));
    		return location;
    	}
    }

    
    /**
     * Locale.US keeps '.' as the decimal separator, so the comma stays the only field separator.
     * %f prints six decimals: 48.1, 11.6 gives "48.100000,11.600000".
     */
    static public String toLocationString(double latitude,double longitude) {
        return String.format(Locale.US,"%f,%f", 
                latitude,longitude);
    }
    
    /**
     * URL encodes parameters of a Map request.
     * @param uri incoming request
     * @return the request with its query values encoded
     */
    public static String encodeUri(String uri) {
        // The URI is rewritten only when it has a space and a '?' after index 0; otherwise it is
        // returned unchanged. A pair is split at its first '=' only, so an empty value or one
        // holding '=' is kept; query pairs without '=' are dropped from the result.
        if (uri.indexOf(" ") > 0) {
	        int codeIndex = uri.indexOf("?");
	        if (codeIndex > 0) {
	        	String out = "";
	        	String temp = uri.substring(codeIndex + 1);
	            String[] query = temp.split("&");
	            for(int i = 0; i < query.length; i++) {
	            	String [] mValParts   = query[i].split("=", 2);
	            	if (mValParts.length == 2) {
	            		// encode the value so spaces and reserved characters don't break the url
	            		out += String.format("%s=%s",mValParts[0],URLEncoder.encode(mValParts[1]));
	            		// add the & back in, since the split removed it.
	            		if (i < query.length - 1) {
	            			out += "&";
	            		}
	            	}
	            }
	            // The path before '?' is kept as it is; only the query part is rebuilt.
	            uri = uri.substring(0, codeIndex) + "?" + out;
	        }
        }
        return uri;
    }
}
