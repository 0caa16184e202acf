package com.garmin.android.lib.legal.privacyconsent

/**
 * Cached user location (country code) together with the time it was stored.
 */
internal data class CachedLocation(
    val location: String,
    val cachedTimestamp: Long
)
