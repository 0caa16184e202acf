package com.garmin.android.lib.legal.privacyconsent

import com.google.gson.annotations.SerializedName

/**
 * Data Transfer Object for user profile country.
 */
internal data class UserProfileLocationDto(
    @SerializedName("countryCode")
    val countryCode: String?,
    @SerializedName("userProfileId")
    val userProfileId: Long
)
