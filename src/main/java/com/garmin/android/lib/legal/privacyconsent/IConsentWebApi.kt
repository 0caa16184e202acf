/*
 * Declares the calls a consent service client must offer: the profile location, the geolocated
 * country, a feature's consent state, the consent texts for a locale, and posting a grant; each
 * may throw ConsentWebApiException.
 */
package com.garmin.android.lib.legal.privacyconsent

import com.garmin.connectenvironment.ConnectEnvironment

/**
 * The consent web service, handed in by the caller of [PrivacyConsentManager].
 */
internal interface IConsentWebApi<T : IConsentTextDto> {

    val environment: ConnectEnvironment

    /**
     * The nullable types let a client report "none", as JsonConsentWebApi does for a 404.
     */
    @get:Throws(ConsentWebApiException::class)
    val userProfileLocation: UserProfileLocationDto?

    @get:Throws(ConsentWebApiException::class)
    val userLocation: CountryDto?

    @Throws(ConsentWebApiException::class)
    fun getConsentStatus(feature: String): PrivacyConsentStateDto?

    @Throws(ConsentWebApiException::class)
    fun getConsentText(consentTypeId: String, locale: String, fallbackLocale: String): List<T>?

    @Throws(ConsentWebApiException::class)
    fun postConsentGranted(consentRequest: ConsentRequest)
}
