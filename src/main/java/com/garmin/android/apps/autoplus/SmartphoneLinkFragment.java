/*
 * Shows a screen with a connect button that opens ParkingAndDestinationActivity, passing the
 * phone's last known location as a Place when one is available. The activity used to launch it
 * comes from a weak reference supplied at construction, or from the fragment's host when that
 * reference is absent or cleared, so the fragment does not keep the main activity alive by itself.
 * A position value survives recreation through the saved-state bundle.
 */
package com.garmin.android.apps.autoplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.garmin.android.apps.phonelink.activities.ParkingAndDestinationActivity;
import com.garmin.android.obn.client.location.Place;

import java.lang.ref.WeakReference;

public class SmartphoneLinkFragment extends Fragment {

    private static final boolean D = false;
    private static final String TAG = SmartphoneLinkFragment.class.getSimpleName();

    private static final String ARG_POSITION = "position";
    private int mCurrentPosition = -1;

	/**
	 * Null when the fragment is built with the no-argument constructor, which is the one the
	 * framework uses when it recreates a fragment.
	 */
	private final WeakReference<AutoPlusMainActivity> mAutoPlusMainActivity;

    public SmartphoneLinkFragment() {
        mAutoPlusMainActivity = null;
    }

    public SmartphoneLinkFragment(AutoPlusMainActivity activity) {
    	mAutoPlusMainActivity = new WeakReference<AutoPlusMainActivity>(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        rootView = inflater.inflate(R.layout.cupid_smartphone_link_fragment, container, false);

        Button connect= (Button) rootView.findViewById(R.id.button_connect);
        connect.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Falls back to the host activity after the no-argument constructor or when the
				// referenced activity has already been collected.
				Activity activity = mAutoPlusMainActivity != null ? mAutoPlusMainActivity.get() : null;
				if (activity == null) {
					activity = getActivity();
				}
				if (activity == null) {
					Log.e(TAG, "Null mAutoPlusMainActivity.get()");
					return;
				}
				
				Intent intent = new Intent();
				intent.setClass(activity, ParkingAndDestinationActivity.class);
				// The last known location is read twice; when it is null the intent is sent
				// without a Place attached.
				if (AutoplusApplication.getGarminLocationManager().getLastKnownLocation() != null) {
					new Place(AutoplusApplication.getGarminLocationManager().getLastKnownLocation(),
							Place.PlaceType.DIRECT_RES)
							.attachToIntent(intent);
				}
				// A negative request code means no result is delivered back, so this behaves like
				// a plain activity start.
				activity.startActivityForResult(intent,-1);
			}
        	
        });

        
        // Restores the position written by onSaveInstanceState; on a first creation there is no
        // bundle and it stays -1.
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
        }

        AutoplusApplication.getGarminLocationManager().getLastKnownLocation();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(ARG_POSITION, mCurrentPosition);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach()");
    }
}
