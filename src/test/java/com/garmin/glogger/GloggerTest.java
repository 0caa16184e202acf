/*
 * Checks Glogger once it is initialized with a file configuration. Each configured feature logger
 * writes to its own file under files/logs, and a shared app.log collects every line. It also
 * checks the level filter and size-based rollover, and that the privacy-consent code's error
 * logging lands in app.log. Each test calls init again with its own configuration.
 */
package com.garmin.glogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.garmin.android.lib.legal.privacyconsent.PrivacyConsentManager;
import com.garmin.android.lib.legal.privacyconsent.StandInConsentService;
import com.garmin.android.lib.legal.privacyconsent.example.ConsentText;
import com.garmin.android.lib.legal.privacyconsent.example.JsonConsentWebApi;
import com.garmin.connectenvironment.ConnectEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GloggerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads a whole log file from files/logs as a string in the platform's default charset.
     */
    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(context.getFilesDir(), "logs/" + name).toPath()));
    }

    @Test
    public void eachFeatureLogsToItsFileRollingOverBySize() throws Exception {
        // Two feature loggers at INFO, so debug messages are dropped.
        GloggerConfig config = new GloggerConfig(GloggerConfig.LogType.LOG_TYPE_FILE, Level.INFO,
            new ArrayList<>(Arrays.asList(new FileLogger("Maps", ""), new FileLogger("music", ""))));
        config.setUseCompression(false);
        Glogger.init(context, config);

        Glogger.getLogger("Maps").info("route found");
        Glogger.getLogger("music").debug("below the level");
        // A name with # after a configured feature gets its own file: lowercased, as for maps.log,
        // with the # written as an underscore.
        Glogger.getLogger("music#player").warn("track skipped");
        assertTrue(read("maps.log").contains("INFO  Maps - route found"));
        assertTrue(read("music_player.log").contains("WARN  music#player - track skipped"));
        assertFalse(read("music.log").contains("below the level"));
        // app.log collects the lines of every feature.
        assertTrue(read("app.log").contains("route found"));

        // logback looks at the size on the 16th event, then less often: 14 lines of 400 KB pass 5 MB by then
        char[] line = new char[400_000];
        Arrays.fill(line, 'x');
        Logger maps = Glogger.getLogger("Maps");
        // 20 lines of 400 000 chars is about 8 MB, enough to pass the 5 MB limit by the time the
        // size is checked.
        for (int i = 0; i < 20; i++) {
            maps.info(new String(line));
        }
        // After the rollover the old file holds more than 5 MB, and the live maps.log has started
        // again below the limit.
        assertTrue(new File(context.getFilesDir(), "logs/maps.1.log").length() > 5 * 1024 * 1024);
        assertTrue(new File(context.getFilesDir(), "logs/maps.log").length() < 5 * 1024 * 1024);
    }

    @Test
    public void privacyConsentCodeLogsThroughGlogger() throws Exception {
        // With no feature loggers everything goes to app.log, and ALL lets the error through.
        Glogger.init(context, new GloggerConfig(GloggerConfig.LogType.LOG_TYPE_FILE, Level.ALL, new ArrayList<>()));
        try (StandInConsentService service = new StandInConsentService()) {
            // A failing service makes the profile location lookup fail; the manager still answers
            // US and logs the failure as an error.
            service.setFailing(true);
            PrivacyConsentManager<ConsentText> manager = new PrivacyConsentManager<>(context,
                new JsonConsentWebApi(service.getBaseUrl(), ConnectEnvironment.PROD));
            assertEquals("US", manager.getLocationCountryCode());
        }
        assertTrue(read("app.log").contains("ERROR PrivacyConsentManager - Failed getUserProfileLocation()"));
    }
}
