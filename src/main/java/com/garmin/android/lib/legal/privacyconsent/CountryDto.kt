package com.garmin.android.lib.legal.privacyconsent

import com.google.gson.annotations.SerializedName

/**
 * Data Transfer Object for user country.
 */
internal data class CountryDto(
    @SerializedName("country")
    val country: String
)
