/*
 * Drives the app's position service and the parking-and-destination screen under Robolectric,
 * feeding GPS fixes through the shadowed system LocationManager. setUp clears the static
 * sLocationManager and enables the GPS provider. Each test then calls
 * AutoplusApplication.getGarminLocationManager and idles the main looper before simulating a fix.
 * Tests poll with ShareLocationTest.waitUntil until a fix has reached listeners, the screen's
 * fields or its map bubble. The map checks read markers and polylines from the MapSurface inside
 * the map view, and check the order in which GoogleMapViewProxy runs calls made before the map is
 * ready.
 */
package com.garmin.android.apps.phonelink;

import static com.garmin.android.apps.phonelink.ShareLocationTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garmin.android.apps.autoplus.AutoplusApplication;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.apps.phonelink.activities.ParkingAndDestinationActivity;
import com.garmin.android.apps.phonelink.map.GCMMarkerOptions;
import com.garmin.android.apps.phonelink.map.GoogleMapViewProxy;
import com.garmin.android.apps.phonelink.map.IMap;
import com.garmin.android.obn.client.location.Place;
import com.garmin.android.obn.client.widget.popups.MapBubblePopupView;
import com.garmin.host.PlayServicesStandIn;
import com.google.android.gms.maps.internal.CreatorImpl.MapSurface;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * The last-mile screen with the head unit's saved parking spot and destination, and the position
 * service it and the share tile read, fed by the host's location manager as a GPS would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesStandIn.class)
public class LastMileTest {

    private Application mApp;
    private LocationManager mLocationManager;

    @Before
    public void setUp() {
        // A fixed US locale keeps formatted distances and decimals such as "150 m SW" and
        // "48.1380" independent of the machine's default.
        Locale.setDefault(Locale.US);
        mApp = RuntimeEnvironment.getApplication();
        // Fine location is granted up front, so code that requests location updates runs as on a
        // device where the user has allowed it.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PlayServicesStandIn.install(mApp);
        // Clears a static location manager that an earlier test in the same process may have left,
        // so this test's calls to getGarminLocationManager do not see it.
        ReflectionHelpers.setStaticField(AutoplusApplication.class, "sLocationManager", null);
        mLocationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so that isProviderEnabled(GPS_PROVIDER) reports true, as the
        // first test asserts.
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Posts one GPS fix, stamped with the current time, through the shadowed LocationManager;
     * delivery can need the main looper idled, which waitUntil does.
     */
    private void gpsFix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(mLocationManager).simulateLocation(fix);
    }

    /**
     * Formats a position to four decimals with a dot, e.g. (48.13804, 11.57651) becomes
     * "48.1380,11.5765", so marker and line positions compare as strings.
     */
    private static String at(LatLng position) {
        return String.format(Locale.US, "%.4f,%.4f", position.latitude, position.longitude);
    }

    @Test
    public void positionUpdatesReachTheAppsListeners() throws Exception {
        List<Location> fixes = new ArrayList<>();
        LocationListener listener = new LocationListener() {
            @Override public void onLocationChanged(Location location) { fixes.add(location); }
            @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
            @Override public void onProviderEnabled(String provider) { }
            @Override public void onProviderDisabled(String provider) { }
        };
        // Idling the main looper after registering lets any work the registration posted run
        // before the fix is simulated.
        AutoplusApplication.getGarminLocationManager().requestLocationUpdates(listener);
        shadowOf(Looper.getMainLooper()).idle();
        gpsFix(48.1374, 11.5755);
        waitUntil(() -> fixes.size() == 1);
        assertEquals(48.1374, fixes.get(0).getLatitude(), 1e-9);
        // The manager also keeps the last fix, read back here without going through a listener.
        assertEquals(11.5755, AutoplusApplication.getGarminLocationManager().getLastKnownLocation().getLongitude(), 1e-9);
        assertTrue(AutoplusApplication.getGarminLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER));
        // After removeUpdates a second fix is sent; the sleep and idle give a late delivery time
        // to arrive, and the list must still hold only the first fix.
        AutoplusApplication.getGarminLocationManager().removeUpdates(listener);
        gpsFix(48.2, 11.6);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
    }

    /** A location provider switched while the screen is in the background brings it no fixes once it is closed. */
    @Test
    public void providerChangeInTheBackgroundLeavesNoUpdatesAfterClose() throws Exception {
        // The position service is obtained and the looper idled before the screen is built, so
        // anything its setup posted has run when the screen starts.
        AutoplusApplication.getGarminLocationManager();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<ParkingAndDestinationActivity> screen =
                Robolectric.buildActivity(ParkingAndDestinationActivity.class).setup();
        gpsFix(48.1374, 11.5755);
        // mCurrentLocation is read by reflection; the first fix must reach the screen before it
        // goes to the background.
        waitUntil(() -> ReflectionHelpers.getField(screen.get(), "mCurrentLocation") != null);
        // pause then stop puts the screen in the background, where the PROVIDERS_CHANGED broadcast
        // arrives and is handled once the looper idles.
        screen.pause().stop();
        mApp.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        screen.destroy();
        // The reference held after destroy; a later fix must leave this very object in the field,
        // which assertSame checks by identity rather than by value.
        Location last = ReflectionHelpers.getField(screen.get(), "mCurrentLocation");
        gpsFix(48.2, 11.6);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(last, ReflectionHelpers.getField(screen.get(), "mCurrentLocation"));
    }

    @Test
    public void savedSpotsShowDistanceAndDirectionAndHandOffToAMapsApp() throws Exception {
        // as the main screen saves what the head unit sent
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putString("saved.parking.spot", "type=PARKING&48.1365&11.5740&name=Rindermarkt garage")
                .putString("saved.destionation.spot", "type=DESTINATION&48.1385&11.5773&name=Frauenplatz 12")
                .commit();
        // the last-mile tile: the current position attached as a place
        AutoplusApplication.getGarminLocationManager();
        shadowOf(Looper.getMainLooper()).idle();
        gpsFix(48.1374, 11.5755);
        waitUntil(() -> AutoplusApplication.getGarminLocationManager().getLastKnownLocation() != null);
        Intent intent = new Intent(mApp, ParkingAndDestinationActivity.class);
        new Place(AutoplusApplication.getGarminLocationManager().getLastKnownLocation(), Place.PlaceType.DIRECT_RES)
                .attachToIntent(intent);
        ParkingAndDestinationActivity activity =
                Robolectric.buildActivity(ParkingAndDestinationActivity.class, intent).setup().get();
        // The bubble's name and address views are looked up once and their text is reread after
        // each click and fix.
        MapBubblePopupView bubble = activity.findViewById(R.id.map_ballon);
        TextView name = bubble.findViewById(com.garmin.android.obn.client.R.id.name);
        TextView address = bubble.findViewById(com.garmin.android.obn.client.R.id.address);

        // about 150 m to the south-west
        activity.findViewById(R.id.btn_mode_parking).performClick();
        assertEquals("Parking spot", name.getText().toString());
        // From 48.1374,11.5755 the parking spot at 48.1365,11.5740 lies 0.0009° south (about 100
        // m) and 0.0015° west (about 111 m at this latitude), about 150 m towards the south-west.
        assertEquals("150 m SW", address.getText().toString());
        assertTrue(activity.findViewById(R.id.btn_mode_parking).isSelected());
        // walking on, the bubble follows the new position, and the destination tapped then is 80 m away
        gpsFix(48.1380, 11.5765);
        // From the new fix 48.1380,11.5765 the parking spot lies 0.0015° south (about 167 m) and
        // 0.0025° west (about 186 m), about 250 m; waitUntil polls because the text changes only
        // once the fix arrives.
        waitUntil(() -> "250 m SW".equals(address.getText().toString()));
        activity.findViewById(R.id.btn_mode_dest).performClick();
        assertEquals("Frauenplatz 12", name.getText().toString());
        // From 48.1380,11.5765 to the destination at 48.1385,11.5773 is about 56 m north and 59 m
        // east, about 81 m, shown as "80 m NE".
        assertEquals("80 m NE", address.getText().toString());
        // the map holds the phone's and both spots' markers, and the lines from the phone to the spots
        MapSurface map = (MapSurface) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.map_view)).getChildAt(0)).getChildAt(0);
        // Markers are sorted by their text so the check does not depend on the order they were
        // added; the phone's marker already stands at the second fix.
        assertEquals("[CURRENT 48.1380,11.5765, DIRECT_RES 48.1385,11.5773, PARKING 48.1365,11.5740]", map.getMarkers().stream()
                .map(m -> m.getTitle() + " " + at(m.getPosition())).sorted().collect(Collectors.toList()).toString());
        // Polylines are not sorted: the line to the parking spot must come before the line to the
        // destination, and each starts at the phone.
        assertEquals("[48.1380,11.5765 48.1365,11.5740, 48.1380,11.5765 48.1385,11.5773]", map.getPolylines().stream()
                .map(l -> at(l.getPoints().get(0)) + " " + at(l.getPoints().get(1))).collect(Collectors.toList()).toString());

        // a maps app installed on the phone gets the destination as a geo: location
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        // Registering an activity of the maps package with a VIEW, DEFAULT, geo: filter lets a
        // geo: intent resolve to it, so the hand-off can name that package.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(maps, geo);
        activity.findViewById(R.id.send_to_navigator_button).performClick();
        Intent handOff = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handOff.getAction());
        assertEquals("com.google.android.apps.maps", handOff.getPackage());
        // The coordinates match loosely past three decimals; the name follows in brackets and the
        // zoom must be 16.
        assertTrue(handOff.getDataString(), handOff.getDataString().matches("geo:0,0\\?q=48\\.138\\d+,11\\.577\\d+\\(Frauenplatz 12\\)&z=16"));
    }

    /** What is asked of the map before it is ready is done first, then the ready listener's own work. */
    @Test
    public void mapCallsMadeBeforeTheMapIsReadyComeFirst() {
        // A bare Activity hosts the proxy's container, so only the proxy touches the map.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        GoogleMapViewProxy proxy = new GoogleMapViewProxy();
        proxy.setupMap(container, new IMap.OnMapReadyListener() {
            @Override
            public void onMapUnavailable(IMap.MapProvider failedMapProvider, int errorCode) {
            }

            @Override
            public void onMapReady(IMap map) {
                map.addMarker(new GCMMarkerOptions().position(new LatLng(48.1365, 11.5740)).title("PARKING"));
            }
        }, activity);
        proxy.onCreate(null, 0);
        // clear is called after onCreate but before onResume, while the map is not ready; had it
        // run after the ready listener, the marker added there would be erased and the count would
        // be 0.
        proxy.clear();
        proxy.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        // One idle lets the map become ready, run the queued clear and then the listener's
        // addMarker, leaving exactly one marker.
        assertTrue(proxy.isMapReady());
        assertEquals(1, proxy.getMarkers().size());
    }
}
