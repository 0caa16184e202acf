package com.garmin.android.lib.legal.privacyconsent

import android.content.Context
import android.text.TextUtils
import ch.qos.logback.classic.Logger
import com.garmin.connectenvironment.ConnectEnvironment
import com.garmin.glogger.Glogger
import java.util.Locale

/**
 * Checks and grants privacy consent for features through an [IConsentWebApi],
 * keeping granted consent states and the user's location country in local caches.
 */
internal class PrivacyConsentManager<T> internal constructor(
    private val privacyConsentCache: PrivacyConsentCache,
    private val userLocationCache: UserLocationCache,
    webApiDelegate: IConsentWebApi<out T>,
    private val fallbackCountryFactory: () -> String
) where T : IConsentTextDto {

    /**
     * Narrows the out-projected delegate so its results type as T; the cast is unchecked and not
     * verified at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    private val webApiDelegate: IConsentWebApi<T> = webApiDelegate as IConsentWebApi<T>

    constructor(appContext: Context, webApiDelegate: IConsentWebApi<out T>) : this(
        PrivacyConsentCache(appContext.consentCacheReader),
        UserLocationCache(appContext.userLocationReader),
        webApiDelegate,
        appContext.fallbackCountryReader
    )

    /**
     * When true, skips both the cached and the remote opt-in shortcuts, so consent text is fetched
     * whenever a status exists.
     */
    var forceConsentTextRequest = false

    companion object {
        private val LOGGER: Logger = Glogger.getLogger(PrivacyConsentManager::class.java.simpleName)

        /** 24 hours */
        private const val LOCATION_CACHE_MAX_AGE = 24 * 1000 * 60 * 60

        /**
         * Locale to request legal terms for when the user's language has no specific fallback
         */
        private const val DEFAULT_RESPONSE_LOCALE = "en-US"
    }

    val locationCountryCode: String
        @Suppress("LiftReturnOrAssignment")
        get() {
            // China always reports the China country code and never reads or updates the location
            // cache.
            if (webApiDelegate.environment == ConnectEnvironment.CHINA) {
                return Locale.CHINA.country
            } else {
                return userLocationCache.lastLocation.let {
                    // A missing entry counts as timestamp 0, so it is always stale. An entry
                    // stored 25 hours ago is older than now minus 86,400,000 ms, so it is
                    // refetched.
                    if ((it?.cachedTimestamp ?: 0L) < System.currentTimeMillis() - LOCATION_CACHE_MAX_AGE) {
                        // No cached location or cache is stale
                        val newLocationCountryCode = try {
                            // Sources are tried in order: profile country, then location country,
                            // then the fallback factory. Empty strings and exceptions fall through
                            // to the next source.
                            webApiDelegate.userProfileLocation?.countryCode
                                ?.takeIf { !TextUtils.isEmpty(it) }
                        } catch (e: Exception) {
                            // Couldn't get location from profile; try the user's location instead
                            LOGGER.error("Failed getUserProfileLocation()", e)
                            null
                        } ?: try {
                            webApiDelegate.userLocation?.country
                                ?.takeIf { !TextUtils.isEmpty(it) }
                        } catch (e: Exception) {
                            // Couldn't get the user's location; use the fallback country
                            LOGGER.error("Failed getUserLocation()", e)
                            null
                        } ?: fallbackCountryFactory()
                        // Update the stale cache with the result
                        userLocationCache.setNewLocation(newLocationCountryCode)
                        return newLocationCountryCode
                    }
                    // Non-null here because a null entry reads as timestamp 0 and takes the
                    // refresh branch above.
                    it!!.location
                }
            }
        }

    /**
     * @param consentFeatureName the feature whose consent is checked
     * @return [Boolean] for whether the user has yet to opt in, + list of consent text info to present
     */
    @Throws(ConsentWebApiException::class)
    fun checkIfConsentNeeded(
        consentFeatureName: String
    ): Pair<Boolean, List<T>?> {
        // Is there a cache we can use?
        val cachedConsentStatus = privacyConsentCache.getConsentStatus(consentFeatureName)
        // Only a cached opt-in returns early; a cached opt-out or a missing entry still queries
        // the service.
        if (cachedConsentStatus?.userOption == PrivacyConsentUserOption.OPT_IN && !forceConsentTextRequest) {
            return Pair(false, null)
        }

        // Hit the web service for status
        val consentStatus = webApiDelegate.getConsentStatus(consentFeatureName)
        val consentTypeId = consentStatus?.consentTypeId
        // A null remote status still proceeds, but its consentTypeId is null, so the check below
        // throws.
        if (consentStatus == null || forceConsentTextRequest) {
            // Fetch the consent text below
        } else {
            when {
                consentStatus.userOption == PrivacyConsentUserOption.OPT_IN -> {
                    // Cache the granted status
                    privacyConsentCache.saveConsent(consentFeatureName, consentStatus)
                    // Remote says consent already present; no legal text needed
                    return Pair(false, null)
                }
                // A status that is not opted in and has NONE or null enforcement returns false, so
                // the user is not asked.
                consentStatus.consentEnforcementState in arrayOf(
                    PrivacyConsentEnforcementState.SOFT,
                    PrivacyConsentEnforcementState.HARD
                ) -> {
                    // Consent is enforced; fetch the consent text below
                }
                else -> return Pair(false, null)
            }
        }
        // Throws when no remote status came back, even when forceConsentTextRequest is set.
        consentTypeId ?: throw ConsentWebApiException("No status returned by getConsentStatus")
        // Request the text for the user's locale, with a fallback locale
        val locale = Locale.getDefault()
        // Primary tag is language-country, e.g. pt and BR give "pt-BR"; a locale without a country
        // gives "pt-" with a trailing dash.
        val consentTextDtos = webApiDelegate.getConsentText(
            consentTypeId,
            "${locale.language}-${locale.country}",
            getFallbackLocale(locale)
        )
        if (consentTextDtos.isNullOrEmpty()) {
            throw ConsentWebApiException("No text dtos returned by getConsentText")
        }
        // When forced and the remote status is already opt-in, text is returned but the flag is
        // false.
        return Pair(
            consentStatus?.userOption != PrivacyConsentUserOption.OPT_IN,
            consentTextDtos
        )
    }

    /**
     * Once the user has granted consent to the feature, store result in the cache
     */
    @Throws(ConsentWebApiException::class)
    fun grantConsent(consentFeatureName: String, consentRequest: ConsentRequest) {
        // Hit the web service to register consent
        webApiDelegate.postConsentGranted(consentRequest)

        // Read back the status to confirm the grant
        val newStatus = webApiDelegate.getConsentStatus(consentFeatureName)
        // Only an opt-in read back from the service is cached; otherwise this throws even though
        // the post returned.
        if (newStatus?.userOption == PrivacyConsentUserOption.OPT_IN) {
            // Cache the granted status
            privacyConsentCache.saveConsent(consentFeatureName, newStatus)
        } else {
            LOGGER.error("grantConsent failed: $consentFeatureName does not report as granted")
            throw ConsentWebApiException("Grant succeeded but GC doesn't report as Opt-In")
        }
    }

    /**
     * Returns all cached consents
     */
    fun getCachedConsents(): Map<String, String> = privacyConsentCache.allConsent

    /**
     * Clears the consent and location caches
     */
    fun clear() {
        // After this, the next location read refetches and every feature check queries the
        // service.
        privacyConsentCache.clear()
        userLocationCache.clear()
    }

    /**
     * Translate [locale] to the closest supported fallback locale
     */
    private fun getFallbackLocale(locale: Locale) = when (locale.language) {
        "es" -> {
            "es-ES"
        }
        "fr" -> {
            "fr-FR"
        }
        "de" -> {
            "de-DE"
        }
        "it" -> {
            "it-IT"
        }
        "no", "nb" -> {
            "nb-NO"
        }
        "sv" -> {
            "sv-SE"
        }
        "da" -> {
            "da-DK"
        }
        "fi" -> {
            "fi-FI"
        }
        "cs" -> {
            "cs-CZ"
        }
        "pl" -> {
            "pl-PL"
        }
        "pt" -> {
            // Portuguese maps to pt-PT unless the device country is BR.
            if (locale.country == "BR") "pt-BR" else "pt-PT"
        }
        "ru" -> {
            "ru-RU"
        }
        "tr" -> {
            "tr-TR"
        }
        "nl" -> {
            "nl-NL"
        }
        "ar" -> {
            "ar-AE"
        }
        "ro" -> {
            "ro-RO"
        }
        "el" -> {
            "el-GR"
        }
        "iw" -> {
            "iw-IL"
        }
        "hr" -> {
            "hr-HR"
        }
        "ko" -> {
            "ko-KR"
        }
        "zh" -> {
            // Chinese maps to zh-TW for any country other than CN, HK included.
            if (locale.country == "CN") "zh-CN" else "zh-TW"
        }
        "hu" -> {
            "hu-HU"
        }
        "sk" -> {
            "sk-SK"
        }
        "th" -> {
            "th-TH"
        }
        "vi" -> {
            "vi-VN"
        }
        "in" -> {
            "in-ID"
        }
        "ms" -> {
            "ms-MY"
        }
        "ja" -> {
            "ja-JP"
        }
        "sl" -> {
            "sl-SI"
        }
        "en" -> {
            // English and all unlisted languages fall back to en-US.
            DEFAULT_RESPONSE_LOCALE
        }
        else -> {
            DEFAULT_RESPONSE_LOCALE
        }
    }
}
