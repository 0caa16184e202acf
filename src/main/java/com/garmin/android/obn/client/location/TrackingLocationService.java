package com.garmin.android.obn.client.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <code>TrackingLocationService</code> provides location updates for location tracking related
 * services like navigation and position updates for the map view.
 *
 */
public class TrackingLocationService extends Service implements LocationListener, Handler.Callback {

    /**
     * A <code>Binder</code> that can return the <code>TrackingLocationService</code> instance.
     *
     */
    public class TrackingLocationBinder extends Binder {

        /**
         * @return This service instance.
         */
        public TrackingLocationService getService() {
            return TrackingLocationService.this;
        }
    }

    /**
     * Implementation of <code>LocationListener</code> that recieves updates
     * from the different location providers and delegates them as appropiate.
     *
     */
    private class LocationListenerImpl implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            TrackingLocationService.this.onLocationChanged(location);
        }

        /**
         * Provider and status events from non-GPS providers are dropped here. Location fixes from
         * any provider still pass through.
         */
        @Override
        public void onProviderDisabled(String provider) {
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                TrackingLocationService.this.onProviderDisabled(provider);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                TrackingLocationService.this.onProviderEnabled(provider);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                TrackingLocationService.this.onStatusChanged(provider, status, extras);
            }
        }
    };

    /* Update interval for GPS location updates. */
    private static final long LOCATION_CHANGE_INTERVAL = 1000; // 1 second
    /* Distance for GPS location updates. */
    private static final float LOCATION_CHANGE_DISTANCE = 0; // none

    /* GPS_SMAX is the maximum radius of the earth (6,378,137). */
    private static final double GPS_SMAX = 6378137.0;
    /* GPS_ECC2 is the eccintricity squared. */
    private static final double GPS_ECC2 = 0.00669437999013;
    /* COS_LAT_MIN is the minimum cosine of latitude allowed around the poles. */
    private static final double COS_LAT_MIN = 2.908882668e-05;

    /**
     * VELOCITY_THRESHOLD is the minimum speed allowed to set the heading to the bearing of location change.
     * Below this speed, heading will remain unchanged, in case the user is not moving forward.
     * 1.8m/s ~= 4.0mph
     */
    private static final float VELOCITY_THRESHOLD = 1.8f;

    /**
     * Rate at which we want to interpolate location changes in milliseconds.
     */
    private static final long INTERPOLATE_RATE = 100;

    /**
     * Interpolation is not very accurate for bearing changes,
     * but we can perform a cheap approximation if we are close.
     */
    private static final int INTERPOLATE_ANGLE_THRESHOLD = 30;

    /**
     * Minimum speed at which we should attempt to interpolate
     */
    private static final float INTERPOLATE_SPEED_THRESHOLD = 2.2352f; // 5 mph

    /**
     * Thread handler for scheduling location interpolation.
     */
    private Handler mHandler;

    private TrackingLocationBinder mBinder;
    private LocationManager mLocMgr;
    private LocationListener mGPSStatusListener;
    private final LocationListenerImpl mNetworkListener = new LocationListenerImpl();
    private final LocationListenerImpl mStatusListener = new LocationListenerImpl();
    private final CopyOnWriteArraySet<LocationListener> mListeners = new CopyOnWriteArraySet<LocationListener>();

    private Location mLastKnownLocation;
    private float mRadLat;
    private float mRadLon;

    private long mLastKnownTime;
    private long mLastEarthUpdate;
    private static final long MAX_INTERPOLATION_TIME = 30000; // 30 seconds.
    private static final int MESSAGE_INTERPOLATE_LOCATION = 13;

    /* The bearing is only valid if the speed is above a reasonable threshold. */
    private float mPreviousHeading;

    @Override
    public void onCreate() {
        super.onCreate();

        mLocMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLastKnownLocation = mLocMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (mLastKnownLocation == null) {
            mLastKnownLocation = mLocMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        final HandlerThread handlerThread = new HandlerThread("TrackingLocationService");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(), this);

        // Until a client calls requestLocationUpdates, only passive fixes arrive. They go through
        // mNetworkListener, which forwards every location but only GPS provider and status events.
        mLocMgr.requestLocationUpdates(
                LocationManager.PASSIVE_PROVIDER,
                LOCATION_CHANGE_INTERVAL,
                LOCATION_CHANGE_DISTANCE,
                mNetworkListener,
                mHandler.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This ends the GPS request made in requestLocationUpdates, which is registered to the
        // service itself.
        mLocMgr.removeUpdates(this);
        mLocMgr.removeUpdates(mNetworkListener);
        mLocMgr.removeUpdates(mStatusListener);
        // Quitting the looper ends the handler thread and drops any pending interpolation message.
        mHandler.getLooper().quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created lazily and once, so every bind gets the same instance.
        synchronized (this) {
            if (mBinder == null) {
                mBinder = new TrackingLocationBinder();
            }
        }
        return mBinder;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages other than MESSAGE_INTERPOLATE_LOCATION are reported as not handled.
        boolean handled = false;

        switch (msg.what) {

            /**
             * Interpolate the user's location until we get a new location update
             */
            case MESSAGE_INTERPOLATE_LOCATION:
                handled = true;
                final Location location = mLastKnownLocation;

                if (location != null) {
                    final long currentTime = System.currentTimeMillis();
                    // Interpolation chains stop once the last real fix is 30 seconds old or more,
                    // measured by wall clock against the fix time.
                    if (currentTime - location.getTime() < MAX_INTERPOLATION_TIME) {
                        // The interpolated copy is never stored in mLastKnownLocation. Each step
                        // extrapolates from the last real fix over the total time since it
                        // arrived, and passing true schedules the next step.
                        onNewLocation(interpolatePosition(location), true);
                    }
                }
                break;
        }

        return handled;
    }

    /**
     * @return The last known location update.
     */
    public Location getLastKnownLocation() {
        // Falls back to the GPS fix, then the network fix. It may still return null if neither
        // provider has one.
        if (mLastKnownLocation == null) {
            mLastKnownLocation = mLocMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if (mLastKnownLocation == null) {
            mLastKnownLocation = mLocMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        return mLastKnownLocation;
    }

    /**
     * Requests location updates from the gps chip containing the <code>listener</code>
     * as the client.
     * Note: Network positions stop once a GPS update has been received.
     *
     * @param listener The client that will receive the location updates.
     */
    public void requestLocationUpdates(LocationListener listener) {
        mListeners.add(listener);
        // Only the first client switches from passive to active requests. Later clients share
        // them.
        if (mListeners.size() == 1) {
            mLocMgr.removeUpdates(mNetworkListener);
            // While clients are active, GPS status reaches the status listener through this
            // service's own fan-out, so the low-rate request is dropped.
            mLocMgr.removeUpdates(mStatusListener);

            final boolean isNetworkEnabled = mLocMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isNetworkEnabled) {
                // Network updates are requested only if that provider is enabled at this moment.
                mLocMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        LOCATION_CHANGE_INTERVAL, LOCATION_CHANGE_DISTANCE, mNetworkListener,
                        mHandler.getLooper());
            }
            // GPS updates go straight to the service, so all GPS callbacks reach the clients.
            mLocMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    LOCATION_CHANGE_INTERVAL, LOCATION_CHANGE_DISTANCE, this, mHandler.getLooper());
        }
    }

    /**
     * Remove location updates.
     * Once the last listener is removed, we will switch back to the 'passive' provider
     * for GPS and Network updates.
     *
     * @param listener The client that no longer wants updates.
     */
    public void removeUpdates(LocationListener listener) {
        mListeners.remove(listener);
        // The last client leaving restores passive updates and, if a status listener is set, the
        // low-rate GPS request.
        if (mListeners.size() == 0) {
            mLocMgr.removeUpdates(this);
            mLocMgr.removeUpdates(mNetworkListener);

            mLocMgr.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                    LOCATION_CHANGE_INTERVAL, LOCATION_CHANGE_DISTANCE, mNetworkListener,
                    mHandler.getLooper());

            if (mGPSStatusListener != null) {
                // 10,000,000 ms is about 2.8 hours and 864,000,000 m is 864,000 km. This keeps GPS
                // status callbacks flowing with almost no fixes.
                mLocMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        10000000, 864000000, mStatusListener, mHandler.getLooper());
            }
        }
    }

    /**
     * This adds a <code>LocationListener</code> to get GPS status updates.
     * When no other location listeners are around, this will get a low power update rate.
     *
     * @param listener The <code>LocationListener</code> to add.
     */
    public void setGpsStatusListener(LocationListener listener) {
        if (listener != null) {
            mGPSStatusListener = listener;
            // With active clients the status listener is already served by the full-rate request.
            // removeUpdates adds the low-rate one when they leave.
            if (mListeners.size() == 0) {
                mLocMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        10000000, 864000000, mStatusListener, mHandler.getLooper());
            }
        }
    }

    /**
     * Removes the <code>LocationListener</code> that is getting GPS status updates.
     */
    public void removeGpsStatusListener() {
        mGPSStatusListener = null;
        mLocMgr.removeUpdates(mStatusListener);
    }

    /**
     * @param provider The provider to check.
     * @return True if the requested location provider is enabled.
     */
    public boolean isProviderEnabled(String provider) {
        return mLocMgr.isProviderEnabled(provider);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            // Remove unnecessary network updates once we get a GPS update
            if (mListeners.size() > 0) {
                // Network updates stay off until the client set empties and is refilled.
                mLocMgr.removeUpdates(mNetworkListener);
            }
        }

        // The previous fix is kept so shouldInterpolate compares the bearing against it.
        final Location lastLocation = mLastKnownLocation;
        mLastKnownLocation = location;

        final long currentTime = System.currentTimeMillis();

        final long timeDiff = currentTime - mLastEarthUpdate;
        // mLastKnownTime is the base for the elapsed time in interpolatePosition.
        mLastKnownTime = currentTime;
        // timeDiff is in milliseconds, so with one-second GPS updates the earth reference is
        // recomputed on nearly every fix. It must run after mLastKnownLocation is assigned, since
        // updateEarthReference reads it.
        if (timeDiff > 60) {
            updateEarthReference();
            mLastEarthUpdate = currentTime;
        }

        // If we have a valid velocity use it to set our bearing,
        // in case we didn't get a proper bearing from the gps.
        if (location.getSpeed() > VELOCITY_THRESHOLD) {
            mPreviousHeading = location.getBearing();
        } else {
            // This mutates the caller's Location. mPreviousHeading starts at 0 until a fix above
            // 1.8 m/s arrives.
            location.setBearing(mPreviousHeading);
        }

        onNewLocation(location, shouldInterpolate(lastLocation, location));
    }

    @Override
    public void onProviderDisabled(String provider) {
        for (LocationListener listener : mListeners) {
            listener.onProviderDisabled(provider);
        }
        if (mGPSStatusListener != null) {
            mGPSStatusListener.onProviderDisabled(provider);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        for (LocationListener listener : mListeners) {
            listener.onProviderEnabled(provider);
        }
        if (mGPSStatusListener != null) {
            mGPSStatusListener.onProviderEnabled(provider);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        for (LocationListener listener : mListeners) {
            listener.onStatusChanged(provider, status, extras);
        }
        if (mGPSStatusListener != null) {
            mGPSStatusListener.onStatusChanged(provider, status, extras);
        }
    }

    private void onNewLocation(Location location, boolean shouldInterpolate) {
        // Any pending step is cancelled so only one interpolation chain runs at a time.
        mHandler.removeMessages(MESSAGE_INTERPOLATE_LOCATION);
        for (LocationListener listener : mListeners) {
            listener.onLocationChanged(location);
        }

        if (shouldInterpolate) {
            final Message msg = mHandler.obtainMessage(MESSAGE_INTERPOLATE_LOCATION);
            mHandler.sendMessageDelayed(msg, INTERPOLATE_RATE);
        }
    }

    private Location interpolatePosition(Location location) {
        final double rads = Math.toRadians(location.getBearing());
        // For example, 500 ms after the fix at 20 m/s gives 10 m.
        final double dist = (System.currentTimeMillis() - mLastKnownTime) / 1000.0 * location.getSpeed();

        //This math should be accurate enough for this
        final double ns = Math.cos(rads) * dist;
        final double ew = Math.sin(rads) * dist;

        double lat = location.getLatitude();
        double lon = location.getLongitude();

        // mRadLat and mRadLon are radians per metre. At the equator 10 m north adds about 9.0e-5
        // degrees of latitude.
        lat += Math.toDegrees(ns * mRadLat);
        lon += Math.toDegrees(ew * mRadLon);

        final Location newLocation = new Location(location);
        newLocation.setLatitude(lat);
        newLocation.setLongitude(lon);

        return newLocation;
    }

    private void updateEarthReference() {

        // Requires a non-null mLastKnownLocation. It is only called right after onLocationChanged
        // stores one.
        final Location location = mLastKnownLocation;
        //Find the radius of the earth at this point
        final double tmplat = Math.toRadians(location.getLatitude());
        double coslat = Math.cos(tmplat);
        final double sinlat = Math.sin(tmplat);
        final double d = 1.0 - (GPS_ECC2 * sinlat * sinlat);
        final double y = GPS_SMAX / Math.sqrt(d);
        // y is the prime-vertical and x the meridional radius of curvature on the WGS84 ellipsoid.
        // At the equator x is about 6,335,439 m.
        final double x = y * (1.0 - GPS_ECC2) / (d);

        // Clamping keeps mRadLon finite near the poles, where the cosine of latitude approaches 0.
        if (coslat < COS_LAT_MIN) {
            coslat = COS_LAT_MIN;
        }

        final double alt = location.hasAltitude() ? location.getAltitude() : 0;
        // Altitude raises the radius above the ellipsoid. A fix without altitude is treated as
        // height 0.
        mRadLat = (float) (1.0 / (x + alt));
        mRadLon = (float) (1.0 / ((y + alt) * coslat));
    }

    private boolean shouldInterpolate(Location lastLocation, Location location) {
        boolean bearingWithinThreshold = true;

        // The first fix has nothing to compare against, so it counts as within the angle
        // threshold.
        if (lastLocation != null) {
            final float bearingDiff = Math.abs(lastLocation.getBearing() - location.getBearing());
            bearingWithinThreshold = bearingDiff < INTERPOLATE_ANGLE_THRESHOLD;
        }

        // Interpolation also needs more than about 5 mph.
        return location.getSpeed() > INTERPOLATE_SPEED_THRESHOLD && bearingWithinThreshold;
    }
}
