/*
 * Maps a ConnectEnvironment to the host names for geolocation and services requests. PROD and
 * CHINA each get their own host, and every other environment falls through to the else branch.
 */
package com.garmin.android.lib.legal.privacyconsent

import com.garmin.connectenvironment.ConnectEnvironment

internal fun ConnectEnvironment.geoLocationBaseUrl(): String = when (this) {
    ConnectEnvironment.PROD -> "geolocation.vendor.example"
    ConnectEnvironment.CHINA -> "geolocation.vendor-cn.example"
    else -> "geolocation-test.vendor.example"
}

internal fun ConnectEnvironment.itServicesBaseUrl(): String = when (this) {
    ConnectEnvironment.PROD -> "services.vendor.example"
    ConnectEnvironment.CHINA -> "services.vendor-cn.example"
    // Only the services mapping gives TEST its own host; for geolocation, TEST shares the fallback
    // host.
    ConnectEnvironment.TEST -> "servicestest.vendor.example"
    else -> "servicesdev.vendor.example"
}
