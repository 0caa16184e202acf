package com.garmin.android.lib.legal.privacyconsent

/**
 * A consent web service call failed or returned an unusable answer.
 */
class ConsentWebApiException(message: String) : Exception(message)
