/*
 * Keeps one country string and the wall-clock millis of its last write under two fixed keys;
 * setNewLocation writes both in one edit, and lastLocation reads them back together.
 */
package com.garmin.android.lib.legal.privacyconsent

import android.content.SharedPreferences

/**
 * The user's location country and when it was stored, kept in the app's preferences.
 */
internal class UserLocationCache(private val preferences: SharedPreferences) {

    companion object {
        private const val KEY_LOCATION = "location"
        private const val KEY_TIMESTAMP = "cachedTimestamp"
    }

    /**
     * Null until a location is stored.
     */
    val lastLocation: CachedLocation?
        get() = preferences.getString(KEY_LOCATION, null)?.let {
            // If the timestamp key is missing, the stored time reads as 0L.
            CachedLocation(it, preferences.getLong(KEY_TIMESTAMP, 0L))
        }

    fun setNewLocation(location: String) {
        preferences.edit()
            .putString(KEY_LOCATION, location)
            .putLong(KEY_TIMESTAMP, System.currentTimeMillis())
            .apply()
    }

    fun clear() {
        preferences.edit().clear().apply()
    }
}
