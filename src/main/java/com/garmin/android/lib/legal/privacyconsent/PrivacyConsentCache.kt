/*
 * Stores each feature's consent state as a Gson JSON string, with the feature name as the key, so
 * saves and reads round-trip through PrivacyConsentStateDto.
 */
package com.garmin.android.lib.legal.privacyconsent

import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Consent states per feature, kept as JSON in the app's preferences.
 */
internal class PrivacyConsentCache(private val preferences: SharedPreferences) {

    private val gson = Gson()

    /**
     * Null when nothing was saved for the feature.
     */
    fun getConsentStatus(feature: String): PrivacyConsentStateDto? =
        preferences.getString(feature, null)?.let { gson.fromJson(it, PrivacyConsentStateDto::class.java) }

    fun saveConsent(feature: String, status: PrivacyConsentStateDto) {
        preferences.edit().putString(feature, gson.toJson(status)).apply()
    }

    /**
     * Each stored entry as its raw JSON text, keyed by feature.
     */
    val allConsent: Map<String, String>
        get() = preferences.all.mapValues { it.value.toString() }

    /**
     * Removes every feature's entry in one edit.
     */
    fun clear() {
        preferences.edit().clear().apply()
    }
}
