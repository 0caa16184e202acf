/*
 * Shows a map on which the user picks or receives a location and sends it to a connected head
 * unit. onCreate picks one of three paths from the launch intent. It can centre on the device's
 * last known location, parse a shared location through NavigationManager when connected and
 * supported, or forward the shared text to AutoPlusMainActivity with CONNECT_BT set. Map taps go
 * through handleTouch, which replaces mSelectedPlace, redraws a single marker and shows the
 * bubble, and the bubble's GO action hands that place to NavigationManager.sendPlace. A receiver
 * registered in onResume reacts to Bluetooth state broadcasts, and location updates are requested
 * only while no place is selected.
 */
package com.garmin.android.apps.phonelink.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.garmin.android.apps.autoplus.AutoPlusMainActivity;
import com.garmin.android.apps.autoplus.AutoplusApplication;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.apps.phonelink.bussiness.communication.LocationSenderListener;
import com.garmin.android.apps.phonelink.bussiness.communication.NavigationManager;
import com.garmin.android.apps.phonelink.map.GCMMarker;
import com.garmin.android.apps.phonelink.map.GCMMarkerOptions;
import com.garmin.android.apps.phonelink.map.IMap;
import com.garmin.android.apps.phonelink.model.PndLocationItem;
import com.garmin.android.lib.cupidlib.BtService;
import com.garmin.android.lib.cupidlib.CupidAlertDialog;
import com.garmin.android.lib.cupidlib.CupidConstants;
import com.garmin.android.lib.cupidlib.HeadUnitInfoParser;
import com.garmin.android.obn.client.location.Place;
import com.garmin.android.obn.client.location.Place.PlaceType;
import com.garmin.android.obn.client.widget.popups.MapBubblePopupView;
import com.google.android.gms.maps.model.LatLng;

/**
 * Implements LocationListener to catch a first fix when none was known at start, and
 * LocationSenderListener to get the parse and send results that NavigationManager reports back.
 */
public class DragPinMapActivity extends UniMapActivity implements LocationListener, LocationSenderListener {

    private static final boolean DEBUG = false;
    private static final String TAG = DragPinMapActivity.class.getSimpleName();
    /**
     * Zoom applied only when centring on the current location with a map provider other than HERE;
     * HERE goes through the default camera move instead.
     */
    private static float START_ZOOMLEVEL = 17;

    public static final String DATA_EXTRA = "data";
    /**
     * Extra put on the intent forwarded to AutoPlusMainActivity. When this activity's own intent
     * carries it, onCreate does not forward again, and a send reply from the head unit finishes
     * the activity.
     */
    public static final String CONNECT_BT = "CONNECT_BT";

    private ProgressBar mProgressBar;
    private UpdateReceiver mReceiver;
    /**
     * Null until a location is known; while null, onResume requests location updates and
     * onLocationChanged tries again to set it.
     */
    private Place mSelectedPlace;
    /**
     * Set true by every handleTouch and passed to sendPlace; a place that only came from
     * onParseComplete leaves it false.
     */
    private boolean mHasPlaceChangedPosition;
    private CupidAlertDialog mAlertDialog = null;

    /**
     * If no last known fix exists but mSelectedPlace is already set, the method still re-centres
     * on the existing place. handleTouch then replaces it with a new PndLocationItem, which takes
     * the coordinates string as its name.
     */
    private void setUpCurrentLocation() {
        if (AutoplusApplication.getGarminLocationManager().getLastKnownLocation() != null) {
            mSelectedPlace = new Place(AutoplusApplication.getGarminLocationManager().getLastKnownLocation(), PlaceType.COORDINATE);
            mSelectedPlace.setName(getResources().getString(R.string.curr_location_title));
        }

        if (mSelectedPlace == null) {
            return;
        }

        final LatLng selectedLatLng = new LatLng(mSelectedPlace.getDecimalLat(), mSelectedPlace.getDecimalLon());
        if (mMap.getMapProvider() == IMap.MapProvider.HERE) {
            handleTouch(selectedLatLng);
        } else {
            handleTouch(selectedLatLng, START_ZOOMLEVEL);
        }

        // Updates stop once a pin is placed, so later fixes do not move the user's pin.
        AutoplusApplication.getGarminLocationManager().removeUpdates(this);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle, R.layout.spl_drag_pin_map_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.share_location));
        toolbar.setLogo(R.drawable.icon_action_sharelocation);
        toolbar.setNavigationIcon(com.garmin.android.lib.cupidlib.R.drawable.android_mobile_icon_back_selector);

        // Without an application context the activity shows a failure toast and finishes before
        // touching any view.
        if (AutoplusApplication.getAppContext() == null) {
            Log.d(TAG, "No Auto+ instance. finish it.");
            Toast.makeText(this, R.string.toast_failed_to_send_location, Toast.LENGTH_SHORT).show();
            doFinish();
            return;
        }

        mSnapBackButton = (ImageButton) findViewById(R.id.snapback);
        mSnapBackButton.setVisibility(View.GONE);
        mHasPlaceChangedPosition = false;

        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        // The progress bar stays visible until a parse result, a parse failure or a send callback
        // hides it.
        mProgressBar.setVisibility(View.VISIBLE);

        if (getIntent().getBooleanExtra("com.garmin.android.DISAPLAY_CURRENT_LOCATION", false)) {

            setUpCurrentLocation();

            mProgressBar.setVisibility(View.GONE);

            // A place at exactly 0,0 counts as no fix. The settings dialog appears only when both
            // the GPS and the network providers are off; with either one on, nothing is shown
            // here.
            if (mSelectedPlace == null || (mSelectedPlace.getDecimalLat() == 0 && mSelectedPlace.getDecimalLon() == 0)) {
                if (!AutoplusApplication.getGarminLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER) && 
                    !AutoplusApplication.getGarminLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    mAlertDialog = new CupidAlertDialog(this, com.garmin.android.lib.cupidlib.R.style.cupidDialog, false);
                    mAlertDialog.setTitle(getString(R.string.no_location_service));
                    mAlertDialog.setMessage(getString(R.string.no_location_service_description));
                    mAlertDialog.setButtonVisible(true, false, true);

                    mAlertDialog.setCustomNegativeButton(getString(R.string.cancel),
                         new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mAlertDialog.dismiss();
                        }
                    });

                    mAlertDialog.setCustomPositiveButton(getString(R.string.settings),
                         new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mAlertDialog.dismiss();
                            final Intent settingsIntent = new Intent();
                            settingsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // NEW_TASK with CLEAR_TASK starts the settings screen in its own
                            // cleared task.
                            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(settingsIntent);
                        }
                    });

                    mAlertDialog.show();
                }
            }
        } else {
            Log.d(TAG, "AutoPlusMainActivity.mConnectedStatusFlag = " + AutoPlusMainActivity.mConnectedStatusFlag + ", sIsSendPoi = " + HeadUnitInfoParser.sIsSendPoi);
            // Parsing starts only when the head unit is connected and reports that it accepts
            // points of interest; a connected unit without that support gets a toast and the
            // activity closes.
            if (AutoPlusMainActivity.mConnectedStatusFlag) {
                if (HeadUnitInfoParser.sIsSendPoi) {
                    NavigationManager.getInstance().startParsingLocation(getIntent(), this, this);
                } else {
                    Toast.makeText(AutoplusApplication.getAppContext(), R.string.feature_not_supported, Toast.LENGTH_SHORT).show();
                    doFinish();
                }
            } else {
                // When not connected and CONNECT_BT is already present, nothing is done, so the
                // activity stays open with the progress bar showing.
                if (!getIntent().hasExtra(CONNECT_BT)) {
                    //bluetooth isn't connected, start the main activity with the shared data
                    final Intent i = getIntent();

                    // Only the MIME type, text and subject are copied across; any other extras of
                    // the shared intent are not forwarded.
                    final Intent launchMain = new Intent(this, AutoPlusMainActivity.class);
                    launchMain.setType(i.getType());
                    launchMain.putExtra(Intent.EXTRA_TEXT, i.getStringExtra(Intent.EXTRA_TEXT));
                    launchMain.putExtra(Intent.EXTRA_SUBJECT, i.getStringExtra(Intent.EXTRA_SUBJECT));
                    launchMain.putExtra(CONNECT_BT, true);

                    startActivity(launchMain);

                    doFinish();
                }
            }
        }
    }

    @Override
    public void handleTouch(final LatLng latLon){
        // -1 is not a valid zoom, so the two-argument overload leaves camera placement to the
        // parent's handleTouch.
        handleTouch(latLon, -1);
    }

    /**
     * Builds a new coordinate item at the tapped point. If the previous place was a
     * PndLocationItem, its id, address, pending route, category, phone number and type are copied,
     * so a moved pin keeps its point-of-interest details under new coordinates.
     */
    public void handleTouch(final LatLng latLon, float targetZoom){//store the tapped location
        // The old bubble is hidden first so it is not left anchored at the previous position.
        super.hideBubble();
        if (latLon != null) {
            final PndLocationItem coordLocation = new PndLocationItem(PlaceType.COORDINATE, latLon.latitude, latLon.longitude);

            if (mSelectedPlace instanceof PndLocationItem) {
                coordLocation.setName(getResources().getString(R.string.coordinates));
                coordLocation.setId(((PndLocationItem)mSelectedPlace).getId());
                coordLocation.setAddress(((PndLocationItem)mSelectedPlace).getAddress());
                coordLocation.setPendingRoute(((PndLocationItem)mSelectedPlace).getPendingRoute());
                coordLocation.setCategoryName(((PndLocationItem)mSelectedPlace).getCategoryName());
                coordLocation.setPhoneNumber(((PndLocationItem)mSelectedPlace).getPhoneNumber());
                coordLocation.setPndLocationType(((PndLocationItem)mSelectedPlace).getPndLocationType());

            } else {
                coordLocation.setName(getResources().getString(R.string.coordinates));
            }

            mHasPlaceChangedPosition = true;
            mSelectedPlace = coordLocation;
            mMapBubble.setPlace(coordLocation);
            // The map is cleared before the marker is added, so exactly one pin is ever shown.
            mMap.clear();

            mMap.addMarker(
                     new GCMMarkerOptions()
                    .icon(com.garmin.android.obn.client.R.drawable.map_static_poi_icon)
                    .position(latLon)
                    .title(PlaceType.COORDINATE.toString()));

            // A positive zoom, such as 17 from setUpCurrentLocation, jumps straight to that level;
            // -1 falls to the parent's move.
            if (targetZoom > 0) {
                mMap.moveToPoint(latLon, targetZoom);
            } else {
                super.handleTouch(latLon);
            }
            super.showBubble();
            mSnapBackButton.setVisibility(View.GONE);

            // The HERE map is refreshed explicitly so the new marker and bubble appear.
            if (mMap.getMapProvider() == IMap.MapProvider.HERE) {
                mMap.refreshMap();
            }
        }
    }

    @Override
    public void onMapReady(final IMap map) {
        Log.d(TAG, "onMapReady()");
        // mMap is assigned here, so handleTouch and onParseComplete depend on this callback having
        // run.
        mMapView.setClickable(true);
        mMap = mMapView.getMap();
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setMyLocationEnabled(false);
        mMap.setOnMarkerClickListener(new IMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(GCMMarker marker) {
                marker.hideInfoWindow();
                return true;
            }
        });

        mMap.setOnMapClickListener(new IMap.OnMapClickListener() {
            @Override
            public void onMapClick(final LatLng latLng) {
                Log.d(TAG, "onMapClick()");

                // Every tap moves the pin to the tapped point through handleTouch.
                handleTouch(latLng);
            }
        });

        super.setCameraChange();
    }

    @Override
    public void onLocationChanged(final Location location) {
        Log.d(TAG, "onLocationChanged(): location = " + location);

        // Acts only on the first useful fix; once a place exists, further fixes are ignored.
        if (AutoplusApplication.getAppContext() != null && mSelectedPlace == null) {
            setUpCurrentLocation();
        }
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        Log.d(TAG, "onStatusChanged");
    }

    @Override
    public void onProviderEnabled(final String provider) {
        Log.d(TAG, "onProviderEnabled");
    }

    @Override
    public void onProviderDisabled(final String provider) {
        Log.d(TAG, "onProviderDisabled");
    }

    @Override
    public void onQuickAction(Place place, MapBubblePopupView.MapBubbleAction action) {
        // The parent handles the action first; only GO adds sending the place to the head unit
        // here, and every other action gets only the parent's handling.
        super.onQuickAction(place, action);

        switch (action) {
        case ACTION_GO:
            // The flag tells the sender whether the user moved the pin after the place was set.
            NavigationManager.getInstance().sendPlace(this, place, mHasPlaceChangedPosition);
            super.hideBubble();
            break;
        default:
            break;
        }
    }

    @Override
    public void onStartParse() { }

    /**
     * Called with the parsed shared place. It stops the spinner, stores the place, centres the map
     * and shows the bubble and one marker.
     */
    @Override
    public void onParseComplete(Place place) {
        mProgressBar.setVisibility(View.GONE);
        mSelectedPlace = place;

        // The GOOGLE provider keeps its current zoom; other providers use moveTo with the getLat
        // and getLon values rather than the decimal ones.
        if (mMap.getMapProvider() == IMap.MapProvider.GOOGLE) {
            mMap.moveToPoint(new LatLng(mSelectedPlace.getDecimalLat(), mSelectedPlace.getDecimalLon()), mMap.getCameraZoom());
        } else {
            moveTo(mSelectedPlace.getLat(), mSelectedPlace.getLon(), 0, true);
        }

        super.showBubble(mSelectedPlace, new LatLng(mSelectedPlace.getDecimalLat(), mSelectedPlace.getDecimalLon()));

        mMap.clear();
        mMap.addMarker(new GCMMarkerOptions()
                          .icon(com.garmin.android.obn.client.R.drawable.map_static_poi_icon)
                          .position(new LatLng(place.getDecimalLat(), place.getDecimalLon()))
                          .title(PlaceType.COORDINATE.toString()));
        // The refresh is called for every provider here, unlike handleTouch, which refreshes only
        // HERE.
        mMap.refreshMap();
    }

    @Override
    public void onParseFailed() {
        Log.d(TAG, "onParseFailed()");

        final ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            Toast.makeText(AutoplusApplication.getAppContext(), R.string.toast_failed_to_get_coordinates, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(AutoplusApplication.getAppContext(), R.string.toast_failed_to_get_coordinates_without_network, Toast.LENGTH_SHORT).show();
        }

        // The guards skip the view update when the activity is already finishing or the bar was
        // never created.
        if (!isFinishing() && mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        doFinish();
    }

    @Override
    public void onLocationSendFail() {
        if (!isFinishing() && mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationSent() {
        if (!isFinishing() && mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mSnapBackButton != null) {
                mSnapBackButton.setVisibility(View.GONE);
        }

        // The null check registers the receiver only once per instance, even though onResume runs
        // on every return.
        if (mReceiver == null) {
            mReceiver = new UpdateReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("org.garmin.Broadcaster");
            // RECEIVER_EXPORTED lets broadcasts from other apps reach this receiver on platform
            // versions that require an explicit export flag.
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }

        // While nothing is selected, updates are requested again on each resume;
        // setUpCurrentLocation removes them once a pin is placed.
        if (mSelectedPlace == null) {
            AutoplusApplication.getGarminLocationManager().requestLocationUpdates(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so that a receiver which was never registered or is already
        // gone only logs an error instead of crashing teardown.
        try {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "IllegalArgumentException: " + String.valueOf(ex.toString()));
        } catch (Exception ex) {
            Log.e(TAG, "unregisterReceiver error: " + String.valueOf(ex.toString()));
        }
        // Removes location updates and dismisses any open settings dialog so neither outlives the
        // activity.
        AutoplusApplication.getGarminLocationManager().removeUpdates(this);
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Every exit path in this class goes through this method, so a subclass can override it to
     * change how the activity closes.
     */
    protected void doFinish() {
        finish();
    }

    /**
     * Hides the snap-back button while the user pans.
     */
    protected void onPanStarted() {
        if (mSnapBackButton != null) {
            mSnapBackButton.setVisibility(View.GONE);
        }
    }

    /**
     * Handles broadcasts of the action registered in onResume. The message code is read from the
     * "msg" extra, with -1 when absent; codes with no matching case are ignored.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        private int mBroadcasterMsg;
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if (action.equals("org.garmin.Broadcaster")) {
                mBroadcasterMsg = intent.getIntExtra("msg", -1);

                switch (mBroadcasterMsg) {
                    case 6:
                    case CupidConstants.BluetoothStateMessage.MESSAGE_CONNECT_FAIL:
                    case CupidConstants.BluetoothStateMessage.MESSAGE_ILLEGAL_SOCKET:
                        // These connection-failure codes close the activity at once.
                        doFinish();
                        break;
                    case CupidConstants.BluetoothStateMessage.MESSAGE_SEND_LOCATION_RESPONSE:
                        // 1: location was sent, 0: sending failed
                        final int sendLocationResponse = intent.getIntExtra("SEND_LOCATION_RESPONSE", 0);
                        // Any other response value matches no case, so it shows no toast and the
                        // activity stays open.
                        switch (sendLocationResponse) {
                            case BtService.SendLocationResponse.SUCCESS:
                                Toast.makeText(AutoplusApplication.getAppContext(), R.string.toast_location_sent_to_gps, Toast.LENGTH_SHORT).show();

                                // A success toast is always shown, but the activity closes only
                                // when its intent carries CONNECT_BT.
                                if (getIntent().hasExtra(CONNECT_BT)) {
                                    doFinish();
                                }
                                break;
                            case BtService.SendLocationResponse.FAIL:
                                Toast.makeText(AutoplusApplication.getAppContext(), R.string.toast_failed_to_send_location, Toast.LENGTH_SHORT).show();

                                if (getIntent().hasExtra(CONNECT_BT)) {
                                    doFinish();
                                }
                                break;
                        }

                        break;
                }
            }
        }
    }
}
