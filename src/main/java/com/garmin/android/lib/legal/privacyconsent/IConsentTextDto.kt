package com.garmin.android.lib.legal.privacyconsent

/**
 * A consent text as the caller's [IConsentWebApi] reads it from the service.
 */
interface IConsentTextDto
