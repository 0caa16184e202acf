package com.garmin.android.apps.phonelink.bussiness.communication;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.garmin.android.apps.autoplus.AutoPlusMainActivity;
import com.garmin.android.apps.autoplus.AutoplusApplication;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.apps.phonelink.access.bt.client.requests.NewRouteRequest;
import com.garmin.android.apps.phonelink.access.btlink.request.ClientRequest;
import com.garmin.android.apps.phonelink.access.btlink.util.URLShortener;
import com.garmin.android.apps.phonelink.model.PndLocationItem;
import com.garmin.android.apps.phonelink.util.GeocoderTask;
import com.garmin.android.apps.phonelink.util.MapViewUtil;
import com.garmin.android.lib.cupidlib.SendMsg;
import com.garmin.android.obn.client.location.Place;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Parses shared locations and sends them to GTN.
 */
public class NavigationManager {

    //a tag for debugging.
    private static final String TAG = NavigationManager.class.getSimpleName();

    // Tag for getting link.
    private static final String MAP_URLCONTENT_TAG = "spotlight";

    // Singleton instance.
    private static NavigationManager mManager;

    /**
     * Message switch for response timeout.
     */
    private static final int MSG_RESPONSE_TIMEOUT = 1001;

    /**
     * A timeout value used to wait for the response from GTN for any request.
     * If there is no response got from GTN in this period of time, warn user that the message couldn't be sent.
     */
    private static final long RESPONSE_TIMEOUT = 5000l;

    // Plain text format
    private static final String PLAIN_TEXT_FORMAT = "text/plain";

    // restrict the number of tries to get coordinates from URL content
    private static final int URL_FETCH_TRIES =  3;

    // Format used for geo coordinate strings parsed from "geo:" intents.
    private static String sGeoLocationFormat = "GEO:%s";

    /**
     * Handles the response timeout for requests to GTN.
     */
    private final Handler mSppResponseHandler = new Handler(new Handler.Callback() {
        // msg.obj may carry the listener to notify; the toast is shown whether or not one is
        // given. Returning false leaves the message to the Handler's own handleMessage as well.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_RESPONSE_TIMEOUT) {
                if (msg.obj != null && msg.obj instanceof LocationSenderListener) {
                    LocationSenderListener listener = (LocationSenderListener) msg.obj;
                    listener.onLocationSendFail();
                }
                Toast.makeText(AutoplusApplication.getAppContext(), R.string.toast_failed_to_send_location, Toast.LENGTH_SHORT)
                        .show();
            }
            return false;
        }
    });

    /**
     * Created lazily on the first call.
     */
    public static NavigationManager getInstance(){
        if (mManager == null) {
            mManager = new NavigationManager();
        }
        return mManager;
    }

    private NavigationManager() {
    }

    /**
     * Returns the address information from an "geo:" or "geo:0,0?=" intent response.
     *
     * @param urlString Intent response.
     * @return address or null.
     */
    private String parseGeoAddress(String urlString) {
        // A "geo:0,0" prefix carries no real position, so the address is taken from the "q="
        // parameter; e.g. "geo:0,0?q=1+Main+St" decodes to "1 Main St". Without "q=" the result is
        // null, since the "geo:" branch below is not tried.
        if (urlString.toLowerCase().startsWith("geo:0,0")) {
            int i = urlString.indexOf("q=");
            if (i > 0) {
                urlString = urlString.substring(i + "q=".length()).trim();
                if (urlString.indexOf(" ") != -1) {
                    //Maybe plus sign is not escaped from "q=" parameter from the uri, which will be decoded to a SPACE.
                    //So here we replace space with '+' before the decode.
                    urlString = urlString.replaceAll(" ", "+");
                    return URLDecoder.decode(urlString);
                } else {
                    return URLDecoder.decode(urlString);
                }
            }
        } else if (urlString.toLowerCase().startsWith("geo:")) {
            // Everything after "geo:" is kept and put into the geo location format.
            String geoPrefix = urlString.substring(4, urlString.length());
            // The rest after "geo:" is kept as is, including any query; e.g. "geo:48.85,2.35?z=10"
            // gives "GEO:48.85,2.35?z=10".
            return String.format(sGeoLocationFormat, geoPrefix);
        }
        return null;
    }

    /**
     * Uses GeocoderTask to take an address and use the Android Geocoder to get a list of possible Addresses or locations.
     * This method does not send the address to the nav app.
     *
     * @param address The address to be Geocoded.
     * @param currentListener LocationSenderListener notified with the result.
     */
    private void geocodeLocation(final String address, final LocationSenderListener currentListener) {
        // A null address produces no listener callback at all.
        if (address != null) {
            GeocoderTask task = new GeocoderTask(AutoplusApplication.getAppContext()) {
                @Override
                protected void onPostExecute(final List<Address> addressList) {
                    // Only the first geocoder result is used, and the place keeps the input text
                    // as its name rather than the geocoded address. An empty or null list reports
                    // a parse failure.
                    if (addressList != null && addressList.size() > 0) {
                        // we got a list just grab the first item.
                        Address firstAddress = addressList.get(0);
                        Place placeToSend = new Place(Place.PlaceType.COORDINATE, firstAddress.getLatitude(), firstAddress
                                .getLongitude());
                        placeToSend.setName(address);
                        if (currentListener != null) {
                            currentListener.onParseComplete(placeToSend);
                        }
                    } else {
                        NavigationManager.this.fail(currentListener);
                    }
                }

            };
            task.execute(address);
        }
    }

    /**
     * Notifies the listener that parsing the location failed.
     *
     * @param currentListener LocationSenderListener for {@link NavigationManager#parseLocation(android.content.Intent, android.content.Context,
     *                                                      LocationSenderListener)}.
     */
    private void fail(final LocationSenderListener currentListener) {
        if (currentListener != null) {
            currentListener.onParseFailed();
        }
    }

    /**
     * Create a place based on a sharedLocation String.
     *
     * @param url the location destination.
     * @return A Place representation of the destination.
     */
    private Place createPlaceFromCoordinates(String url) {
        Map<String, String> params = ClientRequest.parseQuery(url.toString(), "utf-8");
        /*
            1. We need to lookup for 'sll' tag first.
            2. If failed to get from 'sll' tag, then we can look up for 'll' tag.
            3. If failed to get from 'll' tag, then we can look up for 'q' tag.
         */
        if (!params.isEmpty()) {
            url = params.get("sll");
            if (url == null) {
                url = params.get("ll");
            }
 
            if (url == null) {
                url = params.get("q");
                /* vlaue of the "q" tag can be like A(B) or A,B or A => Parsing this to get lat,long and display values correctly. */
                if (url != null && (url.contains("(") && url.contains(")"))) {
                    // Only the text before the opening bracket is kept; e.g. "48.85,2.35(Eiffel
                    // Tower)" becomes "48.85,2.35".
                    url = url.substring(0, url.indexOf("("));
                }
            }
            
            if (url != null) {
                String[] latLng = url.split(",");
                // Exactly two comma-separated parts are needed; a plain address such as "Main St"
                // in "q" gives null here instead of a place.
                if (latLng != null && latLng.length == 2) {
                    try {
                        double lat = Double.valueOf(latLng[0].trim());
                        double lng = Double.valueOf(latLng[1].trim());
                        PndLocationItem pndLocationItem = new PndLocationItem(Place.PlaceType.COORDINATE, lat, lng);
                        // The place is named after its own coordinate display text so it has a
                        // name even when the caller sets no subject.
                        pndLocationItem.setName(pndLocationItem.getDisplayString(AutoplusApplication.getAppContext()));
                        return pndLocationItem;
                    } catch (NumberFormatException nfe) {
                        return null;
                    }
                }
            }
        } else {
            // Compatibility to other apps, i.e. handle the different lat/long separated by comma
            String[] latLng = url.split(",");
            // Without query parameters the whole string must be "lat,lng"; e.g. "48.85, 2.35" is
            // accepted, while "91,0" or "1,2,3" give null.
            if (latLng != null && latLng.length == 2) {
                try {
                    double lat = Double.valueOf(latLng[0].trim());
                    double lng = Double.valueOf(latLng[1].trim());
                    // only -90 <= latitude <= 90 and -180 <= longitude <= 180 are valid
                    if (lat < -90d || lat > 90d || lng < -180d || lng > 180d) {
                        return null;
                    }
                    PndLocationItem pndLocationItem = new PndLocationItem(Place.PlaceType.COORDINATE, lat, lng);
                    pndLocationItem.setName(pndLocationItem.getDisplayString(AutoplusApplication.getAppContext()));
                    return pndLocationItem;
                } catch (NumberFormatException nfe) {
                    return null;
                }
            }
        }
        return null;
    }

    private void addPlaceAsPendingRoute(Place placeItem, boolean autoSend) {
        Log.d(TAG, "fix addPlaceAsPendingRoute(Place item, boolean force)");
    }
    /**
     * Tries to parse a "text/plain" intent response.
     *
     * @param intent Intent response.
     * @return geo coordinates or address.
     */
    private String parseTextPlainAddress(Intent intent) {

        Uri uri = intent.getData();
        String uriString = intent.getDataString();

        if (uri != null) {
            Map<String, String> params = ClientRequest.parseQuery(uri.toString(), "utf-8");

            if (!params.isEmpty()) {

                String destination = params.get("ll");
                String location = params.get("q");
                if (location == null) {
                    location = params.get("google.navigation:q");
                }
                String nickName = params.get("title");

                boolean isValid = true;
                // The query string rebuilt here is read back by createPlaceFromCoordinates, e.g.
                // "ll=48.85,2.35&q=Eiffel+Tower&title=Home".
                StringBuilder urlString = new StringBuilder();

                // A "google.navigation:ll" value is copied to "ll" so the rest of the method
                // handles one key.
                if (destination == null && params.containsKey("google.navigation:ll")) {
                    params.put("ll", params.get("google.navigation:ll"));
                    destination = params.get("ll");
                }

                if (destination != null) {
                    if (MapViewUtil.parseLocation(destination) != null) {
                        //used Locale.US for making it universal pattern
                        urlString.append(String.format(Locale.US, "ll=%s", destination));
                        if (location != null) {
                            urlString.append(String.format(Locale.US, "&q=%s", URLEncoder.encode(location)));
                        }
                    } else {
                        // An "ll" value that is not a coordinate is passed on as a query, and the
                        // title is then left out.
                        urlString.append(String.format("q=%s", URLEncoder.encode(destination)));
                        isValid = false;
                    }

                } else if (location != null && MapViewUtil.parseLocation(location) != null) {
                    // "location" is a geo string
                    //used Locale.US for making it universal pattern
                    urlString.append(String.format(Locale.US, "ll=%s", location));
                } else {
                    // With neither a usable "ll" nor a coordinate "q", the returned string is
                    // empty rather than null.
                    isValid = false;
                }

                if (nickName != null && isValid) {
                    //used Locale.US for making it universal pattern
                    urlString.append(String.format(Locale.US, "&title=%s", URLEncoder.encode(nickName)));
                }
                return urlString.toString();
            } else {
                // Without query parameters, the scheme and any leading "/" or "?" are stripped so
                // the key search below starts at the parameters; e.g. a remainder of
                // "//?q=Main+St" becomes "q=Main+St".
                String start = uri.getScheme() + ":";
                if (uriString != null && uriString.startsWith(start)) {
                    uriString = uriString.substring(start.length());
                }

                uriString = uriString.trim();
                while (uriString.startsWith("/") || uriString.startsWith("?")) {
                    uriString = uriString.substring(1);
                }

                String urlQueryKey = "q=";
                int ixStart = uriString.indexOf(urlQueryKey);

                String latLonKey = "ll=";
                int ixLatLonStart = uriString.indexOf(latLonKey);

                String address = null;
                // "ll=" wins over "q=" when both occur; the value runs to the next "&" or the end
                // and is not URL-decoded.
                if (ixLatLonStart != -1) {
                    // get the position of next parameter to extract the lat/lon parameter
                    int ixEnd = uriString.indexOf("&", ixLatLonStart);
                    if (ixEnd > ixLatLonStart) {
                        address = uriString.substring(ixLatLonStart + latLonKey.length(), ixEnd);
                    } else {
                        address = uriString.substring(ixLatLonStart + latLonKey.length());
                    }
                    MapViewUtil.parseLocation(address);
                    
                } else if (ixStart != -1) {
                    // get the position of next parameter to extract the query parameter
                    int ixEnd = uriString.indexOf("&", ixStart);
                    if (ixEnd > ixStart) {
                        address = uriString.substring(ixStart + urlQueryKey.length(), ixEnd);
                    } else {
                        address = uriString.substring(ixStart + urlQueryKey.length());
                    }
                }
                return address;
            }
        }
        return null;
    }

    /**
     * Extract the google map link if the URL sent is with the text message
     *
     * @param text url string received
     * @return google map link
     * */
    private String fetchGoogleLocationLink(final String text){
        return text.contains("http") ? "http"+ text.split("http")[1] : text;
    }

    /**
     * Exclude the google map link if the URL sent is with the text message
     *
     * @param text text string received
     * @return text without any link.
     * */
    private String excludeGoogleLocationLink(final String text){
        return text.contains("http") ? text.split("http")[0] : text;
    }

    /**
     * Gets the location text from the first ClipData item, if present.
     *
     * @param clipData clip data of the intent
     * @return text without any link.
     * */
    private String getLocationFromClipData(ClipData clipData) {
        if (clipData != null && clipData.getItemCount() > 0) {
            // Only the first clip item is read, and its link part is removed the same way as for
            // EXTRA_TEXT.
            CharSequence itemText = clipData.getItemAt(0).getText();
            if (itemText != null) {
                return excludeGoogleLocationLink(itemText.toString());
            }
        }
        return null;
    }

    /**
     * Handle URL phrases which are needed to be translated to Google long URLs
     *
     * @param currentDataIntent intent holding the shared text
     * @param currentListener location parse listener
     * @param currentContext context to parse full destination
     */
    private void startExpandUrl(final Intent currentDataIntent, final LocationSenderListener currentListener, final Context currentContext) {
        // Extras are present here because the only caller checks hasExtra(EXTRA_TEXT) first.
        String inputUrl = currentDataIntent.getExtras().getString(Intent.EXTRA_TEXT);
        final String shortUrl = fetchGoogleLocationLink(inputUrl);
        final String currentPlaceName = currentDataIntent.getExtras().getString(Intent.EXTRA_SUBJECT);
        final String mUrlShortenerConfigURL = AutoplusApplication.getAppContext().getString(R.string.url_shortener_api_key);

        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                URLShortener shortener = new URLShortener(mUrlShortenerConfigURL, shortUrl);
                try {
                    // Any exception from expanding is logged and turned into null, which makes
                    // onPostExecute fetch the original link instead.
                    return shortener.expand();
                } catch (Exception ex) {
                    Log.d(TAG, "shortener.expand exception = " + ex.toString());
                }
                return null;
            }

            /**
             * get coordinates from url page if last expand url gets nothing
             * @param url google page url
             */
            @Override
            protected void onPostExecute(String url) {
                // A usable expanded link is parsed directly; otherwise the page behind the
                // expanded link, or behind the original link when expansion gave nothing, is
                // searched for coordinates.
                if (url != null) {
                    // expand url succeed, get the location url
                    Place place = createPlaceFromCoordinates(url);
                    if (place != null) {
                        // The shared subject, when present, replaces the coordinate display name.
                        if (currentPlaceName != null) {
                            place.setName(currentPlaceName);
                        }
                        if (currentListener != null) {
                            currentListener.onParseComplete(place);
                        }
                    } else {
                        // expand url does not contain geo info, get from content
                        getCoordinatesFromUrlContext(url, currentDataIntent, currentListener, currentContext);
                    }
                } else {
                    // expand url return null, get from original shortUrl
                    getCoordinatesFromUrlContext(shortUrl, currentDataIntent, currentListener, currentContext);
                }
            }

        }.execute(shortUrl);
    }

    /**
     * get coordinates from url page
     * @param url google page url
     * @param currentDataIntent intent
     * @param currentListener location parse listener
     * @param currentContext context to parse full destination
     */
    private void getCoordinatesFromUrlContext(final String url, final Intent currentDataIntent, final LocationSenderListener currentListener, final Context currentContext) {
        final String currentPlaceName = currentDataIntent.getExtras().getString(Intent.EXTRA_SUBJECT);
        new AsyncTask<String, Void, String>() {

            // initialize the tries for getting coordinates
            private int mTries = URL_FETCH_TRIES;

            @Override
            protected String doInBackground(String... params) {
                // Each attempt waits one second first, including the very first. Only a 404 uses
                // up a try; any other status returns its body at once, and an IOException ends the
                // loop, so at most three requests are made and null means every try got a 404 or a
                // request failed.
                while (mTries > 0){
                    try {
                        Log.d(TAG, "fetch tries:" + mTries);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // An interrupted sleep is ignored and the request is still made.
                            Log.d(TAG,"failed to sleep; skip");
                        }
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            HttpGet httpGetRequest = new HttpGet(params[0].trim());
                            HttpResponse response = client.execute(httpGetRequest);
                            HttpEntity entity = response.getEntity();
                            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                                mTries--;
                            } else {
                                return EntityUtils.toString(entity);
                            }
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    } catch (IOException exception) {
                        Log.d(TAG, "getCoordinatesFromUrlContent(): exception = " + exception.toString());
                        break;
                    }
                }
                return null;
            }

            /**
             * get coordinates from html content and then send them to the listener
             * @param urlContent google page url html content
             */
            @Override
            protected void onPostExecute(String urlContent) {
                String coordinates = null;
                // Falling back to parseLocation rather than startParsingLocation keeps a failed
                // fetch from starting another link expansion, so this chain ends after one
                // expansion and one fetch.
                if (urlContent == null) {
                    // get url content returns null, fall back to full query parsing
                    NavigationManager.this.parseLocation(currentDataIntent, currentContext, currentListener);
                } else {
                    // get url content succeed, try to get coordinates
                    int index = urlContent.indexOf(MAP_URLCONTENT_TAG);
                    if (index > 0) {
                        // Only the 1000 characters starting at the tag are searched, so the first
                        // pair near the tag is used rather than one anywhere in the page. A tag
                        // found at index 0 is handled like a missing tag.
                        if (urlContent.length() > index + 1000) {
                            urlContent = urlContent.substring(index, index + 1000);
                        } else {
                            urlContent = urlContent.substring(index);
                        }
                        // Both numbers need a decimal point, and the second must be followed
                        // directly by "]"; whole numbers or pairs without the bracket are not
                        // found.
                        Matcher matcher = Pattern.compile("([+-]?\\d+\\.\\d+)\\s*,\\s*([+-]?\\d+\\.\\d+\\])").matcher(urlContent);
                        if (matcher.find()) {
                            String tmpCoordinates = matcher.group();
                            // The pattern includes the closing "]" after the second number, so the
                            // last character is dropped; e.g. "48.8584,2.2945]" becomes
                            // "48.8584,2.2945".
                            coordinates = tmpCoordinates.substring(0, tmpCoordinates.length() - 1);
                        }
                    } else {
                        Log.d(TAG, "onPostExecute: urlContentTag not found.");
                        coordinates = parseCoordinatesFromContent(urlContent);
                        if (coordinates != null) {
                            Log.d(TAG, "parseCoordinateFromContent success: " + coordinates);
                        } else {
                            Log.d(TAG, "parseCoordinateFromContent failed");
                        }
                    }
                    if (coordinates != null) {
                        // get coordinates succeed, send coordinates only without full query to avoid duplicate string of coordinates
                        Place place = createPlaceFromCoordinates(coordinates);
                        if (place != null) {
                            if (currentPlaceName != null) {
                                place.setName(currentPlaceName);
                            }
                            if (currentListener != null) {
                                currentListener.onParseComplete(place);
                            }
                        } else {
                            // coordinates could not be used, fall back to full query parsing
                            NavigationManager.this.parseLocation(currentDataIntent, currentContext, currentListener);
                        }
                    } else {
                        // get coordinates failed, fall back to full query parsing
                        NavigationManager.this.parseLocation(currentDataIntent, currentContext, currentListener);
                    }
                }
            }

        }.execute(url);
    }

    /**
     * Parses an intent response to determine what kind of information was sent and tries to send location to nav app.
     * Order of response evaluation "geo:", "text/plain", "text" and clipboard location.
     *
     * @param intent Intent data.
     * @param context from intent.
     * @param listener LocationSenderListener
     */
    public void parseLocation(Intent intent, Context context, LocationSenderListener listener) {
        String subject = "";
        String text = null;
        Bundle b = intent.getExtras();
        if (b != null) {
            subject = intent.getExtras().getString(Intent.EXTRA_SUBJECT);
            text = intent.getExtras().getString(Intent.EXTRA_TEXT);
        }
        // A data URI is used as the text when no EXTRA_TEXT is given; with no text at all parsing
        // fails.
        if (text == null && intent.getDataString() != null) {
            text = intent.getDataString();
        }
        if (text == null) {
            fail(listener);
            return;
        }
        String httpRequest = null;
        if (text.trim().startsWith("geo:")) {
            String addr = parseGeoAddress(text);
            if (addr == null) {
                fail(listener);
                return;
            }
            if (!(addr.startsWith(String.format(sGeoLocationFormat, "")))) {
                geocodeLocation(addr, listener);
                return;
            } else {
                Place place = createPlaceFromCoordinates(addr.substring(4).split("[?;]")[0]);
                if (place == null) {
                    fail(listener);
                    return;
                }
                if (subject != null) {
                    place.setName(subject);
                }
                if (listener != null) {
                    listener.onParseComplete(place);
                }
                return;
            }
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW) && intent.getDataString() != null) {
            String address = clearActionViewAddress(intent);
            if (address != null) {
                geocodeLocation(address, listener);
                return;
            }
        } else {
            httpRequest = parseTextPlainAddress(intent);
        }
        // Only the plain-text branch above assigns httpRequest; the ACTION_VIEW branch returns once
        // it geocodes a daddr, and otherwise leaves it null and continues into the fallback below.
        if (httpRequest != null) {
            Place placeToSend = createPlaceFromCoordinates(httpRequest);
            if (placeToSend == null) {
                fail(listener);
                return;
            }
            if (subject != null) {
                placeToSend.setName(subject);
            }
            if (listener != null) {
                listener.onParseComplete(placeToSend);
            }
        } else {
            String location = null;
            if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                String extraText = intent.getExtras().getString(Intent.EXTRA_TEXT);
                if (extraText != null) {
                    // the map link is excluded, "null" is removed and commas become line breaks before geocoding
                    location = excludeGoogleLocationLink(extraText).replace("null", "").replace(",", "\n");
                }
            }
            if (location == null) {
                location = getLocationFromClipData(intent.getClipData());
            }
            if (location != null) {
                geocodeLocation(location, listener);
            } else {
                fail(listener);
            }
        }
    }

    private String clearActionViewAddress(Intent intent) {
        String dataString = intent.getDataString();
        if (dataString != null) {
            dataString = dataString.trim();
            if (dataString.indexOf(" ") != -1) {
                // Unescaped spaces in the uri are encoded before the query is parsed.
                dataString = MapViewUtil.encodeUri(dataString);
            }
            Map<String, String> params = ClientRequest.parseQuery(dataString, "UTF-8");
            Log.v(TAG, "params=" + params);
            // Only the "daddr" parameter is used; when it is missing null is returned and the
            // caller skips geocoding for this branch.
            return params.get("daddr");
        }
        return null;
    }

    /**
     * Starts parsing a location from the given intent, expanding shared links first.
     *
     * @param intent Intent data.
     */
    public void startParsingLocation(Intent intent, final LocationSenderListener currentListener, final Context currentContext) {
        if (currentListener != null) {
            // onStartParse is reported before any branching, so every path begins with it.
            currentListener.onStartParse();
        }
        //Only plain text intents without a scheme that carry a link as text are expanded here.
        if (intent.getScheme() == null && intent.getType() != null && intent.getType().equals(PLAIN_TEXT_FORMAT) && intent.hasExtra(Intent.EXTRA_TEXT)) {
            String inputUrl = intent.getExtras().getString(Intent.EXTRA_TEXT);
            // Any occurrence of "http" in the text, not only at its start, sends it to link
            // expansion.
            if (inputUrl.contains("http") || inputUrl.contains("https")) {
                startExpandUrl(intent, currentListener, currentContext);
                return;
            }
        }
        //Might be short url, but not as expected, best case send to GTN as it is.
        parseLocation(intent, currentContext, currentListener);
    }

    /**
     * Sends the place to GTN as a new route request.
     *
     * @param item Location to be calculated.
     */
    public void sendPlace(final LocationSenderListener listener, Place item, boolean force) {
        try {
            NewRouteRequest request = new NewRouteRequest();
            request.add(item);
            SendMsg.sendStringMessage(AutoPlusMainActivity.getIBtService(), request.flatten());
        } catch (Exception e) {
            Log.e(TAG, "sendPlace(): exception:" + e.toString());
            // Any failure while building or sending the request is only logged and shown as a
            // toast.
            Toast.makeText(AutoplusApplication.getAppContext(), R.string.toast_failed_to_send_location, Toast.LENGTH_SHORT).show();
        }
    }

    private void sendAllPendingLocations(final LocationSenderListener currentListener) {
        Log.d(TAG, "fix sendAllPendingLocations(final LocationSenderListener currentListener)");
    }

    private void sendAllPendingLocations() {
        sendAllPendingLocations(null);
    }

    @Nullable
    private String parseCoordinatesFromContent(String content) {
        String coordinates = parseCoordinatesFromContentFormat1(content);
        if (coordinates != null) {
            Log.d(TAG, "parseCoordinatesFromContentFormat1 success");
            return coordinates;
        } else {
            coordinates = parseCoordinatesFromContentFormat2(content);
            if (coordinates != null) {
                Log.d(TAG, "parseCoordinatesFromContentFormat2 success");
                return coordinates;
            }
        }
        Log.d(TAG, "parseCoordinatesFromContent failed");
        return null;
    }

    @Nullable
    private String parseCoordinatesFromContentFormat1(String content) {
        // samples: null,-12.20787125,75.51592655]); (...)
        Matcher matcher = Pattern.compile("null\\s*,\\s*([+-]?\\d+\\.\\d+)\\s*,\\s*([+-]?\\d+\\.\\d+\\])").matcher(content);
        if (matcher.find()) {
            String result = matcher.group();
            // The match starts with "null," (five characters) and ends with "]", so both are cut;
            // e.g. "null,-12.20787125,75.51592655]" becomes "-12.20787125,75.51592655".
            return result.substring(5, result.length() - 1);
        }
        return null;
    }

    @Nullable
    private String parseCoordinatesFromContentFormat2(String content) {
        // longitude comes before latitude in the content; the result is "lat,lon"
        Matcher matcher = Pattern.compile(
                "APP_INITIALIZATION_STATE\\s*=\\s*\\[*[\\d.+-]+\\s*,\\s*(?<lon>[+-]?\\d+\\.\\d+)\\s*,\\s*(?<lat>[+-]?\\d+\\.\\d+)]\\s*")
                .matcher(content);
        if (matcher.find()) {
            String lon = matcher.group("lon");
            String lat = matcher.group("lat");
            if (lat != null && lon != null) {
                // The content lists longitude before latitude, while createPlaceFromCoordinates
                // reads the first value as latitude, so the order is swapped here; e.g.
                // "APP_INITIALIZATION_STATE=[[[1234.5,2.35,48.85]" gives "48.85,2.35". The leading
                // number is matched but not used.
                return lat + "," + lon;
            }
        }
        return null;
    }

}
