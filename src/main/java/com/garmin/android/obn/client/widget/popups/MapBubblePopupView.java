/*
 * Inflates map_bubble into a vertical LinearLayout, fills its name and address from a Place, and
 * passes taps on its go and details buttons to a MapBubblePopupListener as quick actions, unless
 * that action was disabled. It also reports its bounds and size to the same listener whenever
 * layout changes them. Only ACTION_GO and ACTION_DETAILS have buttons here; disabling any other
 * action only records it in the set.
 */
package com.garmin.android.obn.client.widget.popups;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmin.android.obn.client.R;
import com.garmin.android.obn.client.location.Place;

import java.util.EnumSet;

/**
 * The bubble shown over a map point: the place's name and address, with action buttons. An
 * action button reports its action and the bubble's place to the listener.
 */
public class MapBubblePopupView extends LinearLayout implements View.OnClickListener {

    public enum MapBubbleAction {
        ACTION_DETAILS, ACTION_GO, ACTION_WEATHER, ACTION_NEAR, ACTION_MORE, ACTION_CALL,
        ACTION_START_LOCATION, ACTION_SOCIAL, ACTION_SAVE
    }

    public interface MapBubblePopupListener {
        void onMapBubbleUpdated(int left, int right, int top, int bottom, int bubbleWidth, int bubbleHeight);

        void onQuickAction(Place place, MapBubbleAction action);
    }

    /**
     * Checked at click time as well, so a disabled action is not reported even though its button
     * was only hidden.
     */
    private final EnumSet<MapBubbleAction> mDisabledActions = EnumSet.noneOf(MapBubbleAction.class);
    private MapBubblePopupListener mListener;
    /**
     * Passed to the listener as it is, so a click after setPlace(null) reports a null place.
     */
    private Place mPlace;
    private TextView mName;
    private TextView mAddress;
    private View mGo;
    private View mDetails;

    public MapBubblePopupView(Context context) {
        this(context, null);
    }

    public MapBubblePopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.map_bubble, this);
        mName = (TextView) findViewById(R.id.name);
        mAddress = (TextView) findViewById(R.id.address);
        mGo = findViewById(R.id.go);
        mDetails = findViewById(R.id.details);
        mGo.setOnClickListener(this);
        mDetails.setOnClickListener(this);
    }

    public void setMapBubbleListener(MapBubblePopupListener listener) {
        mListener = listener;
    }

    /**
     * Shows the place's name and its address (its coordinates when it has none).
     */
    public void setPlace(Place place) {
        mPlace = place;
        // A null place clears mPlace but leaves the old text and the visibility unchanged.
        if (place != null) {
            mName.setText(place.getName());
            mAddress.setText(place.getDisplayString(getContext()));
            setVisibility(View.VISIBLE);
        }
    }

    public Place getPlace() {
        return mPlace;
    }

    /**
     * Changes only the shown text; mPlace is untouched, and a later setPlace writes the place's
     * own display string back.
     */
    public void setAddress(String address) {
        mAddress.setText(address);
    }

    /**
     * The action's button, where the bubble has one, is hidden; the action is never reported.
     */
    public void disableAction(MapBubbleAction action) {
        mDisabledActions.add(action);
        if (action == MapBubbleAction.ACTION_GO) {
            mGo.setVisibility(View.GONE);
        } else if (action == MapBubbleAction.ACTION_DETAILS) {
            mDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Shows again the place saved in the bundle under Place.INTENT_EXTRAS_ID.
     */
    public void restoreState(Bundle state) {
        // A bundle without the key leaves the bubble as it is.
        Place place = state.getParcelable(Place.INTENT_EXTRAS_ID);
        if (place != null) {
            setPlace(place);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than mGo maps to DETAILS; only the two buttons have this listener set.
        MapBubbleAction action = v == mGo ? MapBubbleAction.ACTION_GO : MapBubbleAction.ACTION_DETAILS;
        if (mListener != null && !mDisabledActions.contains(action)) {
            mListener.onQuickAction(mPlace, action);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only when the bounds changed. The arguments run left, right, top, bottom, then width and
        // height: l=10, r=210, t=40, b=120 give width 200 and height 80.
        if (changed && mListener != null) {
            mListener.onMapBubbleUpdated(l, r, t, b, r - l, b - t);
        }
    }
}
