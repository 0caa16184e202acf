/*
 * Turns free-text location strings into Address lists off the UI thread, trying each input string
 * in turn until one yields a result. For each string it first reads a literal "lat,lng" pair, then
 * asks the platform Geocoder, retries with a trailing parenthesised part removed, and finally
 * calls the Google geocoding web service and parses its JSON reply into Address objects. The
 * Context passed to the constructor serves both the Geocoder and the resource lookup for the web
 * request.
 */
package com.garmin.android.apps.phonelink.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.garmin.android.apps.autoplus.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocoderTask extends AsyncTask<String, String, List<Address>>{
    
    private final static String TAG = GeocoderTask.class.getSimpleName();
    /**
     * Kept for the task's whole life; used to build the Geocoder and to read the string resource
     * added to the web request.
     */
    private final Context mContext;
    
    /**
     * Returns null instead of throwing when the text is not a number, so callers can test for
     * failure; only the part before the first space is parsed, so " 52.5 N" is trimmed to "52.5
     * N", cut to "52.5" and gives 52.5.
     */
    private static Double toDouble(String value) {
        double retValue = 0;
        value = value.trim();
        
        int idx = value.indexOf(" ");
        if (idx > 0) {
            value = value.substring(0, idx);
        }
        try {
            retValue = new Double(value).doubleValue();
            return retValue;
        } catch (Exception e) {
            return null;
        }
    }
    
	public GeocoderTask(Context context) {
		mContext = context;
	}

    @Override
    protected List<Address> doInBackground(String... locations) {
        List<Address> addressList = null;
            
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        
        // Inputs are tried in order and the first non-empty result wins; null or empty strings are
        // skipped, and an exception on one input is logged so the loop moves on to the next.
        for (String location : locations) {
            if (location != null && location.length() > 0) {
                try {
                   publishProgress(location);
                   // A literal coordinate pair skips all geocoding: "48.1,11.6" returns at once a
                   // one-element list whose Address holds only latitude and longitude.
                   Location l = extractLocationDirect(location);
                   if (l != null) {
                       Address a = new Address(Locale.getDefault());
                       a.setLatitude(l.getLatitude());
                       a.setLongitude(l.getLongitude());
                       addressList = new ArrayList<Address>();
                       addressList.add(a);
                       return addressList;
                   } 
                   addressList = geocoder.getFromLocationName(location, 10);
                   if (addressList == null || addressList.isEmpty()) {
                       int idx = location.indexOf(" (");
                       // The suffix is dropped only when " (" starts after index 0 and a ")"
                       // follows it, so "Central Station (north exit)" is retried as "Central
                       // Station"; text with no closing parenthesis is left as is.
                       if ((idx > 0) && (location.indexOf(")", idx + 1)) > idx){
                           location = location.substring(0, idx).trim();
                           addressList = geocoder.getFromLocationName(location, 10);
                       }
                   }
                   if (addressList == null || addressList.isEmpty()) {
                       // The web service is reached only when the Geocoder found nothing, and it
                       // receives the shortened string if the retry above changed it.
                       addressList = getLatLngGeocodingAPI(location, 10);
                   }
                   if (addressList != null && addressList.size() > 0) {
                       return addressList;
                   }
                } catch (Exception e) {
                   Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        return null;
    }
    
    /**
     * Returns null, not an empty list, when the request fails or no result has a location; a
     * failed request leaves sb empty, and parsing "" throws a JSONException that is caught below.
     */
    private List<Address> getLatLngGeocodingAPI(String location, int limit) {
        InputStream is = null;
        String encodeAddress = EncodingUtil.encodeURIComponent(location);
        String keyString = mContext.getString(R.string.map_geocoding_apikey);
        // The base URL can be replaced through the system property "phonelink.geocoding.url"; the
        // address is URI-encoded and the default locale string, such as en_US, is sent as the
        // language.
        String googleMapsUrl = System.getProperty("phonelink.geocoding.url", "https://maps.googleapis.com/maps/api/geocode/json") + "?address=" + encodeAddress + "&key=" + keyString + "&language=" + Locale.getDefault().toString();
        HttpGet httpGet = new HttpGet(googleMapsUrl);
        HttpClient httpClient = new DefaultHttpClient();
        StringBuilder sb = new StringBuilder();
        
        try {
            HttpResponse response = null;
            response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"));
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getLatLngGeocodingAPI(): HTTP exception = " + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.e(TAG, "getLatLngGeocodingAPI(): close exception = " + e.toString());
                }
            }
            // Runs in finally, so the client is shut down after every call whether or not the
            // request succeeded.
            httpClient.getConnectionManager().shutdown();
        }
        
        List<Address> addressList = null;  
        try {
            JSONObject jObject = new JSONObject(sb.toString());
            JSONArray results = jObject.getJSONArray("results");
            if (results != null) {
                // Stops at limit even if more results arrive: with limit 10 and 12 results, 10
                // Addresses are built.
                for (int i = 0; i < results.length() && i < limit;i++ ) {
                    JSONObject latlng = null;
                    if (results.getJSONObject(i).getJSONObject("geometry") != null) {
                        latlng = results.getJSONObject(i).getJSONObject("geometry").getJSONObject("location");
                    }
                    if (latlng != null) {
                        double lat = latlng.getDouble("lat");
                        double lng = latlng.getDouble("lng");
                        Address address = new Address(Locale.getDefault());
                        address.setLatitude(lat);
                        address.setLongitude(lng);
                        if (results.getJSONObject(i).has("formatted_address")) {
                            address.setAddressLine(0, results.getJSONObject(i).getString("formatted_address"));
                        }
                        if (addressList == null) {
                            addressList = new ArrayList<Address>();
                        }
                        addressList.add(address);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "getLatLngGeocodingAPI(): JSON exception = " + e.toString());
        }
        return addressList;
    }
    
    /**
     * Only the first two comma-separated parts are read; extra parts are ignored. "52.5,13.4,x"
     * gives 52.5 / 13.4; numbers out of latitude or longitude range, such as house numbers and
     * postcodes, give null.
     */
    private Location extractLocationDirect(String location) {
        String[] splitLocation = location.split(",");
        if (splitLocation.length >= 2) {
            Double lat = toDouble(splitLocation[0]);
            Double lng = toDouble(splitLocation[1]);
            if (lat != null && lng != null && Math.abs(lat) <= 90 && Math.abs(lng) <= 180) {
                Location l = new Location("extract");
                l.setLatitude(lat);
                l.setLongitude(lng);
                return l;
            }
        }
        return null;
    }
}
