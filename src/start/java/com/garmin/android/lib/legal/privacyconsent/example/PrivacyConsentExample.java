/*
 * Runs a JUnit class from a plain main method so Robolectric can supply the Android context, then
 * drives a PrivacyConsentManager against a local consent service in order. The steps are: seed
 * features, texts and a profile country; check under two default locales; grant; let a grant fail;
 * switch the service to failing; clear the cache; and check again. Each outcome goes through say,
 * which writes to a per-feature Glogger file logger and to stdout. Glogger must be initialised
 * before the loggers are fetched. The JVM default locale is changed here and stays changed.
 */
package com.garmin.android.lib.legal.privacyconsent.example;

import android.app.Application;
import android.content.Context;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.garmin.android.lib.legal.privacyconsent.ConsentRequest;
import com.garmin.android.lib.legal.privacyconsent.ConsentWebApiException;
import com.garmin.android.lib.legal.privacyconsent.PrivacyConsentManager;
import com.garmin.android.lib.legal.privacyconsent.PrivacyConsentUserOption;
import com.garmin.android.lib.legal.privacyconsent.StandInConsentService;
import com.garmin.connectenvironment.ConnectEnvironment;
import com.garmin.glogger.FileLogger;
import com.garmin.glogger.Glogger;
import com.garmin.glogger.GloggerConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

/**
 * A caller of the privacy-consent library and Glogger: checks and grants consent for two features
 * in two locales through a JSON web API pointed at the stand-in consent service on 127.0.0.1, then
 * with the service failing, and logs each feature to its own file. Runs in Robolectric (the app's
 * host here): see the README.
 */
public final class PrivacyConsentExample {

    public static void main(String[] args) {
        // The JUnitCore result drives the exit status: 0 when every test passed, 1 otherwise,
        // after each failure's stack trace is printed.
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = Application.class)
    public static class Run {

        @Test
        public void run() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            // Both logger names must match the names passed to Glogger.getLogger below, and the
            // log file names read at the end.
            GloggerConfig config = new GloggerConfig(GloggerConfig.LogType.LOG_TYPE_FILE, Level.INFO,
                new ArrayList<>(Arrays.asList(new FileLogger("livetrack", ""), new FileLogger("insights", ""))));
            config.setUseCompression(false);
            // This must run before Glogger.getLogger at 75 and 76, which look up the loggers
            // configured here.
            Glogger.init(context, config);

            // Try-with-resources closes the service once all manager calls are done and before the
            // log files are read.
            try (StandInConsentService service = new StandInConsentService()) {
                service.putFeature("livetrack", "LIVETRACK_TERMS", "SOFT");
                service.putFeature("insights", "INSIGHTS_TERMS", "NONE");
                service.putText("LIVETRACK_TERMS", "en-US", "LiveTrack", "Share your position with the people you invite.");
                service.putText("LIVETRACK_TERMS", "de-DE", "LiveTrack", "Teilen Sie Ihre Position mit eingeladenen Personen.");
                service.setProfileCountry("AT");

                PrivacyConsentManager<ConsentText> manager = new PrivacyConsentManager<>(context,
                    new JsonConsentWebApi(service.getBaseUrl(), ConnectEnvironment.PROD));
                Logger livetrack = Glogger.getLogger("livetrack");
                Logger insights = Glogger.getLogger("insights");

                // Livetrack is checked once under de_AT and once under en_GB; en_GB stays the
                // default for every later check.
                for (Locale locale : new Locale[] {new Locale("de", "AT"), new Locale("en", "GB")}) {
                    Locale.setDefault(locale);
                    check(manager, "livetrack", livetrack);
                }
                check(manager, "insights", insights);

                manager.grantConsent("livetrack", new ConsentRequest("LIVETRACK_TERMS", "en-GB", PrivacyConsentUserOption.OPT_IN));
                // Only the Boolean half of the Pair is logged here, not the texts.
                say(livetrack, "granted; check again: " + manager.checkIfConsentNeeded("livetrack").getFirst());
                try {
                    // The request carries LIVETRACK_TERMS for the insights feature; a
                    // ConsentWebApiException is logged on the insights logger instead of ending
                    // the test.
                    manager.grantConsent("insights", new ConsentRequest("LIVETRACK_TERMS", "en-GB", PrivacyConsentUserOption.OPT_IN));
                } catch (ConsentWebApiException e) {
                    say(insights, "grant not confirmed: " + e.getMessage());
                }
                say(livetrack, "location country " + manager.getLocationCountryCode());
                say(livetrack, "cached consents " + manager.getCachedConsents().keySet());

                // From here every manager call runs with the service failing, so results show what
                // the manager answers without it.
                service.setFailing(true);
                say(livetrack, "service failing; cached check: " + manager.checkIfConsentNeeded("livetrack").getFirst()
                    + ", location (cached) " + manager.getLocationCountryCode());
                check(manager, "insights", insights);
                // After clear, the livetrack check at 100 runs with an empty cache and the service
                // still failing.
                manager.clear();
                say(livetrack, "cleared; cached consents " + manager.getCachedConsents().keySet());
                check(manager, "livetrack", livetrack);
                say(livetrack, "service requests " + service.getRequests().size());
            }
            // This runs after the service is closed and counts the lines each logger wrote under
            // filesDir/logs.
            for (String name : new String[] {"livetrack.log", "insights.log"}) {
                File file = new File(context.getFilesDir(), "logs/" + name);
                System.out.println(file.getName() + ": " + Files.readAllLines(file.toPath()).size() + " lines");
            }
        }

        /**
         * A null text list yields no suffix; each text appends " [locale] text", so one text with
         * locale x and text y adds " [x] y". A ConsentWebApiException becomes an "error" line, so
         * a failing service never ends the run here.
         */
        private static void check(PrivacyConsentManager<ConsentText> manager, String feature, Logger log) {
            try {
                Pair<Boolean, List<ConsentText>> answer = manager.checkIfConsentNeeded(feature);
                StringBuilder texts = new StringBuilder();
                if (answer.getSecond() != null) {
                    for (ConsentText text : answer.getSecond()) {
                        texts.append(" [").append(text.locale).append("] ").append(text.text);
                    }
                }
                say(log, "check (" + Locale.getDefault() + "): needed " + answer.getFirst() + texts);
            } catch (ConsentWebApiException e) {
                say(log, "check (" + Locale.getDefault() + "): error " + e.getMessage());
            }
        }

        /**
         * Logging at INFO matches the level configured at 61, so the line reaches the file; stdout
         * gets the logger name as a prefix.
         */
        private static void say(Logger log, String line) {
            log.info(line);
            System.out.println(log.getName() + ": " + line);
        }
    }
}
