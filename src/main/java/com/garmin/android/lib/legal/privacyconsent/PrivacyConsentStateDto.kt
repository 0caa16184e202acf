package com.garmin.android.lib.legal.privacyconsent

import com.google.gson.annotations.SerializedName

/**
 * Data Transfer Object for user option state.
 */
internal data class PrivacyConsentStateDto(
    @SerializedName("userProfilePk")
    val userProfileId: Long,
    @SerializedName("garminGuid")
    val garminGuid: String,
    @SerializedName("userOption")
    val userOption: PrivacyConsentUserOption?,
    @SerializedName("consentTypeId")
    val consentTypeId: String,
    @SerializedName("consentEnforcementState")
    val consentEnforcementState: PrivacyConsentEnforcementState?
)
