package com.garmin.android.lib.legal;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;

/**
 * Each constant holds two URL templates, a default one and one used when isChina is true; "%1$s"
 * is replaced by a language code that is specific to the document type.
 */
public enum DocumentEnum {

    APP_EULA("file:///android_asset/eula/eula-%1$s.html",
            "file:///android_asset/eula/eula-%1$s.html"),

    APP_COPYRIGHT("file:///android_asset/copyrights.html",
            "file:///android_asset/copyrights.html"),

    GARMIN_PRIVACY_POLICY("https://www.garmin.com/%1$s/privacy/global/policy/",
            "https://wwwus.garmin.cn/%1$s/privacy/global/policy/"),
    GARMIN_PRIVACY_POLICY_GLOBAL("https://www.garmin.com/%1$s/privacy/global/",
            "https://wwwus.garmin.cn/%1$s/privacy/global/"),

    GARMIN_GOLF_PRIVACY_POLICY("https://www.garmin.com/%1$s/embed/legal/golf-privacy-statement",
            "https://wwwus.garmin.cn/%1$s/embed/legal/golf-privacy-statement"),

    GARMIN_GOLF_GDPR_PRIVACY_POLICY("https://www.garmin.com/%1$s/privacy/golf",
            "https://www.garmin.com/%1$s/privacy/golf"),

    GARMIN_CONNECT_PRIVACY_POLICY("https://www.garmin.com/%1$s/privacy/connect/",
            "https://wwwus.garmin.cn/%1$s/privacy/connect/"),

    GARMIN_SECURITY_POLICY("https://www.garmin.com/%1$s/embed/legal/security",
            "https://wwwus.garmin.cn/%1$s/embed/legal/security"),

    LIVETRACK_EULA("https://static.garmincdn.com/livetrack/%1$s/LiveTrack_tou.htm",
            "https://static.garmin.cn/livetrack/%1$s/LiveTrack_tou.htm"),

    LIVETRACK_PRIVACY_POLICY("https://static.garmincdn.com/livetrack/%1$s/LiveTrack_privacy.htm",
            "https://static.garmin.cn/livetrack/%1$s/LiveTrack_privacy.htm"),

    ACTIVITY_TRACKING_ACCURACY_DISCLAIMER("https://www.garmin.com/%1$s/legal/atdisclaimer",
            "https://wwwus.garmin.cn/%1$s/legal/atdisclaimer"),

    HEART_RATE_ZONES_HELP("file:///android_asset/helpTutorials-%1$s/HeartRateZones.html",
            "file:///android_asset/helpTutorials-%1$s/HeartRateZones.html"),

    HEART_RATE_ZONES_WELLNESS_HELP(
            "file:///android_asset/helpTutorials-%1$s/HeartRateZonesWellness.html",
            "file:///android_asset/helpTutorials-%1$s/HeartRateZonesWellness.html"),

    HEART_RATE_ZONES_TRAINING_METHODS_HELP(
            "file:///android_asset/helpTutorials-%1$s/HeartRateZonesTrainingMethods.html",
            "file:///android_asset/helpTutorials-%1$s/HeartRateZonesTrainingMethods.html"),
    HEART_RATE_ZONES_ADDITIONAL_INFO_HELP(
            "file:///android_asset/helpTutorials-%1$s/HeartRateZonesAdditionalInfo.html",
            "file:///android_asset/helpTutorials-%1$s/HeartRateZonesAdditionalInfo.html"),

    BETA_TERMS("file:///android_asset/beta/beta-terms-%1$s.html",
            "file:///android_asset/beta/beta-terms-%1$s.html");

    /**
     * Set once by the constructor and read only through getUrlTemplate.
     */
    private String urlTemplate;

    private String urlTemplateChina;

    private DocumentEnum(String urlTemplate, String urlTemplateChina) {
        this.urlTemplate = urlTemplate;
        this.urlTemplateChina = urlTemplateChina;
    }

    private String getUrlTemplate(boolean isChina) {
        return isChina ? this.urlTemplateChina : this.urlTemplate;
    }


    /**
     * Formats the URL for languageCode. For file URLs it checks that the asset is actually
     * packaged and, if not, formats again with the US code for this document type. Remote URLs are
     * returned without any check.
     */
    public String getAvailableUrl(Context context, String languageCode, boolean isChina) {
        String url = String.format(getUrlTemplate(isChina), languageCode);
        URI uri = URI.create(url);
        // Every template carries a scheme, so getScheme is not null here. Only asset files can be
        // checked for existence locally.
        if (uri.getScheme().startsWith("file")) {
            try {
                String path = "";
                String[] urlComponents = uri.getPath().split("/");
                final int tokens = urlComponents.length;
                final int filenameIndex = tokens - 1;
                final int directoryIndex = tokens - 2;
                for (int i = 0; i < filenameIndex; i++) {
                    final String dir = urlComponents[i];
                    // The empty leading segment and the "android_asset" prefix are skipped,
                    // because AssetManager.list takes paths relative to the assets root.
                    if (!TextUtils.isEmpty(dir) && !dir.equalsIgnoreCase("android_asset")) {
                        path += urlComponents[i];
                        if (i != directoryIndex) {
                            path += File.pathSeparator;
                        }
                    }
                }
                // Only a missing file triggers the fallback; when the file is listed, the
                // formatted url is returned unchanged below.
                if (!Arrays.asList(context.getResources().getAssets().list(path)).contains(
                    urlComponents[filenameIndex])) {
                    // The US code is picked with the same getter that LocaleListFragment uses for
                    // each document type.
                    switch (this) {
                        case APP_EULA:
                        case APP_COPYRIGHT:
                        case HEART_RATE_ZONES_HELP:
                        case HEART_RATE_ZONES_WELLNESS_HELP:
                        case HEART_RATE_ZONES_TRAINING_METHODS_HELP:
                        case HEART_RATE_ZONES_ADDITIONAL_INFO_HELP:
                            languageCode = LocaleEnum.US.getAppEulaLanguageCode();
                            break;
                        case LIVETRACK_EULA:
                            languageCode = LocaleEnum.US.getLivetrackEulaLanguageCode();
                            break;
                        case GARMIN_GOLF_PRIVACY_POLICY:
                        case GARMIN_GOLF_GDPR_PRIVACY_POLICY:
                        case GARMIN_PRIVACY_POLICY:
                        case GARMIN_PRIVACY_POLICY_GLOBAL:
                            languageCode = LocaleEnum.US.getGarminPrivacyLanguageCode();
                            break;
                        case GARMIN_CONNECT_PRIVACY_POLICY:
                            languageCode = LocaleEnum.US.getBicPrivacyLanguageCode();
                            break;
                        case GARMIN_SECURITY_POLICY:
                            languageCode = LocaleEnum.US.getGarminSecurityLanguageCode();
                            break;
                        case LIVETRACK_PRIVACY_POLICY:
                            languageCode = LocaleEnum.US.getLivetrackPrivacyLanguageCode();
                            break;
                        case ACTIVITY_TRACKING_ACCURACY_DISCLAIMER:
                            languageCode = LocaleEnum.US.getActivityTrackingAccuracyDisclaimer();
                            break;
                        case BETA_TERMS:
                            if (languageCode == null) {
                                languageCode = LocaleEnum.US.getBetaTermsCode();
                            }
                            break;
                        default:
                            languageCode = null;
                            break;
                    }
                    // The fallback URL is returned as built, without checking that the US asset
                    // exists.
                    return String.format(getUrlTemplate(isChina), languageCode);
                }
            } catch (IOException e) {
                return url;
            }
        }
        return url;
    }
}
