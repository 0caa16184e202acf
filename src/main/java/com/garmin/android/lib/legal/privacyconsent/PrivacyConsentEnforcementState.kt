/*
 * Gson reads these enforcement levels; consent text is fetched only for SOFT or HARD.
 */
package com.garmin.android.lib.legal.privacyconsent

import com.google.gson.annotations.SerializedName

internal enum class PrivacyConsentEnforcementState {
    @SerializedName("NONE") NONE,
    @SerializedName("SOFT") SOFT,
    @SerializedName("HARD") HARD;
}
