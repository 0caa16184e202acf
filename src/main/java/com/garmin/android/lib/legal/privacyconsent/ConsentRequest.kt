package com.garmin.android.lib.legal.privacyconsent

import com.google.gson.annotations.SerializedName

/**
 * The user's answer to a consent text, posted to the service.
 */
internal data class ConsentRequest(
    @SerializedName("consentTypeId")
    val consentTypeId: String,
    @SerializedName("locale")
    val locale: String,
    @SerializedName("userOption")
    val userOption: PrivacyConsentUserOption
)
