// Stands in for Google Play services on the host phone (a device component the host lacks): the
// library's availability answer comes from the host's package manager, where install() puts the
// services' package at the version the app's Play services libraries ask for; the maps library finds
// its renderer there (com.google.android.gms.maps.internal.CreatorImpl). Google's signing certificates are
// not checked (no genuine services package can be had here). Used as a Robolectric shadow:
// @Config(shadows = PlayServicesStandIn.class).
package com.garmin.host;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.robolectric.Shadows.shadowOf;

@Implements(value = GooglePlayServicesUtilLight.class, isInAndroidSdk = false)
public class PlayServicesStandIn {
    private static final String PACKAGE = "com.google.android.gms";
    /** What play-services-maps 17.0.0 asks for, above the base library's GOOGLE_PLAY_SERVICES_VERSION_CODE. */
    private static final int MAPS_VERSION_CODE = 13400000;

    /** Puts Google Play services, at the version the app needs, on the host phone. */
    public static void install(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = Math.max(GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE, MAPS_VERSION_CODE);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.enabled = true;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE, 0);
            if (!info.applicationInfo.enabled) {
                return ConnectionResult.SERVICE_DISABLED;
            }
            return info.versionCode < minApkVersion ? ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                    : ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
