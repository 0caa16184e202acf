/*
 * Base activity for map screens that builds a map view, toolbar, zoom buttons, a place bubble and
 * a snap-back button from a layout chosen by the subclass. A subclass calls onCreate(Bundle, int)
 * with its layout, and the lifecycle overrides then forward each Android lifecycle event to the
 * map view. showBubble places the bubble at a place's coordinates; hideBubble removes it and
 * reveals the snap-back button, which moves back to the bubble's place and shows the bubble again.
 * Zoom changes from the buttons, or from camera events once setCameraChange is called, refresh
 * which zoom buttons are enabled and hide an open bubble.
 */
package com.garmin.android.apps.phonelink.activities;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.garmin.android.apps.autoplus.AutoplusApplication;
import com.garmin.android.apps.autoplus.LaunchListenActivity;
import com.garmin.android.apps.autoplus.R;
import com.garmin.android.apps.phonelink.map.GCMMapView;
import com.garmin.android.apps.phonelink.map.GCMPolyline;
import com.garmin.android.apps.phonelink.map.IMap;
import com.garmin.android.obn.client.location.Place;
import com.garmin.android.obn.client.widget.popups.MapBubblePopupView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public abstract class UniMapActivity extends LaunchListenActivity implements MapBubblePopupView.MapBubblePopupListener, IMap.OnMapReadyListener {
	private static final String TAG = UniMapActivity.class.getSimpleName();

	/*set default start level here*/
	protected static float START_ZOOMLEVEL = 17;
	
	/**
	 * Bundle key checked in onCreate to decide whether the bubble's saved state is restored.
	 */
	private static final String MAP_BUBBLE_SHOWN = "map_bubble.shown";
	protected MapBubblePopupView mMapBubble;
	/**
	 * Set each time a bubble is shown for a place; no method here reads it back.
	 */
	private Place mShowedBubblePlace = null;
	protected ImageButton mSnapBackButton;
	
	private Place mReferencePlace;
	protected boolean mUseCompass;
	private int mTrackMode;
    protected IMap mMap;
    protected GCMMapView mMapView;
	
	/**
	 * If the application context is missing, this returns right after super.onCreate and leaves
	 * mMapView and mMap null. The lifecycle methods below check mMapView for that case, but the
	 * other methods use mMap directly. The layout must contain the map, toolbar, zoom_in, zoom_out
	 * and snapback views, because their lookups are used without null checks.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutId) {
		super.onCreate(savedInstanceState);
		if(AutoplusApplication.getAppContext() == null) {
			Log.d(TAG, "No Auto+ instance. Turn on Auto+ first.");
			return;
		}
		setContentView(layoutId);
		
        mMapView = (GCMMapView) findViewById(R.id.map);
        // The view is set up with this activity as both listeners before onCreate is forwarded and
        // before getMap is read.
        mMapView.setupMap(this, this);
        mMapView.onCreate(savedInstanceState, 0);
        mMap = mMapView.getMap();
		
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		toolBar.setTitle(R.string.app_name);
		toolBar.setLogo(R.drawable.icon_action_autoplus);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		
		final View zoomInButton = findViewById(R.id.zoom_in);
		final View zoomOutButton = findViewById(R.id.zoom_out);

		ButtonClickListener listener = new ButtonClickListener();
		zoomInButton.setOnClickListener(listener);
		zoomOutButton.setOnClickListener(listener);
		
		mMapView
				.getMap()
				.setMapUIMode(
						IMap.MapUIMode.DEFAULT);
		
		// A negative zoom means no camera zoom is set yet, so a restored camera keeps its own
		// zoom.
		if (mMap.getCameraZoom() < 0) {
			mMap.setZoom(START_ZOOMLEVEL);
		}

		// A subclass may set mMapBubble before this point, and then the layout lookup and the
		// state restore are both skipped.
		if (mMapBubble == null) {
			mMapBubble = (MapBubblePopupView) findViewById(R.id.map_ballon);
			if (mMapBubble != null) {
				// For the BAIDU provider the bubble is detached from its parent, which must be a
				// RelativeLayout; it keeps its listener and is placed later through
				// addViewToPoint.
				if(mMap.getMapProvider() == IMap.MapProvider.BAIDU) {
					((RelativeLayout)mMapBubble.getParent()).removeView(mMapBubble);
				}
				mMapBubble.setMapBubbleListener(this);
				mMapBubble.disableAction(MapBubblePopupView.MapBubbleAction.ACTION_DETAILS);
				if (savedInstanceState != null
						&& savedInstanceState.getBoolean(MAP_BUBBLE_SHOWN)) {
						Log.i(TAG, "savedInstanceState != null && map_bubble is shown.");
						mMapBubble.restoreState(savedInstanceState);
				}
			} else {
				Log.i(TAG, "unable to get mMapBubble from layput");
			}
		}
		
		mSnapBackButton = (ImageButton) findViewById(R.id.snapback);
		mSnapBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mMapBubble is used without a null check, so this button relies on the layout
				// providing a bubble.
				Place place = mMapBubble.getPlace();

				if(place != null) {
					// Both branches keep the current zoom. For BAIDU the move goes through
					// handleTouch; otherwise the camera moves straight to the place's decimal
					// coordinates.
					if(mMap.getMapProvider() == IMap.MapProvider.BAIDU) {
						handleTouch(getWGSLatLngFromPlace(place));
					} else {
						mMap.moveToPoint(new LatLng(place.getDecimalLat(),place.getDecimalLon()), mMap.getCameraZoom());
					}
				} else {
					Log.d(TAG, "mSnapBackButton.onClick(): Error, mMapBubble's place is null.");
				}
				// The button hides itself after snapping back, and hideBubble shows it again the
				// next time the bubble is hidden.
				mSnapBackButton.setVisibility(View.GONE);
				showBubble();
				return;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
        if (mMapView != null) {
            mMapView.onResume();
        }
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mMapView != null) {
			mMapView.onStop();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before super.onDestroy, unlike the other callbacks, which call
		// super first.
		if (mMapView != null) {
	        mMapView.onDestroy();
		}
	    super.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	    if (mMapView != null) {
	    	mMapView.onLowMemory();
		}
	}
	
	@Override
	public void onMapBubbleUpdated(int x, int y, int actionId, int width, int height, int status) {
		// Position and size changes of the bubble are passed to the map, which owns where the view
		// sits.
		mMap.onMapBubbleUpdated(x, y, actionId, width, height, status);	
	}

	@Override
	public void onMapUnavailable(IMap.MapProvider provider, int error) {
		Log.d(TAG, "onMapUnavailable()");
	}
	
	/**
	 * A null point centres the map on its markers; otherwise the camera moves to the point at the
	 * current zoom.
	 */
	public void handleTouch(LatLng latlng)
	{
		if (latlng != null) {
			mMap.moveToPoint(latlng, mMap.getCameraZoom());
		} else {
			mMap.centerMapOnMarkers();
		}
	}
	
	protected void moveTo(int lat, int lon, float level, boolean isAnimation) {
		mMap.moveTo(lat, lon, level, isAnimation);
	}
	
	/**
	 * Any bubble already shown is removed from the map first, so the same view is detached before
	 * it is added again at the new point.
	 */
	protected void showBubble(Place place, LatLng point) {
		hideBubble();
		mShowedBubblePlace = place;
		mMapBubble.setPlace(place);
		showBubble(point);
	}
	
	/**
	 * Re-shows the bubble for the place it already holds. A bubble with no place is added with a
	 * null point, and nothing happens when the layout has no bubble.
	 */
	protected void showBubble() {
		if (mMapBubble == null) {
			return;
		}
		Place bubblePlace = mMapBubble.getPlace();
		if (bubblePlace != null) {
			LatLng latlng = getWGSLatLngFromPlace(bubblePlace);
			showBubble(latlng);
			mShowedBubblePlace = bubblePlace;
		} else {
			showBubble(null);
		}
	}
	
	protected void showBubble(LatLng latlng) {
		if (mMapBubble != null) {
			// The grow-from-bottom animation is reloaded on every call and attached before the
			// view is added to the map.
			Animation bubbleAnimation = AnimationUtils.loadAnimation(this,  com.garmin.android.obn.client.R.anim.grow_from_bottom);
			mMapBubble.setAnimation(bubbleAnimation);
			checkMapBubbleCoordinate(mMapBubble.getPlace());
			if(latlng == null) {
				mMap.addViewToPoint(mMapBubble, latlng);
			} else {
				mMap.addViewToPoint(mMapBubble, latlng);
			}
		}
	}
	
	@Override
	public void onQuickAction(Place place, MapBubblePopupView.MapBubbleAction actionId) {
		return;
	}
	
	/**
	 * The bubble is removed only while it is shown. The snap-back button then appears whenever it
	 * is enabled, and because it is used without a null check this must not run before onCreate
	 * has finished.
	 */
	protected void hideBubble() {
		if (mMapBubble != null && mMapBubble.isShown()) {
			mMapBubble.setVisibility(View.GONE);
			mMap.removeViewFromMap(mMapBubble);
		}
		if(mSnapBackButton.isEnabled())
			mSnapBackButton.setVisibility(View.VISIBLE);
	}

	private void checkMapBubbleCoordinate(Place placeToCheck) {
		return;
	}
	
	/**
	 * Camera events are ignored until a subclass calls this: START hides an open bubble and FINISH
	 * refreshes the zoom buttons.
	 */
	public void setCameraChange() {
		mMap.setOnCameraChangeListener(new IMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(LatLngBounds bounds, IMap.CameraChangeState cameraChangeState) {
				if (cameraChangeState == IMap.CameraChangeState.FINISH) {
					updateZoomButton();
				} else if (cameraChangeState == IMap.CameraChangeState.START) {
					if(mMapBubble != null && mMapBubble.isShown()) {
						hideBubble();
					}
				}
			}
		});
	}
	
	/**
	 * Callback of Zoom In
	 */
	protected void zoomIn() {
		// Steps one level from the current camera zoom, so 17 becomes 18.
		mMap.animateZoom(mMap.getCameraZoom()+1);
		updateZoomButton();

		if(mMapBubble != null && mMapBubble.isShown()) {
			hideBubble();
		}
	}

	/**
	 * Callback of Zoom Out
	 */
	protected void zoomOut() {
		mMap.animateZoom(mMap.getCameraZoom()-1);
		updateZoomButton();

		if(mMapBubble != null && mMapBubble.isShown()) {
			hideBubble();
		}
	}
	
	/**
	 * Each button is enabled only while a step in its direction remains. At the maximum zoom,
	 * zoom-in is disabled, and at or below the minimum, zoom-out is disabled. The views are looked
	 * up again on every call.
	 */
	protected synchronized void updateZoomButton() {
		final View zoomInButton = findViewById(R.id.zoom_in);
		final View zoomOutButton = findViewById(R.id.zoom_out);

		float zoomLevel = mMap.getCameraZoom();
		if (zoomLevel >= mMap.getMaxZoomInLevel()) {
			zoomInButton.setEnabled(false);
		} else {
			zoomInButton.setEnabled(true);
		}
		if (zoomLevel <= mMap.getMinZoomOutLevel()) {
			zoomOutButton.setEnabled(false);
		} else {
			zoomOutButton.setEnabled(true);
		}	
	}
	protected void setUseCompass(boolean useCompass) {
		Log.i(TAG, "setUseCompass()");
		mUseCompass = useCompass;
	}
	
	protected Place getReferencePlace() {
		Log.i(TAG, "getReferencePlace()");
		return mReferencePlace;
	}
	protected void setReferencePlace(Place place) {
		mReferencePlace = place;
		mMap.setReferencePlace(place);
	}

	/**
	 * Locations are forwarded only when the provider is HERE; for other providers this does
	 * nothing.
	 */
	protected void updateLocation(Location location) {
		if(mMap.getMapProvider() == IMap.MapProvider.HERE ) {
			mMap.updateLocation(location);
		}
	}

	
	protected int getTrackMode() {
		Log.i(TAG, "getTrackMode()");
		return mTrackMode;
	}

	protected void setTrackMode(int trackMode) {
		Log.i(TAG, "setTrackMode()");
		mTrackMode = trackMode;		
	}
	
	/**
	 * One listener serves both zoom buttons and dispatches on the clicked view's id.
	 */
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View view) {
			final int clickId = view.getId();
			if (clickId == R.id.zoom_in) {
				zoomIn();
			} else if (clickId == R.id.zoom_out) {
				zoomOut();
			}
		}
	}
	
	/**
	 * Copies the place's decimal degrees into a LatLng unchanged; because the method is protected,
	 * a subclass can override how the point is derived.
	 */
	protected LatLng getWGSLatLngFromPlace(Place place) {
		return new LatLng(place.getDecimalLat(), place.getDecimalLon());
	}

	/**
	 * Removes the previous polyline, if one was given, before drawing a new two-point line from a
	 * to b with width 10. The caller keeps the returned polyline and passes it back next time, so
	 * only one line stays on the map.
	 */
	protected GCMPolyline drawLastMileLine(Place a, Place b, GCMPolyline old) {
		if(old != null) {
			mMap.removePathFromMap(old);
		}
		ArrayList<LatLng> latlngs = new ArrayList<>();
		latlngs.add(getWGSLatLngFromPlace(a));
		latlngs.add(getWGSLatLngFromPlace(b));
        return mMap.drawPathOnMap(latlngs, getResources().getColor(R.color.last_mile_map_direction_line_color), 10, false);	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Up closes the activity, and every item, handled or not, is reported as consumed by
		// returning true.
		if(id == android.R.id.home) {
			finish();
		}
		return true;
	}
}
