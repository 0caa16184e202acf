/*
 * Defers a provider change: when run, it asks the given map view to switch to the stored provider.
 */
package com.garmin.android.apps.phonelink.map;

class SwitchMapProviderTask implements Runnable
{
    final GCMMapView mapView;
    final IMap.MapProvider provider;

    SwitchMapProviderTask(GCMMapView mapView, IMap.MapProvider provider) {
        this.mapView = mapView;
        this.provider = provider;
    }

    @Override
    public void run() {
        mapView.setMapProvider(this.provider);
    }
}
