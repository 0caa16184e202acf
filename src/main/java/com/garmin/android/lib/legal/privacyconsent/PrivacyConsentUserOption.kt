/*
 * Gson reads "opt-in" and "opt-out"; only OPT_IN consent gets cached.
 */
package com.garmin.android.lib.legal.privacyconsent

import com.google.gson.annotations.SerializedName

internal enum class PrivacyConsentUserOption {
    @SerializedName("opt-in") OPT_IN,
    @SerializedName("opt-out") OPT_OUT;
}
