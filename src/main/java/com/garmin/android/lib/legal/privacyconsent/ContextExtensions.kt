package com.garmin.android.lib.legal.privacyconsent

import android.content.Context
import android.content.SharedPreferences

/** The app's preferences that hold the consent states. */
internal val Context.consentCacheReader: SharedPreferences
    get() = getSharedPreferences("privacy_consent_cache", Context.MODE_PRIVATE)

/** The app's preferences that hold the user's location country. */
internal val Context.userLocationReader: SharedPreferences
    get() = getSharedPreferences("privacy_consent_user_location", Context.MODE_PRIVATE)

/** The country of the phone's locale, used when the service names none. */
internal val Context.fallbackCountryReader: () -> String
    get() = { resources.configuration.locales[0].country }
