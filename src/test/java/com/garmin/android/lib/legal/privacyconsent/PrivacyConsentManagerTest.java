package com.garmin.android.lib.legal.privacyconsent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.garmin.android.lib.legal.privacyconsent.example.ConsentText;
import com.garmin.android.lib.legal.privacyconsent.example.JsonConsentWebApi;
import com.garmin.connectenvironment.ConnectEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Locale;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyConsentManagerTest {

    /**
     * One hour in milliseconds, used to back-date the cached location timestamp.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInConsentService service;
    private PrivacyConsentManager<ConsentText> manager;

    @Before
    public void setUp() throws Exception {
        service = new StandInConsentService();
        service.putFeature("livetrack", "LT", "SOFT");
        service.putFeature("insights", "IN", "HARD");
        service.putFeature("weather", "WX", "NONE");
        service.putText("LT", "de-DE", "LiveTrack", "Teilen");
        service.putText("IN", "en-GB", "Insights", "Compare");
        service.putText("IN", "en-US", "Insights", "Compare (US)");
        manager = manager(ConnectEnvironment.PROD);
        // de-AT has no text of its own, so checks must reach the de-DE text through the fallback.
        Locale.setDefault(new Locale("de", "AT"));
    }

    @After
    public void tearDown() {
        service.close();
    }

    private PrivacyConsentManager<ConsentText> manager(ConnectEnvironment environment) {
        return new PrivacyConsentManager<>(context, new JsonConsentWebApi(service.getBaseUrl(), environment));
    }

    private void grant(String feature, String consentTypeId) throws ConsentWebApiException {
        // The request locale is always de-AT, whatever the default locale is.
        manager.grantConsent(feature, new ConsentRequest(consentTypeId, "de-AT", PrivacyConsentUserOption.OPT_IN));
    }

    @Test
    public void enforcedConsentFetchesTextInPhoneLocaleWithFallback() throws Exception {
        Pair<Boolean, List<ConsentText>> soft = manager.checkIfConsentNeeded("livetrack");
        assertTrue(soft.getFirst());
        assertEquals("de-DE", soft.getSecond().get(0).locale);

        // en-GB has its own text, so the UK default picks that one over the en-US text.
        Locale.setDefault(Locale.UK);
        Pair<Boolean, List<ConsentText>> hard = manager.checkIfConsentNeeded("insights");
        assertTrue(hard.getFirst());
        assertEquals("Compare", hard.getSecond().get(0).text);
        // NONE asks nothing, and asks for no text
        assertEquals(new Pair<Boolean, List<ConsentText>>(false, null), manager.checkIfConsentNeeded("weather"));
        // No text request is made for WX at all.
        assertTrue(service.getRequests().stream().noneMatch(r -> r.startsWith("GET /consent/text/WX")));
    }

    @Test
    public void missingStatusTextOrServiceIsAnError() {
        // unknown has no status on the service, ja-JP has no text, and a failing service is an
        // error for any feature.
        assertThrows(ConsentWebApiException.class, () -> manager.checkIfConsentNeeded("unknown"));
        Locale.setDefault(Locale.JAPAN); // no ja-JP text, nor any fallback
        assertThrows(ConsentWebApiException.class, () -> manager.checkIfConsentNeeded("livetrack"));
        service.setFailing(true);
        assertThrows(ConsentWebApiException.class, () -> manager.checkIfConsentNeeded("insights"));
    }

    @Test
    public void optInIsCachedAndAnswersWithoutTheService() throws Exception {
        grant("livetrack", "LT");
        // The request that follows the first one is a status read for the feature, which is how
        // the grant gets confirmed.
        assertEquals(List.of("GET /consent/status/livetrack"), service.getRequests().subList(1, 2));
        assertTrue(manager.getCachedConsents().get("livetrack").contains("opt-in"));

        service.setFailing(true);
        // While the service fails, the cached opt-in still answers that no consent is needed and
        // returns no text.
        assertEquals(new Pair<Boolean, List<ConsentText>>(false, null), manager.checkIfConsentNeeded("livetrack"));
        // forced, the text is asked for again
        manager.setForceConsentTextRequest(true);
        assertThrows(ConsentWebApiException.class, () -> manager.checkIfConsentNeeded("livetrack"));
    }

    @Test
    public void remoteOptInIsCachedByCheck() throws Exception {
        service.putFeature("maps", "MP", "HARD");
        new JsonConsentWebApi(service.getBaseUrl(), ConnectEnvironment.PROD)
            .postConsentGranted(new ConsentRequest("MP", "de-AT", PrivacyConsentUserOption.OPT_IN));
        // The grant is posted straight to the service, bypassing the manager; the check then finds
        // it opted in and caches it.
        assertFalse(manager.checkIfConsentNeeded("maps").getFirst());
        assertTrue(manager.getCachedConsents().containsKey("maps"));
    }

    @Test
    public void grantTheServiceDoesNotConfirmIsAnError() {
        // posted for another consent type: the feature still reads as not opted in
        assertThrows(ConsentWebApiException.class, () -> grant("insights", "LT"));
        // Neither grant is cached, because the service never confirms an opt-in for insights.
        assertThrows(ConsentWebApiException.class, () -> grant("insights", "NO_SUCH_TYPE"));
        assertFalse(manager.getCachedConsents().containsKey("insights"));
    }

    @Test
    public void locationCountryFromProfileThenLocationThenFallbackCachedADay() {
        service.setLocationCountry("FR");
        assertEquals("FR", manager.getLocationCountryCode());
        service.setProfileCountry("AT");
        // The profile change is not seen while FR stays cached.
        assertEquals("FR", manager.getLocationCountryCode()); // cached
        manager.clear();
        // Once the cache is cleared, the profile country wins over the location country.
        assertEquals("AT", manager.getLocationCountryCode());
        manager.clear();
        service.setFailing(true);
        // With the service failing, the country of the device configuration's first locale is
        // used.
        assertEquals(context.getResources().getConfiguration().getLocales().get(0).getCountry(),
            manager.getLocationCountryCode());
    }

    @Test
    public void locationCacheIsServedForADayThenRefetched() {
        service.setProfileCountry("AT");
        long now = System.currentTimeMillis();
        context.getSharedPreferences("privacy_consent_user_location", Context.MODE_PRIVATE).edit()
            .putString("location", "FR").putLong("cachedTimestamp", now - 23 * HOUR).commit();
        // A value 23 hours old is still within a day, so it is returned without any request.
        assertEquals("FR", manager.getLocationCountryCode());
        assertTrue(service.getRequests().isEmpty());

        context.getSharedPreferences("privacy_consent_user_location", Context.MODE_PRIVATE).edit()
            .putLong("cachedTimestamp", now - 25 * HOUR).commit();
        // At 25 hours the value is stale: one fetch refreshes it, and the second call is served
        // from the new cache, leaving a single request.
        assertEquals("AT", manager.getLocationCountryCode());
        assertEquals("AT", manager.getLocationCountryCode());
        assertEquals(1, service.getRequests().size());
    }

    @Test
    public void chinaIsAlwaysCnWithoutTheCache() {
        service.setProfileCountry("AT");
        // The CHINA environment answers CN with no request, and the PROD answer afterwards shows
        // that CN was not stored in the shared cache.
        assertEquals("CN", manager(ConnectEnvironment.CHINA).getLocationCountryCode());
        assertTrue(service.getRequests().isEmpty());
        assertEquals("AT", manager.getLocationCountryCode());
    }

    @Test
    public void clearEmptiesTheConsentCache() throws Exception {
        grant("livetrack", "LT");
        manager.clear();
        assertTrue(manager.getCachedConsents().isEmpty());
        assertFalse(manager.checkIfConsentNeeded("livetrack").getFirst());
        // After clear, the check asks the service again, and the last request is that status read.
        assertEquals("GET /consent/status/livetrack", service.getRequests().get(service.getRequests().size() - 1));
    }

    @Test
    public void fallbackLocaleTable() throws Exception {
        // Each row gives the default language, the country and the fallback the request must name;
        // for example, pt-AO falls back to pt-PT and is-IS falls back to en-US.
        String[][] table = {
            {"pt", "BR", "pt-BR"}, {"pt", "AO", "pt-PT"}, {"zh", "CN", "zh-CN"}, {"zh", "HK", "zh-TW"},
            {"no", "NO", "nb-NO"}, {"nb", "NO", "nb-NO"}, {"es", "MX", "es-ES"},
            {"en", "GB", "en-US"}, {"is", "IS", "en-US"},
        };
        for (String[] row : table) {
            Locale.setDefault(new Locale(row[0], row[1]));
            // None of these locales has text for LT, so each check throws after its text request
            // has been recorded.
            assertThrows(ConsentWebApiException.class, () -> manager.checkIfConsentNeeded("livetrack"));
            List<String> requests = service.getRequests();
            // The assertion message names the row, so a failure shows which locale broke.
            assertEquals(String.join("-", row), "GET /consent/text/LT?locale=" + row[0] + "-" + row[1]
                + "&fallbackLocale=" + row[2], requests.get(requests.size() - 1));
        }
    }
}
