package com.garmin.android.apps.phonelink.bussiness.communication;

import com.garmin.android.obn.client.location.Place;

/**
 * Callback for ParseLocation operations.
 */
public interface LocationSenderListener {
    /**
     * Called when the send location to navigation operation is started.
     */
    void onStartParse();

    /**
     * Called when location is parsed and ready to be sent to the navigation app.
     *
     * @param placeToSend The Place to be sent to the navigation app.
     */
    void onParseComplete(Place placeToSend);

    /**
     * Called if the navigation intent is not able/could not be parsed.
     */
    void onParseFailed();

    /**
     * Called when the location is actually send to the GTN.
     */
    void onLocationSent();

    /**
     * Called if the location is not send to the GTN.
     */
    void onLocationSendFail();
}
