/*
 * Application subclass that keeps the application context in a static field for code without a
 * Context, creates one shared location manager on demand and unbinds it at termination, and
 * installs MultiDex.
 */
package com.garmin.android.apps.autoplus;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.garmin.android.obn.client.location.GarminLocationManager;

public class AutoplusApplication extends Application {
	
    private static Context context;
    private static GarminLocationManager sLocationManager;
    
    @Override
    public void onCreate() {
        super.onCreate();
        AutoplusApplication.context = getApplicationContext();
    }
    
    @Override
    public void onTerminate() {
    	if (sLocationManager != null)
    		sLocationManager.unBind(getAppContext());
    	super.onTerminate();
    }

    public static Context getAppContext() {
        return AutoplusApplication.context;
    }
    
    public static GarminLocationManager getGarminLocationManager() {
    	// Created on first request and reused afterwards; it needs getAppContext, so it must be
    	// called after onCreate.
    	if (sLocationManager == null)
    		sLocationManager = new GarminLocationManager(getAppContext());
    	return sLocationManager;
    }
    
    @Override
	protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Called right after super, so the extra dex files are loaded before any other application
        // code runs.
        MultiDex.install(this);
    }
}
