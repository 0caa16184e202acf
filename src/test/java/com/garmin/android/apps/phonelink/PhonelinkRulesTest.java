/*
 * Checks the pieces the share flow is built from: GeocoderTask against the PhoneGeocoder shadow,
 * NavigationManager's parser on shared intents, the new-route request text, URLShortener and
 * ClientRequest.parseQuery. setUp starts a PlacesWebServer for each test, whose URLs serve as the
 * map pages and short links the parser and shortener follow. parse turns the parser's callbacks
 * into a return value by waiting on a flag with ShareLocationTest.waitUntil. Positions are
 * compared within 1e-6 degrees.
 */
package com.garmin.android.apps.phonelink;

import static com.garmin.android.apps.phonelink.ShareLocationTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;

import com.garmin.android.apps.phonelink.access.bt.client.requests.NewRouteRequest;
import com.garmin.android.apps.phonelink.access.btlink.request.ClientRequest;
import com.garmin.android.apps.phonelink.access.btlink.util.URLShortener;
import com.garmin.android.apps.phonelink.bussiness.communication.LocationSenderListener;
import com.garmin.android.apps.phonelink.bussiness.communication.NavigationManager;
import com.garmin.android.apps.phonelink.model.PndLocationItem;
import com.garmin.android.apps.phonelink.util.GeocoderTask;
import com.garmin.android.obn.client.location.Place;
import com.garmin.host.PhoneGeocoder;
import com.garmin.host.PlacesWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Geocoding, short links, query parsing, and the rules the share job rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class PhonelinkRulesTest {

    private Application mApp;
    private PlacesWebServer mServer;

    @Before
    public void setUp() throws Exception {
        // The US locale fixes number and text formatting in the parsed and encoded values.
        Locale.setDefault(Locale.US);
        mApp = RuntimeEnvironment.getApplication();
        mServer = PlacesWebServer.start();
    }

    /** What the share parser reports for an intent: the place, or null when it failed. */
    private Place parse(Intent intent) throws InterruptedException {
        // One-element arrays let the anonymous listener hand back its result; done is set on
        // success and on failure, so the wait ends either way and place stays null when parsing
        // failed.
        Place[] place = new Place[1];
        boolean[] done = new boolean[1];
        NavigationManager.getInstance().startParsingLocation(intent, new LocationSenderListener() {
            @Override public void onStartParse() { }
            @Override public void onParseComplete(Place p) { place[0] = p; done[0] = true; }
            @Override public void onParseFailed() { done[0] = true; }
            @Override public void onLocationSent() { }
            @Override public void onLocationSendFail() { }
        }, mApp);
        waitUntil(() -> done[0]);
        return place[0];
    }

    private static void assertAt(double lat, double lon, Place place) {
        // Within 1e-6 degrees, about 11 cm of latitude.
        assertEquals(lat, place.getDecimalLat(), 1e-6);
        assertEquals(lon, place.getDecimalLon(), 1e-6);
    }

    @Test
    public void geocodingAnAddressGivesTheServicesPosition() throws Exception {
        // the second: house number and postcode lead its first two parts, and are no coordinates
        for (String name : new String[]{"5 Avenue Anatole France (Eiffel Tower)", "5 Avenue Anatole France, 75007 Paris"}) {
            Object[] result = new Object[1];
            // onPostExecute is overridden to capture the list; waitUntil idles the main looper,
            // where the task's result is delivered.
            new GeocoderTask(mApp) {
                @Override
                protected void onPostExecute(List<Address> addresses) {
                    result[0] = addresses;
                }
            }.execute(name);
            waitUntil(() -> result[0] != null);
            // Both inputs must give the same first address, with the same position and formatted
            // line.
            Address first = ((List<Address>) result[0]).get(0);
            assertEquals(48.8584, first.getLatitude(), 1e-9);
            assertEquals(2.2945, first.getLongitude(), 1e-9);
            assertEquals("5 Avenue Anatole France, 75007 Paris, France", first.getAddressLine(0));
        }
    }

    @Test
    public void coordinatePatternsInSharedLocations() throws Exception {
        // map pages mark the position after "spotlight", or as null,lat,lng]
        Intent spotlight = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, mServer.pageUrl(PlacesWebServer.PLACES[0]));
        assertAt(48.8584, 2.2945, parse(spotlight));
        Intent list = new Intent(spotlight).putExtra(Intent.EXTRA_TEXT, mServer.pageUrl(PlacesWebServer.PLACES[1]));
        assertAt(48.1374, 11.5755, parse(list));
        // a geo: position with parameters; "lat,lng" as the geo: query is read without a lookup
        assertAt(34.078, -118.4741, parse(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:34.078,-118.4741;u=35"))));
        // The 0,0 before the query is passed over in favour of the q coordinates.
        assertAt(-33.8568, 151.2153, parse(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=-33.8568,151.2153"))));
        // a map link's ll comes before its q, and its title names the place
        Intent link = new Intent(Intent.ACTION_SEND)
                .setData(Uri.parse("https://127.0.0.1/maps?q=1.5,2.5&ll=48.8584,2.2945&title=Tower"));
        // Had q been used, the place would be at 1.5,2.5.
        assertAt(48.8584, 2.2945, parse(link));
    }

    @Test
    public void newRouteRequestFormat() {
        // 48.8584 × 2^31 / 180 is 582903417.04, sent as 582903417, and 2.2945 gives 27374451.
        Place named = new Place(Place.PlaceType.COORDINATE, 48.8584, 2.2945);
        named.setName("Café & Bar");
        PndLocationItem unnamed = new PndLocationItem(Place.PlaceType.COORDINATE, -33.8568, -70.5);
        // -33.8568 gives -403927357.6, sent as -403927357, so values are cut towards zero, not
        // rounded; the unnamed item has no name field, and "Café & Bar" is UTF-8 percent-encoded
        // with + for spaces.
        String body = "lat=582903417&lon=27374451&name=Caf%C3%A9+%26+Bar\r\n"
                + "lat=-403927357&lon=-841097762\r\n";
        // Content-Length counts the body with both of its CRLFs; one more CRLF follows the body.
        assertEquals("POST /new-route HTTP/1.1\r\nHost: gps-device\r\nContent-Length: " + body.length()
                + "\r\n\r\n" + body + "\r\n", new NewRouteRequest().add(named).add(unnamed).flatten());
        // An empty request has no Content-Length header and no body, only the blank line and the
        // closing CRLF.
        assertEquals("POST /new-route HTTP/1.1\r\nHost: gps-device\r\n\r\n\r\n", new NewRouteRequest().flatten());
    }

    @Test
    public void shortLinksExpandAndShorten() throws Exception {
        PlacesWebServer.Entry tower = PlacesWebServer.PLACES[0];
        // Expanding a short link gives the full page URL the server maps it to.
        assertEquals(mServer.pageUrl(tower), new URLShortener("key", mServer.shortUrl(tower)).expand());
        String shortUrl = new URLShortener("key", mServer.url("/place/marienplatz?z=17")).shorten();
        assertTrue(shortUrl, shortUrl.startsWith(mServer.url("/s/")));
        // A link the server shortened expands back to the same URL, query included.
        assertEquals(mServer.url("/place/marienplatz?z=17"), new URLShortener("key", shortUrl).expand());
        try {
            // An unknown short link must throw FileNotFoundException, which the catch accepts as
            // the expected outcome.
            new URLShortener("key", mServer.url("/s/unknown")).expand();
            fail("an unknown short link expands");
        } catch (java.io.FileNotFoundException expected) {
        }
    }

    @Test
    public void queryParsing() {
        Map<String, String> expected = new HashMap<>();
        expected.put("q", "1 Main St");
        // Only the query after "?" is read, and + decodes to a space.
        assertEquals(expected, ClientRequest.parseQuery("geo:0,0?q=1+Main+St", "utf-8"));
        expected.put("q", "Line one Line two");
        expected.put("ll", "48.85,2.35");
        // %2C decodes to a comma, the line break inside q becomes a space, and "empty" with no "="
        // adds no entry, as equality with the two-entry map shows.
        assertEquals(expected, ClientRequest.parseQuery("ll=48.85%2C2.35&q=Line+one\nLine+two&empty", "utf-8"));
        // what is no URI gives no values
        assertTrue(ClientRequest.parseQuery("q=a b", "utf-8").isEmpty());
        // A URL with ll but no q gives no q entry.
        assertNull(ClientRequest.parseQuery("https://127.0.0.1/?ll=1,2", "utf-8").get("q"));
    }
}
