/*
 * Shows a map with markers for the user's current position, a saved parking spot and a saved
 * destination, and lets the user switch between them with three mode buttons. The parking spot and
 * destination are read from default shared preferences as POI strings. Fixes from the
 * application's shared location manager arrive in onLocationChanged, which rebuilds the current
 * place and its marker. In destination or parking mode it also redraws the line to that target and
 * refreshes the bubble's distance and compass bearing. One broadcast receiver reloads a target
 * when an update event arrives while resumed, another re-requests location updates when providers
 * change. The selected mode survives re-creation through the instance state, and the navigation
 * button hands the selected target to an external maps app as a geo URI.
 */
package com.garmin.android.apps.phonelink.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.garmin.android.apps.autoplus.AutoplusApplication;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.apps.phonelink.map.GCMMarker;
import com.garmin.android.apps.phonelink.map.GCMMarkerOptions;
import com.garmin.android.apps.phonelink.map.GCMPolyline;
import com.garmin.android.apps.phonelink.map.IMap;
import com.garmin.android.apps.phonelink.model.LastMilePlace;
import com.garmin.android.apps.phonelink.util.MapViewUtil;
import com.garmin.android.apps.phonelink.util.PhonelinkConstants;
import com.garmin.android.obn.client.location.GarminLocationManager;
import com.garmin.android.obn.client.location.Place;
import com.garmin.android.obn.client.location.attributes.AddressAttribute;
import com.garmin.android.obn.client.util.text.MeasurementConversion;
import com.garmin.android.obn.client.widget.popups.MapBubblePopupView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Displays the users current location and also the Parking spot location
 * and the Destination location designated by the user.
 */
public class ParkingAndDestinationActivity extends UniMapActivity implements LocationListener {
    private static final String TAG = ParkingAndDestinationActivity.class.getSimpleName();

    /**
     * Because this is false, every verbose log guarded by if (D) is skipped; the debug-level logs
     * in the receiver and handleTouch are unguarded and always run.
     */
    private static final boolean D = false;

    /**
     * Same action string the platform broadcasts when the set of enabled location providers
     * changes.
     */
    private final static String ACTION_PROVIDERS_CHANGED = "android.location.PROVIDERS_CHANGED";

    /**
     * Intent action for destination update events
     */
    public static final String EVENT_DESTINATION_UPDATED = "com.garmin.android.private.EVENT_DESTINATION_UPDATED";
    /**
     * Intent action for parking spot update events
     */
    public static final String EVENT_PARKING_SPOT_UPDATED = "com.garmin.android.private.EVENT_PARKING_SPOT_UPDATED";

    /**
     * Bundle key for the selected mode, stored by onSaveInstanceState as one of the three values
     * below and read back in onCreate; any other stored value falls to the destination case of
     * that switch.
     */
    private static final String CURRENT_TAB_TAG = "current_tab_tag";
    private static final int DESTINATION_TAB = 1;
    private static final int RECENT_TAB = 2;
    private static final int PARKING_TAB = 3;

    private ArrayList<ApplicationInfo> mAvailableApplications;

    /**
     * Each role is kept twice: as a Place for markers, lines and the bubble, and as a Location for
     * distanceTo and bearingTo. The current pair comes from the launching intent and is replaced
     * on each fix; the parking and destination pairs are only set when their saved preference
     * parses.
     */
    private Place mCurrentPlace;
    private LastMilePlace mDestinationPlace;
    private LastMilePlace mParkingPlace;

    private Location mCurrentLocation;
    private Location mParkingLocation;
    private Location mDestinationLocation;

    private ImageButton mRecentButton;
    private ImageButton mDestinationButton;
    private ImageButton mParkingButton;
    private ImageButton mNavigationButton;

    /**
     * Target handed to the maps app by onNavigatorClick; the destination and parking clicks set it
     * and show the navigation button, the recenter click clears it and hides the button.
     */
    private Place mNavigationPlace;

    private MeasurementConversion mConverter;

    private GarminLocationManager mLocationManager;

    /**
     * Kept so each redraw removes the old marker before adding a new one, leaving one marker per
     * role; their titles are also how the marker click listener tells them apart.
     */
    private GCMMarker mCurrentPlaceMarker = null;
    private GCMMarker mDestinationMarker = null;
    private GCMMarker mParkingMarker = null;

    /**
     * Passed back into drawLastMileLine, which returns the line to keep; onRecenterClick removes
     * these lines from the map but leaves the references in place.
     */
    private GCMPolyline mCurrentPlaceToParking = null;
    private GCMPolyline mCurrentPlaceToDestination = null;

    /**
     * True only between onResume and onPause; it gates the provider receiver, which stays
     * registered from onCreate until onDestroy.
     */
    private boolean mIsResumed = false;

    /**
     * Registered in onResume and unregistered in onPause. It re-reads the matching preference and
     * replaces that place and its marker, but it neither redraws a line nor changes the selected
     * mode; other actions are ignored.
     */
    private final BroadcastReceiver mDestParkingUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (D) Log.v(TAG, "Intent Received " + action);
            if (EVENT_PARKING_SPOT_UPDATED.equals(action)) {
                Log.d(TAG, "EVENT_PARKING_SPOT_UPDATED, call updateParkingSpotLocation()");
                updateParkingSpotLocation();
            } else if (EVENT_DESTINATION_UPDATED.equals(action)) {
                Log.d(TAG, "EVENT_DESTINATION_UPDATED, call updateDestinationLocation()");
                updateDestinationLocation();
            }
        }
    };

    /**
     * BroadcastReceiver used to catch Location Provider updates (GPS availability changes)
     */
    private final BroadcastReceiver mLocationProviderUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String providerAction = intent.getAction();

            // Any change in provider availability while resumed re-requests location updates from
            // the shared location manager.
            if (ACTION_PROVIDERS_CHANGED.equals(providerAction) && mIsResumed) {
                setupLocationUpdates();
            }
        }
    };

    /**
     * Handle the Destination selection.
     */
    public void onDestinationClick(View view) {
        // When no destination is held yet, the saved preference is read once more, so a
        // destination saved after startup is picked up on the first tap; the info dialog appears
        // only when that read also fails.
        if (mDestinationPlace == null && !updateDestinationLocation()) {
            showDialog(PhonelinkConstants.DLG_DESTINATION_INFO);
            return;
        }

        if (mDestinationPlace != null) {
            mNavigationPlace = mDestinationPlace;
            mNavigationButton.setVisibility(View.VISIBLE);
            mDestinationButton.setSelected(true);
            mRecentButton.setSelected(false);
            mParkingButton.setSelected(false);
            // Fits both the current place and the destination in view; handleTouch then shows the
            // bubble and fills in the distance and bearing.
            calculateAndPositionZoomLevel(mDestinationPlace);
            findViewById(R.id.btn_mode_dest).setSelected(true);
            findViewById(R.id.btn_mode_center).setSelected(false);
            findViewById(R.id.btn_mode_parking).setSelected(false);
            handleTouch(mDestinationPlace);

            // The line needs both ends, so it is skipped until a current place exists.
            if (mCurrentPlace != null) {
                mCurrentPlaceToDestination = super.drawLastMileLine(mCurrentPlace, mDestinationPlace,
                                                                               mCurrentPlaceToDestination);
            }
        }
        // Only the HERE provider gets the new-POI notice and refresh here; other providers get no
        // such call.
        if(mMap.getMapProvider() == IMap.MapProvider.HERE) {
            mMap.notifyNewPois();
            mMap.refreshMap();
        }
    }

    /**
     * This method handles the LastMile->MIDDLE button functionality
     */
    public void onRecenterClick(View view) {
        mDestinationButton.setSelected(false);
        mRecentButton.setSelected(true);
        mParkingButton.setSelected(false);
        // The current location is not a target to send, so the navigation target is cleared.
        mNavigationPlace = null;
        mNavigationButton.setVisibility(View.GONE);

        // Lines to both targets are removed only when a current place is known; otherwise the
        // button states change but the map keeps any drawn lines.
        if (mCurrentPlace != null) {
            setReferencePlace(mCurrentPlace);
            if (mCurrentPlaceToParking != null) {
                mMap.removePathFromMap(mCurrentPlaceToParking);
            }
            if (mCurrentPlaceToDestination != null) {
                mMap.removePathFromMap(mCurrentPlaceToDestination);
            }
            findViewById(R.id.btn_mode_dest).setSelected(false);
            findViewById(R.id.btn_mode_center).setSelected(true);
            findViewById(R.id.btn_mode_parking).setSelected(false);
        }
        // Does nothing when there is no current place yet.
        snapToCurrentLocation();
        if(mMap.getMapProvider() == IMap.MapProvider.HERE) {
            mMap.notifyNewPois();
            mMap.refreshMap();
        }
        // The bubble is hidden here only for the GOOGLE provider.
        if(mMap.getMapProvider() == IMap.MapProvider.GOOGLE) {
            super.hideBubble();
        }
    }

    /**
     * Handle the Parking spot selection.
     */
    public void onParkingClick(View view) {
        // Same fallback as the destination click: a parking spot saved after startup is loaded on
        // the first tap, and the dialog shows only when none can be parsed.
        if (mParkingPlace == null && !updateParkingSpotLocation()) {
            showDialog(PhonelinkConstants.DLG_PARKING_SPOT_INFO);
            return;
        }

        if (mParkingPlace != null) {
            mNavigationPlace = mParkingPlace;
            mNavigationButton.setVisibility(View.VISIBLE);
            mDestinationButton.setSelected(false);
            mRecentButton.setSelected(false);
            mParkingButton.setSelected(true);
            // Fits the current place and parking spot in view; handleTouch then sets the bubble,
            // distance and bearing.
            calculateAndPositionZoomLevel(mParkingPlace);
            findViewById(R.id.btn_mode_dest).setSelected(false);
            findViewById(R.id.btn_mode_center).setSelected(false);
            findViewById(R.id.btn_mode_parking).setSelected(true);
            handleTouch(mParkingPlace);

            if (mCurrentPlace != null) {
                mCurrentPlaceToParking = super.drawLastMileLine(mCurrentPlace, mParkingPlace,
                                                                               mCurrentPlaceToParking);
            }
        }
        if(mMap.getMapProvider() == IMap.MapProvider.HERE) {
            mMap.notifyNewPois();
            mMap.refreshMap();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (D) Log.v(TAG, "call onLocationChanged()");
        // A new place object is made on every fix, so the identity checks in setUpPlaceDetails and
        // handleTouch compare against the latest fix.
        mCurrentLocation = location;
        mCurrentPlace = new LastMilePlace(Place.PlaceType.DIRECT_RES, location.getLatitude(), location.getLongitude());
        // Replaces the person marker at the new position.
        setUpPlaceDetails(mCurrentPlace);
        // Rebuilds mCurrentLocation from the place's decimal coordinates, replacing the fix object
        // stored just above.
        refreshLocations();

        // Before the map view exists, only the fields and marker above are updated.
        if (mMapView != null) {
            super.setReferencePlace(mCurrentPlace);
            updateLocation(location);

            // Only the line, distance and bearing for the currently selected target are redrawn on
            // each fix.
            if (mDestinationButton.isSelected() && mDestinationPlace != null) {
                mCurrentPlaceToDestination = super.drawLastMileLine(mCurrentPlace, mDestinationPlace,
                                                                               mCurrentPlaceToDestination);
                setUpPlaceDetails(mDestinationPlace);
                setBearingForLocation(mDestinationLocation, mDestinationPlace);
            } else if (mParkingButton.isSelected() && mParkingPlace != null) {
                mCurrentPlaceToParking = super.drawLastMileLine(mCurrentPlace, mParkingPlace,
                                                                               mCurrentPlaceToParking);
                setUpPlaceDetails(mParkingPlace);
                setBearingForLocation(mParkingLocation, mParkingPlace);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Provider enable and disable changes are acted on through
        // mLocationProviderUpdateReceiver, so this callback and the two below only log.
        if (D) Log.v(TAG, "onProviderDisabled()");
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (D) Log.v(TAG, "onProviderEnabled()");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (D) Log.v(TAG, "onStatusChanged()");
    }

    /**
     * Builds the info dialogs that showDialog asks for by id; each has only an OK button with no
     * listener, which just dismisses it, and any other id goes to the superclass.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case PhonelinkConstants.DLG_PARKING_SPOT_INFO:
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.parking_not_available)
                        .setMessage(R.string.parking_not_available_description)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.ok,  null)
                        .create();
            case PhonelinkConstants.DLG_DESTINATION_INFO:
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.dest_not_available)
                        .setMessage(R.string.dest_not_available_description)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.ok,  null)
                        .create();
            case PhonelinkConstants.DLG_NO_PARKING_AND_DESTINATION_SPOT_INFO:
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.parking_and_dest_not_available)
                        .setMessage(R.string.parking_and_dest_not_available_description)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.ok,  null)
                        .create();
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Superclass variant that takes the layout to inflate.
        super.onCreate(savedInstanceState, R.layout.spl_parking_and_destination_activity);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(getResources().getString(R.string.last_mile));
        mToolbar.setLogo(R.drawable.icon_action_lastmile);
        mToolbar.setNavigationIcon(com.garmin.android.lib.cupidlib.R.drawable.android_mobile_icon_back_selector);

        // Place passed by the launching intent; when absent the current place stays null until the
        // first fix, and a toast says so below.
        mCurrentPlace = Place.getFromIntent(getIntent());
        if (mCurrentPlace != null) {
            // The Location is rebuilt from a "lat,lon" string, e.g. 45.5 and -122.6 give
            // "45.5,-122.6".
            mCurrentLocation = MapViewUtil.parseLocation(mCurrentPlace.getDecimalLat() + ","
                    + mCurrentPlace.getDecimalLon());
            setUpPlaceDetails(mCurrentPlace);
        }

        mRecentButton = (ImageButton) findViewById(R.id.btn_mode_center);
        // Centre mode is the starting selection.
        mRecentButton.setSelected(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PROVIDERS_CHANGED);
        // Registered for the activity's whole life and unregistered in onDestroy; mIsResumed keeps
        // it from acting while paused.
        registerReceiver(mLocationProviderUpdateReceiver, filter, Context.RECEIVER_EXPORTED);

        setupLocationUpdates();

        mDestinationButton = (ImageButton) findViewById(R.id.btn_mode_dest);
        mParkingButton = (ImageButton) findViewById(R.id.btn_mode_parking);
        mNavigationButton = (ImageButton) findViewById(R.id.send_to_navigator_button);
        mNavigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigatorClick(v);
            }
        });

        // Made before the two preference reads below, because setUpPlaceDetails formats the
        // distance with it whenever a current location is known.
        mConverter = new MeasurementConversion(this);

        // The boolean result is not used; the raw preference is read again only to choose the
        // toast.
        updateParkingSpotLocation();
        String savedParking = PreferenceManager.getDefaultSharedPreferences(
                                                                                       this).getString("saved.parking.spot", null);

        updateDestinationLocation();
        String savedDestination = PreferenceManager.getDefaultSharedPreferences(
                                                                                           this).getString("saved.destionation.spot", null);
        // Chooses a single toast: with a parking spot saved but no destination the destination
        // message is shown, and with both saved it stays 0 and no toast appears.
        int toastResourceId = 0;
        if (savedParking == null && savedDestination == null) {
            toastResourceId = R.string.parking_and_dest_not_available;
        } else if (savedParking == null) {
            toastResourceId = R.string.parking_not_available;
        } else if (savedDestination == null) {
            toastResourceId = R.string.dest_not_available;
        }

        if (toastResourceId != 0) {
            Toast.makeText(this, toastResourceId, Toast.LENGTH_SHORT).show();
        }

        if (mCurrentPlace == null) {
            Toast.makeText(this, R.string.toast_no_curr_location, Toast.LENGTH_SHORT).show();
        }

        // A fresh start centres on the current location; a re-created activity replays the saved
        // mode through its click handler with a null view, which those handlers never read.
        if (savedInstanceState == null) {
            snapToCurrentLocation();
        } else {
            int currentTabTag = (Integer)savedInstanceState.get(CURRENT_TAB_TAG);
            switch (currentTabTag) {
                case DESTINATION_TAB:
                default:
                    onDestinationClick(null);
                    break;
                case RECENT_TAB:
                    onRecenterClick(null);
                    break;
                case PARKING_TAB:
                    onParkingClick(null);
                    break;
            }
        }

        // Only on a fresh start, and the combined dialog is shown even when just one of the two
        // places is missing.
        if (savedInstanceState == null && (mParkingPlace == null || mDestinationPlace == null)) {
            showDialog(PhonelinkConstants.DLG_NO_PARKING_AND_DESTINATION_SPOT_INFO);
        }
        // The superclass snap-back button is disabled and hidden on this screen.
        mSnapBackButton.setEnabled(false);
        mSnapBackButton.setVisibility(View.GONE);
    }

    public void onNavigatorClick(View view){
        // Does nothing when no destination or parking target is selected.
        if(mNavigationPlace!=null){
            // This is a geo URI with a query of "lat,lon(label)". The label is the place name, its
            // reserved characters escaped (spaces kept), and z=16 is the zoom level passed to the
            // maps app.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + mNavigationPlace.getDecimalLat()+","+mNavigationPlace.getDecimalLon()+"("+Uri.encode(mNavigationPlace.getName(), " ")+")&z=16");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Limited to one maps package; when no activity there can handle the intent, nothing
            // is started and nothing is shown.
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            }
        }
    }

    private void recenterMap() {
        // Centres on the current place, then asks the map to fit all markers.
        snapToCurrentLocation();
        mMap.centerMapOnMarkers();
    }

    private void snapToCurrentLocation() {
        if (mCurrentPlace != null) {
            // Uses the superclass handleTouch overload that takes a LatLng, not this class's
            // handleTouch(Place).
            super.handleTouch(super.getWGSLatLngFromPlace(mCurrentPlace));
        }
    }

    private void calculateAndPositionZoomLevel(Place place) {
        if (D) Log.v(TAG, "calling calculateAndPositionZoomLevel");

        getWindowManager().getDefaultDisplay();

        // The target is converted to WGS coordinates before any bounds math.
        LatLng destinationLatLng = super.getWGSLatLngFromPlace(place);

        if (mCurrentPlace != null) {
            LatLng currentPlaceLatLng = super.getWGSLatLngFromPlace(mCurrentPlace);
            // Takes the larger latitude and longitude as the north-east corner and the smaller as
            // the south-west corner. For example, a target at 45.52,-122.70 and a current place at
            // 45.50,-122.65 give north 45.52, east -122.65, south 45.50, west -122.70.
            double northLat = destinationLatLng.latitude < currentPlaceLatLng.latitude ? currentPlaceLatLng.latitude : destinationLatLng.latitude;
            double eastLng = destinationLatLng.longitude < currentPlaceLatLng.longitude ? currentPlaceLatLng.longitude : destinationLatLng.longitude;
            double southLat = destinationLatLng.latitude > currentPlaceLatLng.latitude ? currentPlaceLatLng.latitude : destinationLatLng.latitude;
            double westLng = destinationLatLng.longitude > currentPlaceLatLng.longitude ? currentPlaceLatLng.longitude : destinationLatLng.longitude;

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            boundsBuilder.include(new LatLng(northLat, eastLng));
            boundsBuilder.include(new LatLng(southLat, westLng));

            // The view is fitted only when a current place exists; otherwise the camera is left as
            // is and the target alone is touched below.
            mMap.moveToBounds(boundsBuilder.build(), -1);
        }
        super.handleTouch(destinationLatLng);
    }

    /**
     * Perform operations required to place a Place into the map
     */
    private void setUpPlaceDetails(Place place) {
        // The branch is chosen by reference identity, not by value: the current place, then the
        // parking place, and any other argument falls to the destination branch. That last branch
        // works on mDestinationPlace, whatever was passed.
        if (place == mCurrentPlace) {
            // The current place is renamed on every call, so the bubble shows the current-location
            // title rather than coordinates.
            mCurrentPlace.setName(getResources().getString(R.string.title_current));
            if (mCurrentPlaceMarker != null) mMap.removeMarker(mCurrentPlaceMarker);
            mCurrentPlaceMarker = mMap.addMarker(new GCMMarkerOptions()
                                                              .icon(R.drawable.autoplus_lastmile_image_person)
                                                              .position(super.getWGSLatLngFromPlace(mCurrentPlace))
                                                              .title("CURRENT")
            );
        } else if (place == mParkingPlace) {
            // Distance is only filled in once a current location exists; before that the place
            // keeps whatever address it had.
            if (mCurrentLocation != null) {
                Address address = new Address(Locale.getDefault());

                int distanceInMeters = Math.round(mParkingLocation.distanceTo(mCurrentLocation));
                address.setAddressLine(0,
                        mConverter.formatDistance(distanceInMeters, true));

                AddressAttribute.setAddress(mParkingPlace, address);
            }
            // Called on every refresh, so the name taken from the preference in
            // updateParkingSpotLocation is always replaced by the parking title.
            mParkingPlace.setParkingPlace(true);
            mParkingPlace.setName(getResources().getString(R.string.title_parking_spot));
            if(mParkingMarker != null){
                mMap.removeMarker(mParkingMarker);
            }
            mParkingMarker = mMap.addMarker(new GCMMarkerOptions()
                                                          .icon(R.drawable.autoplus_lastmile_dot_parking)
                                                          .position(super.getWGSLatLngFromPlace(mParkingPlace))
                                                          .title("PARKING")
            );
        } else {
            if (mCurrentLocation != null) {
                Address address = new Address(Locale.getDefault());

                int distanceInMeters = Math.round(mDestinationLocation.distanceTo(mCurrentLocation));
                address.setAddressLine(0,
                        mConverter.formatDistance(distanceInMeters, true));

                AddressAttribute.setAddress(mDestinationPlace, address);
            }
            if(mDestinationMarker != null){
                mMap.removeMarker(mDestinationMarker);
            }
            mDestinationMarker = mMap.addMarker(new GCMMarkerOptions()
                                                             .icon(R.drawable.autoplus_lastmile_dot_flag)
                                                             .position(super.getWGSLatLngFromPlace(mDestinationPlace))
                                                             .title(mDestinationPlace.getType().toString()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter destParkingUpdateFilter = new IntentFilter();
        destParkingUpdateFilter.addAction(EVENT_DESTINATION_UPDATED);
        destParkingUpdateFilter.addAction(EVENT_PARKING_SPOT_UPDATED);
        // Paired with the unregister in onPause, so target updates are only handled while resumed.
        registerReceiver(mDestParkingUpdateReceiver, destParkingUpdateFilter, Context.RECEIVER_EXPORTED);
        mLocationManager = AutoplusApplication.getGarminLocationManager();
        // Also requested in onCreate and on each provider change; onPause removes this activity as
        // a listener.
        mLocationManager.requestLocationUpdates(this);
        mIsResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first so the provider receiver, still registered, stops re-requesting updates
        // while paused.
        mIsResumed = false;
        hideBubble();
        // Both calls share one try, so an IllegalArgumentException from unregisterReceiver skips
        // removeUpdates; the exception is logged and not rethrown.
        try {
            if (D) Log.v(TAG, "unregisterReceiver(mDestParkingUpdateReceiver)");
            unregisterReceiver(mDestParkingUpdateReceiver);
            mLocationManager.removeUpdates(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (D) Log.v(TAG, "unregisterReceiver(mLocationProviderUpdateReceiver)");
            // Pairs with the registration in onCreate; an IllegalArgumentException here is logged
            // and not rethrown.
            unregisterReceiver(mLocationProviderUpdateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for marker clicks and the parking and destination clicks. It matches the
     * argument by identity and, for each known place, limits the bubble actions, shows the bubble
     * and centres the map there. It then selects the matching mode button. For parking and
     * destination it also refreshes the distance and sets the bearing text in the bubble; the
     * current place gets no distance or bearing.
     */
    public void handleTouch(Place landmark) {
        if (landmark == mParkingPlace) {
            mMapBubble.disableAction(MapBubblePopupView.MapBubbleAction.ACTION_GO);
            disableBubbleUnusedActions();
            super.showBubble(landmark, super.getWGSLatLngFromPlace(mParkingPlace));
            super.handleTouch(super.getWGSLatLngFromPlace(mParkingPlace));
            refreshLocations();
            mDestinationButton.setSelected(false);
            mRecentButton.setSelected(false);
            mParkingButton.setSelected(true);

            // The distance is recomputed from the current location, as on each fix.
            setUpPlaceDetails(mParkingPlace);
            setBearingForLocation(mParkingLocation, mParkingPlace);
        } else if (landmark == mDestinationPlace) {
            mMapBubble.disableAction(MapBubblePopupView.MapBubbleAction.ACTION_GO);
            disableBubbleUnusedActions();
            super.showBubble(landmark, super.getWGSLatLngFromPlace(mDestinationPlace));
            super.handleTouch(super.getWGSLatLngFromPlace(mDestinationPlace));
            refreshLocations();
            mDestinationButton.setSelected(true);
            mRecentButton.setSelected(false);
            mParkingButton.setSelected(false);

            setUpPlaceDetails(mDestinationPlace);
            setBearingForLocation(mDestinationLocation, mDestinationPlace);
        } else if (landmark == mCurrentPlace) {
            mMapBubble.disableAction(MapBubblePopupView.MapBubbleAction.ACTION_GO);
            disableBubbleUnusedActions();
            super.showBubble(landmark, super.getWGSLatLngFromPlace(mCurrentPlace));
            super.handleTouch(super.getWGSLatLngFromPlace(mCurrentPlace));
            mDestinationButton.setSelected(false);
            mRecentButton.setSelected(true);
            mParkingButton.setSelected(false);
        } else {
            // A place that is none of the three held references is only logged.
            Log.d(TAG, "Unknown place. check this.");
        }
    }

    /**
     * When there is no current place, the previous mCurrentLocation is kept.
     */
    private void refreshLocations() {
        if (mCurrentPlace != null) {
            mCurrentLocation = MapViewUtil.parseLocation(mCurrentPlace.getDecimalLat() + ","
                    + mCurrentPlace.getDecimalLon());
        }
    }

    /**
     * Sets the bubble's address to the place's display string, a space and a cardinal direction
     * from the current location to the target.
     */
    private void setBearingForLocation(Location location, Place place) {
        StringBuilder sb = new StringBuilder(place.getDisplayString(this));
        refreshLocations();

        // Defaults to 0 when no current location is known.
        float bearing = mCurrentLocation != null ? mCurrentLocation.bearingTo(location) : 0;

        // The platform's bearingTo returns degrees in the range -180 to 180; negatives are shifted
        // into 0 to 360, so -45 becomes 315 before the direction is named.
        if (bearing < 0) {
            bearing += 360;
        }

        sb.append(" ").append(
                mConverter.formatCardinalDirection(this, bearing));

        mMapBubble.setAddress(sb.toString());
    }

    /**
     * Turns off seven bubble actions; each handleTouch branch also disables the Go action on its
     * own.
     */
    private void disableBubbleUnusedActions() {
        mMapBubble.disableAction(MapBubblePopupView.MapBubbleAction.ACTION_WEATHER);
        mMapBubble.disableAction(MapBubblePopupView.MapBubbleAction.ACTION_NEAR);
        mMapBubble.disableAction(MapBubblePopupView.MapBubbleAction.ACTION_MORE);
        mMapBubble.disableAction(MapBubblePopupView.MapBubbleAction.ACTION_CALL);
        mMapBubble.disableAction(MapBubblePopupView.MapBubbleAction.ACTION_START_LOCATION);
        mMapBubble.disableAction(MapBubblePopupView.MapBubbleAction.ACTION_SOCIAL);
        mMapBubble.disableAction(MapBubblePopupView.MapBubbleAction.ACTION_SAVE);
    }

    /**
     * Returns true only when the saved parking preference parses to a location; otherwise the
     * existing parking fields and marker are left unchanged.
     */
    private boolean updateParkingSpotLocation() {
        boolean isParkingPlaceUpdated = false;
        Location parking = MapViewUtil.parsePoiString(PreferenceManager.getDefaultSharedPreferences(this)
                                                              .getString("saved.parking.spot", null));

        if (parking != null) {
            isParkingPlaceUpdated = true;
            mParkingLocation = parking;
            mParkingPlace = new LastMilePlace(Place.PlaceType.DIRECT_RES, mParkingLocation.getLatitude(),mParkingLocation.getLongitude());

            // The name comes from the parsed Location's provider field, but setUpPlaceDetails,
            // called next, renames it to the parking title.
            mParkingPlace.setName(mParkingLocation.getProvider());
            setUpPlaceDetails(mParkingPlace);
        }

        return isParkingPlaceUpdated;
    }

    /**
     * Returns true only when the saved destination preference parses to a location; otherwise the
     * existing destination fields and marker stay as they were.
     */
    private boolean updateDestinationLocation() {
        boolean isDestinationPlaceUpdated = false;
        Location destination = MapViewUtil.parsePoiString(PreferenceManager.getDefaultSharedPreferences(this)
                                                                  .getString("saved.destionation.spot", null));

        if (destination != null) {
            isDestinationPlaceUpdated = true;
            mDestinationLocation = destination;
            mDestinationPlace = new LastMilePlace(Place.PlaceType.DIRECT_RES, mDestinationLocation.getLatitude(),
                    mDestinationLocation.getLongitude());

            // A null or empty provider field falls back to the generic destination title; the
            // destination branch of setUpPlaceDetails keeps whichever name is set here.
            if(mDestinationLocation.getProvider() != null && !mDestinationLocation.getProvider().isEmpty()) {
                mDestinationPlace.setName(mDestinationLocation.getProvider());
            } else {
                mDestinationPlace.setName(getResources().getString(R.string.title_destination));
            }

            setUpPlaceDetails(mDestinationPlace);
        }
        return isDestinationPlaceUpdated;
    }

    private void setupLocationUpdates() {
        // Also called on every provider change while resumed.
        mLocationManager = AutoplusApplication.getGarminLocationManager();
        mLocationManager.requestLocationUpdates(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Checked in this order, so when no button is selected the destination value is stored.
        if (mParkingButton.isSelected()) {
            outState.putInt(CURRENT_TAB_TAG, PARKING_TAB);
        } else if (mRecentButton.isSelected()) {
            outState.putInt(CURRENT_TAB_TAG, RECENT_TAB);
        } else {
            outState.putInt(CURRENT_TAB_TAG, DESTINATION_TAB);
        }

        // Called after the mode is stored so the superclass saves the same bundle.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMapReady(IMap map) {
        mMapView.setClickable(true);
        // The map object is taken from the map view, and every other method uses it through mMap
        // from here on.
        this.mMap = mMapView.getMap();
        this.mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // The platform location layer is turned off, since the current position is drawn as this
        // class's own marker.
        mMap.setMyLocationEnabled(false);

        // Maps a clicked marker back to its Place by title and returns true, so the click is
        // consumed on every marker, including unknown ones.
        mMap.setOnMarkerClickListener(
                new IMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(GCMMarker gcmMarker) {
                        //compare marker title to identify the source
                        if (mCurrentPlaceMarker != null && gcmMarker.getTitle() == mCurrentPlaceMarker.getTitle()) {
                            handleTouch(mCurrentPlace);
                        } else if (mParkingMarker != null && gcmMarker.getTitle() == mParkingMarker.getTitle()) {
                            handleTouch(mParkingPlace);
                        } else if (mDestinationMarker != null && gcmMarker.getTitle() == mDestinationMarker.getTitle()) {
                            handleTouch(mDestinationPlace);
                        } else {
                            Log.d(TAG, "UnknownMarker, check this.");
                        }
                        return true;
                    }
                });

        // Hooks up the superclass camera-change handling once the map is ready.
        super.setCameraChange();
    }
}
