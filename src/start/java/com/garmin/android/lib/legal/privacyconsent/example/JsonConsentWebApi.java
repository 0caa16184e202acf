/*
 * Implements the consent service client with HttpURLConnection and Gson: each method builds a path
 * under baseUrl, sends it through request, and parses the returned JSON into its DTO type. request
 * turns a 404 into null, and any other non-2xx status or IOException into ConsentWebApiException;
 * otherwise it returns the body. Gson gives null for a null or empty body, so the getters then
 * return null. Path segments and query values are URL-encoded as UTF-8.
 */
package com.garmin.android.lib.legal.privacyconsent.example;

import com.garmin.android.lib.legal.privacyconsent.ConsentRequest;
import com.garmin.android.lib.legal.privacyconsent.ConsentWebApiException;
import com.garmin.android.lib.legal.privacyconsent.CountryDto;
import com.garmin.android.lib.legal.privacyconsent.IConsentWebApi;
import com.garmin.android.lib.legal.privacyconsent.PrivacyConsentStateDto;
import com.garmin.android.lib.legal.privacyconsent.UserProfileLocationDto;
import com.garmin.connectenvironment.ConnectEnvironment;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * A caller's consent web API: JSON over HTTP to the consent web service at baseUrl (a setting,
 * pointed at this machine). 404 reads as "none"; any other failure is a ConsentWebApiException.
 */
public class JsonConsentWebApi implements IConsentWebApi<ConsentText> {

    private final String baseUrl;
    private final ConnectEnvironment environment;
    /**
     * One Gson instance, shared by every call on this object.
     */
    private final Gson gson = new Gson();

    public JsonConsentWebApi(String baseUrl, ConnectEnvironment environment) {
        this.baseUrl = baseUrl;
        this.environment = environment;
    }

    @Override
    public ConnectEnvironment getEnvironment() {
        return environment;
    }

    @Override
    public UserProfileLocationDto getUserProfileLocation() throws ConsentWebApiException {
        return gson.fromJson(request("GET", "/userprofile/location", null), UserProfileLocationDto.class);
    }

    @Override
    public CountryDto getUserLocation() throws ConsentWebApiException {
        return gson.fromJson(request("GET", "/geolocation/country", null), CountryDto.class);
    }

    @Override
    public PrivacyConsentStateDto getConsentStatus(String feature) throws ConsentWebApiException {
        // The feature is encoded, so a '/' in its name cannot add a path level.
        return gson.fromJson(request("GET", "/consent/status/" + encode(feature), null), PrivacyConsentStateDto.class);
    }

    @Override
    public List<ConsentText> getConsentText(String consentTypeId, String locale, String fallbackLocale)
        throws ConsentWebApiException {
        // Consent type id "x" with locale "de_DE" and fallback "en_US" gives
        // "/consent/text/x?locale=de_DE&fallbackLocale=en_US".
        ConsentText[] texts = gson.fromJson(request("GET", "/consent/text/" + encode(consentTypeId)
            + "?locale=" + encode(locale) + "&fallbackLocale=" + encode(fallbackLocale), null), ConsentText[].class);
        // A 404 or an empty body gives null, not an empty list; Arrays.asList wraps the parsed
        // array as a fixed-size list.
        return texts == null ? null : Arrays.asList(texts);
    }

    @Override
    public void postConsentGranted(ConsentRequest consentRequest) throws ConsentWebApiException {
        // request returns null here only for a 404, since other failures already throw; a 2xx with
        // an empty body returns "" and counts as success.
        if (request("POST", "/consent/grant", gson.toJson(consentRequest)) == null) {
            throw new ConsentWebApiException("Consent type " + consentRequest.getConsentTypeId() + " unknown to the service");
        }
    }

    /** Returns the response body ("" when empty), or null for 404. */
    private String request(String method, String path, String body) throws ConsentWebApiException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            // Only POST passes a body; setDoOutput has to come before getOutputStream, and the
            // body is written before the status is read.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Sends the request if it has not gone out yet, then reads the status.
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                return null;
            }
            // Integer division maps 200 to 299 to 2; a 304 or a 500, for example, throws with the
            // method, path and code.
            if (code / 100 != 2) {
                throw new ConsentWebApiException(method + " " + path + " answered " + code);
            }
            // The whole body is read into memory before it is decoded as UTF-8, so multi-byte
            // characters split across reads stay whole.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Connection and stream failures, including those raised by getResponseCode, come out
            // as this one exception type, carrying the cause's text.
            throw new ConsentWebApiException(method + " " + path + " failed: " + e);
        }
    }

    private static String encode(String value) {
        // URLEncoder form-encodes, so a space becomes '+'.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
