package com.garmin.android.apps.phonelink.map;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * A view that hosts one map: it hands out its IMap and takes the host's lifecycle calls.
 */
public interface IMapView {

    IMap getMap();

    void setupMap(ViewGroup container, IMap.OnMapReadyListener onMapReadyListener, Context context);

    void onCreate(Bundle bundle, int flags);

    void onDestroy();

    void onLowMemory();

    void onPause();

    void onStop();

    void onResume();

    void onSaveInstanceState(Bundle bundle);
}
