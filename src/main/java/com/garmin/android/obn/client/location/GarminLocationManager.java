package com.garmin.android.obn.client.location;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This is the GarminLocationManager, an analog to the {@link android.location.LocationManager} that uses {@link TrackingLocationService}.
 */
public class GarminLocationManager implements ServiceConnection {

	private final ReentrantLock mLock = new ReentrantLock();
	private final Condition mCondition = mLock.newCondition();
	private final HashMap<LocationListener, LocationListenerTrasport> mListeners = new HashMap<LocationListener, LocationListenerTrasport>();
	private LocationListenerTrasport mGPSStatusListener;

	private TrackingLocationService mService;

	private boolean mBound;

	public GarminLocationManager(Context context) {
		// Without fine location permission, nothing is bound. mService stays null, so queries
		// return false or null and requested listeners just wait in mListeners.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			context.bindService(new Intent(context, TrackingLocationService.class), this, Context.BIND_AUTO_CREATE);
			mBound = true;
		}
	}

	public void unBind(Context context) {
		if (mBound) {
			context.unbindService(this);
			mBound = false;
		}
	}

	/**
	 * Returns whether the service is connected.
	 *
	 * @return
	 */
	public boolean isServiceConnected() {
		return mService != null;
	}

	/**
	 * Request location updates to be broadcast.
	 *
	 * @param listener
	 */
	public void requestLocationUpdates(LocationListener listener) {
		requestLocationUpdates(listener, null);
	}

	/**
	 * Return the status of the requested {@link android.location.LocationManager} provider.
	 *
	 * @param providerName
	 *            the name of the provider
	 * @return Whether the service is enabled.
	 */
	public boolean isProviderEnabled(String providerName) {
		TrackingLocationService service;
		// The lock is held only to read mService. The service call runs outside it so it cannot
		// block onServiceConnected.
		mLock.lock();
		try {
			service = mService;
		} finally {
			mLock.unlock();
		}

		if (service == null) {
			return false;
		}

		return service.isProviderEnabled(providerName);
	}

	/**
	 * Returns the last known location of the service, if available.
	 *
	 * @return
	 */
	public Location getLastKnownLocation() {
		TrackingLocationService service;
		mLock.lock();
		try {
			service = mService;
		} finally {
			mLock.unlock();
		}

		if (service == null) {
			return null;
		}

		return service.getLastKnownLocation();
	}

	/**
	 * Analog to
	 * {@link android.location.LocationManager#requestLocationUpdates(String, long, float, LocationListener, Looper)} but will make this request based on the {@link GarminLocationManager}
	 * implementation.
	 *
	 * @param listener
	 * @param looper
	 */
	public void requestLocationUpdates(LocationListener listener, Looper looper) {
		if (listener == null) {
			throw new IllegalArgumentException("listener is null");
		}

		if (looper == null) {
			looper = Looper.getMainLooper();
		}

		LocationListenerTrasport transport;
		synchronized (mListeners) {
			transport = mListeners.get(listener);
			// Registering the same listener again is ignored, even with a different looper; the
			// first looper stays in use.
			if (transport != null) {
				// They want a request to update but they already have one registered so we can just skip these calls because nothing will change.
				return;
			}

			transport = new LocationListenerTrasport(listener, looper);
			// The transport is recorded before the service is checked, so a connection arriving
			// later registers it from the map.
			mListeners.put(listener, transport);
		}

		// Get the service if it's already connected. If it's not, then we can safely assume that when it will be connected it will look at our set of listeners and set them up.
		TrackingLocationService service;
		mLock.lock();
		try {
			service = mService;
		} finally {
			mLock.unlock();
		}

		if (service == null) {
			return;
		}

		service.requestLocationUpdates(transport);
	}

	public void setGPSStatusListener(LocationListener listener, Looper looper) {
		if (listener == null) {
			throw new IllegalArgumentException("listener is null");
		}

		if (looper == null) {
			looper = Looper.getMainLooper();
		}

		// The old listener is released before the new one is set, whether or not the service
		// is connected.
		if (mGPSStatusListener != null) {
			removeGPSStatusListener();
		}

		LocationListenerTrasport transport = new LocationListenerTrasport(listener, looper);

		mGPSStatusListener = transport;

		// Get the service if it's already connected. If it's not, then we can safely assume that when it will be connected it will look at our set of listeners and set them up.
		TrackingLocationService service;
		mLock.lock();
		try {
			service = mService;
		} finally {
			mLock.unlock();
		}

		if (service == null) {
			return;
		}
		service.setGpsStatusListener(transport);
	}

	public void removeGPSStatusListener() {
		// Get the service if it's already connected.
		TrackingLocationService service;
		mLock.lock();
		try {
			service = mService;
		} finally {
			mLock.unlock();
		}

		if (service != null) {
			// We already have the service so lets remove the updates.
			service.removeGpsStatusListener();
		}

		// mGPSStatusListener is cleared even while disconnected, so onServiceConnected does not
		// register it.
		if (mGPSStatusListener != null) {
			mGPSStatusListener.destroy();
			mGPSStatusListener = null;
		}
	}

	/**
	 * Analog to {@link android.location.LocationManager#removeUpdates(LocationListener)} but will destroy the request based on the {@link GarminLocationManager} implementation.
	 *
	 * @param listener
	 */
	public void removeUpdates(LocationListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener is null");
		}

		LocationListenerTrasport transport;
		synchronized (mListeners) {
			// Removing from the map first ensures a later connection does not re-register this
			// listener.
			transport = mListeners.remove(listener);
		}

		if (transport == null) {
			// The listener was not registered, so there is nothing to do.
			return;
		}

		// Get the service if it's already connected.
		TrackingLocationService service;
		mLock.lock();
		try {
			service = mService;
		} finally {
			mLock.unlock();
		}

		if (service == null) {
			return;
		}

		// We already have the service so lets remove the updates.
		service.removeUpdates(transport);
		// Destroying after removeUpdates drops callbacks already queued, and no new ones arrive
		// from the service.
		transport.destroy();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		TrackingLocationService trackingService;
		mLock.lock();
		try {
			trackingService = ((TrackingLocationService.TrackingLocationBinder) service).getService();
			mService = trackingService;

			// Wakes every thread waiting on mCondition now that mService is set.
			mCondition.signalAll();
		} finally {
			mLock.unlock();
		}

		// Register every listener that was requested before the service was connected.
		synchronized (mListeners) {
			// Listeners survive onServiceDisconnected, so a reconnect registers all of them again.
			for (LocationListenerTrasport trans : mListeners.values()) {
				trackingService.requestLocationUpdates(trans);
			}
		}

		if (mGPSStatusListener != null) {
			trackingService.setGpsStatusListener(mGPSStatusListener);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mLock.lock();
		try {
			// Only the reference is cleared; listeners stay for the next connection.
			mService = null;
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Private class for passing along {@link LocationListener} events to the original listener in a separate looper.
	 */
	private static class LocationListenerTrasport implements Handler.Callback, LocationListener {

		/**
		 * These codes only need to be distinct within this transport's own Handler.
		 */
		static final int MESSAGE_LOCATION_CHANGED = 444;

		static final int MESSAGE_PROVIDER_DISABLED = 445;

		static final int MESSAGE_PROVIDER_ENABLED = 446;

		static final int MESSAGE_STATUS_CHANGED = 447;

		private final LocationListener mListener;

		private Handler mListenerHandler;

		public LocationListenerTrasport(LocationListener listener, Looper looper) {
			mListener = listener;

			if (looper == null) {
				// A null looper binds the Handler to the calling thread's looper. Both callers in
				// this class always pass a non-null one.
				mListenerHandler = new Handler(this);
			} else {
				mListenerHandler = new Handler(looper, this);
			}
		}

		void destroy() {
			// Removes queued messages that were not yet delivered; it does not stop new posts.
			mListenerHandler.removeMessages(MESSAGE_LOCATION_CHANGED);
			mListenerHandler.removeMessages(MESSAGE_PROVIDER_DISABLED);
			mListenerHandler.removeMessages(MESSAGE_PROVIDER_ENABLED);
			mListenerHandler.removeMessages(MESSAGE_STATUS_CHANGED);
		}

		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case MESSAGE_LOCATION_CHANGED:
				mListener.onLocationChanged((Location) message.obj);
				return true;
			case MESSAGE_PROVIDER_DISABLED:
				mListener.onProviderDisabled((String) message.obj);
				return true;
			case MESSAGE_PROVIDER_ENABLED:
				mListener.onProviderEnabled((String) message.obj);
				return true;
			case MESSAGE_STATUS_CHANGED:
				// The provider and extras travel in obj, and the status travels in arg1. arg2 is
				// unused (-1).
				Object[] parts = (Object[]) message.obj;
				mListener.onStatusChanged((String) parts[0], message.arg1, (Bundle) parts[1]);
				return true;
			default:
				break;
			}
			return false;
		}

		@Override
		public void onLocationChanged(Location location) {
			// Each callback is re-posted, so mListener runs on the looper's thread in arrival
			// order.
			mListenerHandler.obtainMessage(MESSAGE_LOCATION_CHANGED, location).sendToTarget();
		}

		@Override
		public void onProviderDisabled(String provider) {
			mListenerHandler.obtainMessage(MESSAGE_PROVIDER_DISABLED, provider).sendToTarget();
		}

		@Override
		public void onProviderEnabled(String provider) {
			mListenerHandler.obtainMessage(MESSAGE_PROVIDER_ENABLED, provider).sendToTarget();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Object[] parts = new Object[] { provider, extras };
			mListenerHandler.obtainMessage(MESSAGE_STATUS_CHANGED, status, -1, parts).sendToTarget();
		}
	}
}
