package com.garmin.android.lib.legal.privacyconsent.example;

import com.garmin.android.lib.legal.privacyconsent.IConsentTextDto;
import com.google.gson.annotations.SerializedName;

/**
 * A consent text as the consent web service sends it.
 */
public class ConsentText implements IConsentTextDto {
    @SerializedName("consentTypeId")
    public String consentTypeId;
    @SerializedName("locale")
    public String locale;
    @SerializedName("title")
    public String title;
    @SerializedName("text")
    public String text;
}
