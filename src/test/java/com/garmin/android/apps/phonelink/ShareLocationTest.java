/*
 * Runs the share flow end to end: an intent is resolved through the manifest to
 * DragPinMapActivity, the place is parsed, GO is pressed in the map bubble, and the new-route
 * request is read frame by frame from a paired HeadUnit. setUp binds BtService, hands its
 * IBtService to SendMsg, and records the int "msg" extra of each org.garmin.Broadcaster broadcast.
 * connect waits on those values and then sets AutoPlusMainActivity's connected flag. Static state
 * is cleared in setUp and tearDown, so each test begins unlinked. Positions in requests are
 * semicircles, converted by position and assertSent, and waitUntil, also used by the other test
 * classes, drives the main looper while polling.
 */
package com.garmin.android.apps.phonelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.MotionEvent;

import com.garmin.android.apps.autoplus.AutoPlusMainActivity;
import com.garmin.android.apps.autoplus.AutoplusApplication;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.apps.phonelink.activities.DragPinMapActivity;
import com.garmin.android.lib.cupidlib.BtService;
import com.garmin.android.lib.cupidlib.HeadUnitInfoParser;
import com.garmin.android.lib.cupidlib.IBtService;
import com.garmin.android.lib.cupidlib.SendMsg;
import com.garmin.android.obn.client.widget.popups.MapBubblePopupView;
import com.garmin.host.PhoneGeocoder;
import com.garmin.host.PlacesWebServer;
import com.garmin.host.PlayServicesStandIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import headunit.stub.HeadUnit;

/**
 * Sharing a location with the app: each shared text, link or geo: location ends in a new-route
 * request at the stand-in head unit, or in the failure message; shared before the link is up, it
 * goes through the main screen. The map screen's Google map runs on the stand-in for its renderer
 * (CreatorImpl), where taps on the map move the pin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneGeocoder.class, PlayServicesStandIn.class})
public class ShareLocationTest {

    private Application mApp;
    private PlacesWebServer mServer;
    private HeadUnit mHeadUnit;
    private IBtService mService;
    // A copy-on-write list, so contains can be called while the receiver appends.
    private final List<Integer> mLinkMessages = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Locale.setDefault(Locale.US);
        mApp = RuntimeEnvironment.getApplication();
        mServer = PlacesWebServer.start();
        PlayServicesStandIn.install(mApp);
        // Static references a previous test may have set are cleared, so the location manager and
        // the main screen's BtService link start empty.
        ReflectionHelpers.setStaticField(AutoplusApplication.class, "sLocationManager", null);
        ReflectionHelpers.setStaticField(AutoPlusMainActivity.class, "sIBtService", null);
        // the head unit paired; the app's BtService bound, as the main screen binds it
        mHeadUnit = new HeadUnit();
        // The head unit is paired and accepting before any test calls connect with its address.
        mHeadUnit.pair();
        mHeadUnit.accept();
        mApp.bindService(new Intent(mApp, BtService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IBtService.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Idling runs onServiceConnected, which sets mService; SendMsg must get it only after
        // that, or it would be handed null.
        shadowOf(Looper.getMainLooper()).idle();
        SendMsg.setBtService(mService);
        // Each broadcast's msg value, or -1 when absent, is appended for connect to wait on.
        mApp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mLinkMessages.add(intent.getIntExtra("msg", -1));
            }
        }, new IntentFilter("org.garmin.Broadcaster"), Context.RECEIVER_EXPORTED);
    }

    /** The link comes up, and then the head unit sends its capabilities. */
    private void connect() throws Exception {
        // Each step waits for its broadcast value, 5 after the build number and 12 after the
        // capabilities, before the next is sent.
        mService.connect(mHeadUnit.getAddress());
        mHeadUnit.sendBuildNumber(0, 1, "1.5", true);
        waitUntil(() -> mLinkMessages.contains(5));
        mHeadUnit.sendCapabilities(false, 1, true, false, true, false, false);
        waitUntil(() -> mLinkMessages.contains(12));
        // what the main screen sets when the link reports connected
        AutoPlusMainActivity.mConnectedStatusFlag = true;
    }

    @After
    public void tearDown() throws Exception {
        // the main screen's static link to BtService, which its onDestroy would clear
        ReflectionHelpers.setStaticField(AutoPlusMainActivity.class, "sIBtService", null);
        // These flags are static, so leaving them set would make the next test start as connected.
        AutoPlusMainActivity.mConnectedStatusFlag = false;
        HeadUnitInfoParser.sIsSendPoi = false;
        // Closing the service and resetting the Bluetooth device shadows keeps link and device
        // state from carrying into the next test.
        mService.close();
        ShadowBluetoothDevice.reset();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A 15 s deadline; each round idles the main looper first so posted callbacks run before
        // the condition is read, then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here on timeout.
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The intent as another app sends it, delivered to the activity the manifest resolves it to. */
    private DragPinMapActivity open(Intent intent) {
        // Resolving through the package manager checks that the manifest routes this intent to
        // DragPinMapActivity; the assertion fails otherwise.
        ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
        assertEquals(DragPinMapActivity.class.getName(), info.activityInfo.name);
        // The resolved class is set on the intent, making it explicit before the activity is built
        // with it.
        intent.setClassName(mApp, info.activityInfo.name);
        return Robolectric.buildActivity(DragPinMapActivity.class, intent).setup().get();
    }

    private static Intent sendText(String text, String subject) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, subject);
    }

    /** Waits for the parsed place in the bubble, presses GO, and returns what the head unit got. */
    private String go(DragPinMapActivity activity) throws InterruptedException {
        MapBubblePopupView bubble = activity.findViewById(R.id.map_ballon);
        // Waiting on both means parsing has finished and the bubble is on screen before GO is
        // clicked.
        waitUntil(() -> bubble.getPlace() != null && bubble.isShown());
        bubble.findViewById(com.garmin.android.obn.client.R.id.go).performClick();
        return receiveRequest();
    }

    private String receiveRequest() throws InterruptedException {
        StringBuilder text = new StringBuilder();
        byte[] frame;
        // Frames are appended until the Content-Length header is seen and the text reaches that
        // many characters past the blank line plus the closing CRLF; each frame wait lasts up to 5
        // s.
        while ((frame = mHeadUnit.nextFrame(5000)) != null) {
            text.append(new String(frame, StandardCharsets.UTF_8));
            // For a 51-character body the request is complete once the text reaches the end of
            // "Content-Length: 51\r\n\r\n" plus 53 characters.
            Matcher m = Pattern.compile("Content-Length: (\\d+)\r\n\r\n").matcher(text);
            if (m.find() && text.length() >= m.end() + Integer.parseInt(m.group(1)) + 2) {
                return text.toString();
            }
        }
        // If frames stop before the request is complete, the partial text is returned, or null
        // when nothing arrived.
        return text.length() == 0 ? null : text.toString();
    }

    /** lat and lon in semicircles: 2^31 of them make 180 degrees. */
    private static String position(double lat, double lon) {
        // The cast cuts towards zero, e.g. 48.8584 gives 582903417 and -33.8568 gives -403927357,
        // the same values the new-route body carries.
        return "lat=" + (int) (lat * 2147483648.0 / 180.0) + "&lon=" + (int) (lon * 2147483648.0 / 180.0);
    }

    @Test
    public void textWithCoordinatesIsSentAsANewRoute() throws Exception {
        connect();
        String request = go(open(sendText("48.8584, 2.2945", null)));
        assertTrue(request, request.startsWith("POST /new-route HTTP/1.1\r\nHost: gps-device\r\n"));
        // Content-Length 51 is "lat=582903417&lon=27374451" (26), "&name=" (6), the name (17) and
        // CRLF (2); the name is the shared text with its comma as an encoded line break and its
        // space as +.
        assertTrue(request, request.endsWith("Content-Length: 51\r\n\r\n" + position(48.8584, 2.2945) + "&name=48.8584%0A+2.2945\r\n\r\n"));
    }

    @Test
    public void streetAddressIsGeocodedAndSent() throws Exception {
        connect();
        String request = go(open(sendText("Marienplatz 1, 80331 Munich", null)));
        // Only the position and the presence of a name are checked, not the geocoded name.
        assertTrue(request, request.contains(position(48.1374, 11.5755) + "&name="));
    }

    @Test
    public void linkIsExpandedAndItsPageReadForThePosition() throws Exception {
        connect();
        PlacesWebServer.Entry getty = PlacesWebServer.PLACES[2];
        // The short link sits inside other text, is expanded to its page, and the page is read for
        // the position; the subject becomes the name, sent as "Getty+Center".
        DragPinMapActivity activity = open(sendText("Look at this: " + mServer.shortUrl(getty), "Getty Center"));
        String request = go(activity);
        assertTrue(request, request.contains(position(34.0780, -118.4741) + "&name=Getty+Center\r\n"));
        // the head unit's reply shows as the result
        mHeadUnit.replyToLocation(request);
        waitUntil(() -> mApp.getString(R.string.toast_location_sent_to_gps).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void viewedGeoLocationIsReadAsCoordinates() throws Exception {
        connect();
        // z=17 is only a zoom and does not change the position.
        String request = go(open(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:48.8584,2.2945?z=17"))));
        assertTrue(request, request.contains(position(48.8584, 2.2945)));
        // one result only: nothing is geocoded after it
        assertNull(mHeadUnit.nextFrame(1500));
    }

    @Test
    public void viewedGeoLocationWithoutAPlaceEndsInTheFailureMessage() throws Exception {
        connect();
        // 0,0 with no query names no place to look up.
        DragPinMapActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?z=17")));
        waitUntil(activity::isFinishing);
        assertEquals(mApp.getString(R.string.toast_failed_to_get_coordinates), ShadowToast.getTextOfLatestToast());
        assertNull(mHeadUnit.nextFrame(500));
    }

    /** The request's position, within delta degrees of lat and lon. */
    private static void assertSent(String request, double lat, double lon, double delta) {
        // The name is "Coordinates" for positions taken from the fix or a tap; the integers are
        // turned back into degrees for comparison.
        Matcher m = Pattern.compile("lat=(-?\\d+)&lon=(-?\\d+)&name=Coordinates\r\n").matcher(request);
        assertTrue(request, m.find());
        assertEquals(lat, Integer.parseInt(m.group(1)) * 180.0 / 2147483648.0, delta);
        assertEquals(lon, Integer.parseInt(m.group(2)) * 180.0 / 2147483648.0, delta);
    }

    /** A tap on the map where it shows the position. */
    private static void tap(DragPinMapActivity activity, LatLng position) {
        // mMap and its mGoogleMap field are read by reflection to reach the map's projection.
        GoogleMap map = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mMap"), "mGoogleMap");
        // Screen points are whole pixels, so the tapped position is off by up to a pixel's worth
        // of degrees; this is why taps are checked within 1e-5.
        Point at = map.getProjection().toScreenLocation(position);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the same point and time make a tap with no movement.
            activity.findViewById(R.id.map).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.x, at.y, 0));
        }
    }

    @Test
    public void shareTileSendsTheCurrentPositionAndTapsMoveThePin() throws Exception {
        connect();
        // Permission is granted and a fix simulated before the position service is obtained and
        // the screen opens.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.8568);
        fix.setLongitude(151.2153);
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // the main screen's share tile, added with the head unit's capabilities, binds the position service
        AutoplusApplication.getGarminLocationManager();
        shadowOf(Looper.getMainLooper()).idle();
        // The tile's intent names the class directly instead of going through open.
        Intent tile = new Intent(mApp, DragPinMapActivity.class).putExtra("com.garmin.android.DISAPLAY_CURRENT_LOCATION", true);
        DragPinMapActivity activity = Robolectric.buildActivity(DragPinMapActivity.class, tile).setup().get();
        // The first GO sends the fix itself, so the tolerance is 1e-7.
        assertSent(go(activity), -33.8568, 151.2153, 1e-7);
        // two taps south of the pin (its bubble stands above it): the pin moves there, GO sends it
        for (LatLng target : new LatLng[] {new LatLng(-33.8572, 151.2149), new LatLng(-33.8577, 151.2156)}) {
            tap(activity, target);
            // Each tap moves the pin, and the next GO sends the tapped position within 1e-5
            // degrees.
            assertSent(go(activity), target.latitude, target.longitude, 1e-5);
        }
    }

    @Test
    public void textWithNothingToFindEndsInTheFailureMessage() throws Exception {
        connect();
        // Text with no coordinates, address or link: the activity finishes with the failure toast
        // and nothing is sent.
        DragPinMapActivity activity = open(sendText("See you soon", null));
        waitUntil(activity::isFinishing);
        assertEquals(mApp.getString(R.string.toast_failed_to_get_coordinates), ShadowToast.getTextOfLatestToast());
        assertNull(mHeadUnit.nextFrame(500));
    }

    @Test
    public void sharedWhileNotConnectedGoesThroughTheMainScreen() throws Exception {
        // No connect() yet: the share goes to the main screen, and the first screen finishes.
        DragPinMapActivity first = open(sendText("48.1374, 11.5755", "Town hall"));
        Intent toMain = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AutoPlusMainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(first.isFinishing());
        // Building the main screen with the forwarded intent lets it hold the share until the link
        // is up.
        Robolectric.buildActivity(AutoPlusMainActivity.class, toMain).setup();
        // once connected, the main screen hands the share back
        connect();
        Intent[] back = new Intent[1];
        // Started activities are drained until one for DragPinMapActivity appears; any other is
        // skipped.
        waitUntil(() -> {
            Intent next = shadowOf(mApp).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(DragPinMapActivity.class.getName())) {
                back[0] = next;
            }
            return back[0] != null;
        });
        // The subject survives the round trip through the main screen.
        assertEquals("Town hall", back[0].getStringExtra(Intent.EXTRA_SUBJECT));
        String request = go(Robolectric.buildActivity(DragPinMapActivity.class, back[0]).setup().get());
        assertTrue(request, request.contains(position(48.1374, 11.5755)));
    }
}
