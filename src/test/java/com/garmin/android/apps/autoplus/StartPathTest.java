/*
 * Robolectric tests walk the start path, each starting one activity and reading what it starts
 * next. The launcher, CupidNavigator, routes by the "legal_checked" and "used" flags in the
 * "AutoPlusPref" preferences. The legal page's Continue sets the first flag, and the tutorial's Go
 * sets the second. The EULA, privacy, tutorial and About pages are also checked under chosen
 * default locales. setUp puts back the tutorial's static page count and tearDown puts back the
 * default Locale, because both outlive a single test. MainScreenTest.await is borrowed to drive
 * the main looper while the stub head unit works.
 */
package com.garmin.android.apps.autoplus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garmin.android.apps.btremote.KeyboardActivity;
import com.garmin.host.PhoneInputDispatcher;
import com.garmin.host.PlayServicesStandIn;
import com.garmin.host.RunningTasks;
import com.garmin.host.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import headunit.stub.HeadUnit;

/** The start path: routing, the legal gate, EULA and privacy pages, tutorial, About page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesStandIn.class, PhoneInputDispatcher.class, RunningTasks.class})
public class StartPathTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    // The same preferences file the launcher reads its two routing flags from.
    private final SharedPreferences mPref = mContext.getSharedPreferences("AutoPlusPref", Context.MODE_PRIVATE);
    // Captured when the test instance is made, so tearDown can undo Locale.setDefault. That call
    // is process-wide, and a later test would otherwise open pages in French or Arabic.
    private final Locale mLocale = Locale.getDefault();

    @Before
    public void setUp() {
        // The static field would otherwise carry a count set during an earlier test. With nothing
        // saved the tutorial shows 9 pages, as the first assertion of
        // tutorialPagesFollowTheSavedCapabilities checks.
        TutorialPagerAdapter.sPageCount = TutorialPagerAdapter.ALL_PAGES_NUMBER;
    }

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
    }

    // getNextStartedActivity removes the intent it returns, so each call takes one start in order.
    // If nothing was started, the null intent makes getComponent throw.
    private String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    // setup() runs create, start and resume. Idling the main looper then runs the messages they
    // posted, so views and fragments are in place before the test reads them.
    private <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    // Traced routes: with neither flag the launcher opens the legal page, with "legal_checked"
    // alone the tutorial, and with both the main screen. Only in the last case is the launcher
    // itself shown to finish.
    @Test
    public void launcherRoutesByTheTwoSavedFlags() {
        start(CupidNavigator.class);
        assertEquals(LegalPageActivity.class.getName(), nextStarted());
        mPref.edit().putBoolean("legal_checked", true).commit();
        start(CupidNavigator.class);
        assertEquals(CupidTutorial.class.getName(), nextStarted());
        mPref.edit().putBoolean("used", true).commit();
        assertTrue(start(CupidNavigator.class).isFinishing());
        assertEquals(AutoPlusMainActivity.class.getName(), nextStarted());
    }

    @Test
    public void mainScreenShowsItsIntroAndFinishesOnTheFailedIntegrityCheck() {
        // No flags, no head unit and no link: the screen still lays out its intro with the Connect
        // button before it finishes.
        AutoPlusMainActivity main = start(AutoPlusMainActivity.class);
        assertTrue(main.findViewById(R.id.intro_relativelayout).isShown());
        assertEquals(mContext.getString(R.string.connect),
                ((Button) main.findViewById(R.id.home_button_connect)).getText().toString());
        // in the host the app is unsigned, so the integrity check fails and the screen finishes
        assertTrue(main.isFinishing());
    }

    // The box is checked, cleared and checked again to show Continue follows it both ways. Only
    // the final click saves "legal_checked" and moves on.
    @Test
    public void agreementBoxGatesContinueWhichOpensTheTutorial() {
        LegalPageActivity legal = start(LegalPageActivity.class);
        CheckBox agree = legal.findViewById(R.id.checkbox_agreement);
        Button proceed = legal.findViewById(R.id.button_continue);
        assertFalse(proceed.isEnabled());
        agree.setChecked(true);
        assertTrue(proceed.isEnabled());
        agree.setChecked(false);
        assertFalse(proceed.isEnabled());
        agree.setChecked(true);
        proceed.performClick();
        assertTrue(mPref.getBoolean("legal_checked", false));
        assertEquals(CupidTutorial.class.getName(), nextStarted());
        assertTrue(legal.isFinishing());
    }

    // A fresh activity each call, so the page reads the locale set just before it.
    private String loadedUrl(Class<? extends Activity> type) {
        return shadowOf((WebView) start(type).findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void eulaFileFollowsTheLanguage() {
        // Traced file choices: fr-FR gives FR and pt-PT gives PT-BR. zh-CN gives ZH-TW, and de-DE,
        // having no file of its own here, gives EN.
        Locale.setDefault(Locale.FRANCE);
        assertEquals("file:///android_asset/Software_EULA_FR.html", loadedUrl(EulaPageActivity.class));
        Locale.setDefault(new Locale("pt", "PT"));
        assertEquals("file:///android_asset/Software_EULA_PT-BR.html", loadedUrl(EulaPageActivity.class));
        Locale.setDefault(new Locale("zh", "CN"));
        assertEquals("file:///android_asset/Software_EULA_ZH-TW.html", loadedUrl(EulaPageActivity.class));
        Locale.setDefault(Locale.GERMANY);
        assertEquals("file:///android_asset/Software_EULA_EN.html", loadedUrl(EulaPageActivity.class));

        // the phone's language changes while the page is open: the page is made again in it
        ActivityController<EulaPageActivity> open = Robolectric.buildActivity(EulaPageActivity.class).setup();
        // Both the default locale and the configuration's locale become es-MX, and the page then
        // loads ES-US.
        Locale.setDefault(new Locale("es", "MX"));
        Configuration config = new Configuration(mContext.getResources().getConfiguration());
        config.setLocale(Locale.getDefault());
        open.configurationChange(config);
        assertEquals("file:///android_asset/Software_EULA_ES-US.html",
                shadowOf((WebView) open.get().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void privacyUrlCarriesLanguageAndCountry() {
        // The resource holds a "{lang}-{COUNTRY}" placeholder. Each expected URL fills it in, and
        // ar-EG shows the country is mapped, to AE, rather than copied.
        String link = mContext.getString(R.string.link_privacy_policy);
        Locale.setDefault(Locale.FRANCE);
        assertEquals(link.replace("{lang}-{COUNTRY}", "fr-FR"), loadedUrl(PrivacyPolicyPageActivity.class));
        Locale.setDefault(new Locale("ar", "EG"));
        assertEquals(link.replace("{lang}-{COUNTRY}", "ar-AE"), loadedUrl(PrivacyPolicyPageActivity.class));
        Locale.setDefault(Locale.TAIWAN);
        assertEquals(link.replace("{lang}-{COUNTRY}", "zh-TW"), loadedUrl(PrivacyPolicyPageActivity.class));
    }

    private String pageTitle(CupidTutorial tutorial, int position) {
        // setCurrentItem without smooth scrolling, then idle, so the fragment for that position is
        // attached. Its view is read next, so getItem must hand back that attached fragment.
        ViewPager pager = tutorial.findViewById(R.id.toturial_pager);
        pager.setCurrentItem(position, false);
        shadowOf(getMainLooper()).idle();
        TutorialFragment page = (TutorialFragment) ((TutorialPagerAdapter) pager.getAdapter()).getItem(position);
        return ((TextView) page.getView().findViewById(R.id.toturial_title_text)).getText().toString();
    }

    @Test
    public void tutorialPagesFollowTheSavedCapabilities() {
        // With car apps and live traffic saved as supported, the pager drops to 6 pages and the
        // seventh dot is hidden. The live-traffic page sits at index 4, between the page-four and
        // page-five titles.
        assertEquals(9, start(CupidTutorial.class).<ViewPager>findViewById(R.id.toturial_pager).getAdapter().getCount());
        mPref.edit().putBoolean("have_connected_and_got_supported_features", true)
                .putBoolean(Integer.toString(R.id.car_apps), true)
                .putBoolean(Integer.toString(R.id.live_traffic), true).commit();
        CupidTutorial tutorial = start(CupidTutorial.class);
        assertEquals(6, tutorial.<ViewPager>findViewById(R.id.toturial_pager).getAdapter().getCount());
        assertEquals(View.GONE, tutorial.findViewById(R.id.toturial_point_image_7).getVisibility());
        assertEquals(mContext.getString(R.string.page_four_title), pageTitle(tutorial, 3));
        assertEquals(mContext.getString(R.string.live_traffic), pageTitle(tutorial, 4));
        assertEquals(mContext.getString(R.string.page_five_title), pageTitle(tutorial, 5));
    }

    @Test
    public void tutorialRunsRightToLeftInArabic() {
        // In Arabic the pages run backwards: the pager opens on index 8, which holds the app-name
        // page, and index 0 holds the page-five title.
        Locale.setDefault(new Locale("ar", "AE"));
        CupidTutorial tutorial = start(CupidTutorial.class);
        ViewPager pager = tutorial.findViewById(R.id.toturial_pager);
        assertEquals(8, pager.getCurrentItem());
        assertEquals(mContext.getString(R.string.app_name), pageTitle(tutorial, 8));
        assertEquals(mContext.getString(R.string.page_five_title), pageTitle(tutorial, 0));
    }

    @Test
    public void goOnTheLastTutorialPageOpensTheMainScreenOnFirstUse() {
        CupidTutorial tutorial = start(CupidTutorial.class);
        pageTitle(tutorial, 8);
        tutorial.findViewById(R.id.toturial_button_go).performClick();
        assertTrue(mPref.getBoolean("used", false));
        assertEquals(AutoPlusMainActivity.class.getName(), nextStarted());
        assertTrue(tutorial.isFinishing());

        // The second time, "used" is already saved, so Go only finishes the tutorial and starts
        // nothing.
        tutorial = start(CupidTutorial.class);
        pageTitle(tutorial, 8);
        tutorial.findViewById(R.id.toturial_button_go).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(tutorial.isFinishing());
    }

    /** The tutorial turned with the phone on its last page: that page is made again, with Go. */
    @Test
    public void lastTutorialPageKeepsGoAfterARotation() {
        ActivityController<CupidTutorial> tutorial = Robolectric.buildActivity(CupidTutorial.class).setup();
        pageTitle(tutorial.get(), 8);
        // recreate() stands in for a rotation. The pager must come back on index 8 with Go still
        // visible.
        tutorial.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(8, tutorial.get().<ViewPager>findViewById(R.id.toturial_pager).getCurrentItem());
        assertEquals(View.VISIBLE, tutorial.get().findViewById(R.id.toturial_button_go).getVisibility());
    }

    /**
     * A new user's way with the device's part as Start sets it up: the main screen links and shows the
     * tiles, and the head unit's keys reach it.
     */
    @Test
    public void newUserReachesTheLinkedMainScreen() throws Exception {
        // Start.host() sets up the device side and returns the head-unit stub used below for keys
        // and the drop.
        HeadUnit headUnit = Start.host();
        LegalPageActivity legal = start(LegalPageActivity.class);
        legal.<CheckBox>findViewById(R.id.checkbox_agreement).setChecked(true);
        legal.findViewById(R.id.button_continue).performClick();
        assertEquals(CupidTutorial.class.getName(), nextStarted());
        CupidTutorial tutorial = start(CupidTutorial.class);
        pageTitle(tutorial, 8);
        tutorial.findViewById(R.id.toturial_button_go).performClick();
        assertEquals(AutoPlusMainActivity.class.getName(), nextStarted());
        ActivityController<AutoPlusMainActivity> main = Robolectric.buildActivity(AutoPlusMainActivity.class).setup();
        // the system's permission dialog over the screen: the user allows what it asks
        main.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                shadowOf(main.get()).getLastRequestedPermission().requestedPermissions);
        // Discards any start recorded while permissions were asked. Otherwise the later wait for
        // the keyboard could pass on a stale intent.
        shadowOf(main.get()).getNextStartedActivity();
        main.resume();
        TabsPagerAdapter tiles = ReflectionHelpers.getField(main.get(), "mTabsPagerAdapter");
        // 6 is every tile, so the link is up and the capabilities have arrived.
        MainScreenTest.await("tiles", () -> tiles.getTileNumber() == 6);
        // a head-unit key reaches the screen in front: ALT_LEFT opens the phone keyboard, once a press
        headUnit.sendKey(KeyEvent.KEYCODE_ALT_LEFT);
        MainScreenTest.await("keyboard", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent keyboard = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(KeyboardActivity.class.getName(), keyboard.getComponent().getClassName());
        // BT_STATE carries 3, the link state MainScreenTest's awaitLink treats as up.
        assertEquals(3, keyboard.getIntExtra(AutoPlusMainActivity.BT_STATE, 0));
        shadowOf(getMainLooper()).idle();
        // After the looper runs out, no second keyboard start is queued: one key press, one start.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // the car is switched off: the link drops (and its reading ends) before the next test
        headUnit.drop();
        // The connected flag is static, so waiting for it to clear keeps this link from leaking
        // into the next test.
        MainScreenTest.await("link down", () -> !AutoPlusMainActivity.mConnectedStatusFlag);
    }

    @Test
    public void aboutRowsOpenTheLegalPagesAndFiveVersionTapsTheDeveloperSettings() {
        // set by the main screen, from which the About page opens
        AutoPlusMainActivity.PACKAGE_NAME = mContext.getPackageName();
        AboutPageActivity about = start(AboutPageActivity.class);
        ListView list = about.findViewById(R.id.list);
        // Row 0 is the version row, showing "1.0".
        assertEquals("1.0", ((TextView) list.getChildAt(0).findViewById(R.id.sub_description_text)).getText().toString());
        shadowOf(list).performItemClick(1);
        assertEquals(EulaPageActivity.class.getName(), nextStarted());
        shadowOf(list).performItemClick(2);
        assertEquals(PrivacyPolicyPageActivity.class.getName(), nextStarted());
        shadowOf(list).performItemClick(3);
        assertEquals(OpenSourcePageActivity.class.getName(), nextStarted());
        // Four taps on the version row leave the list at five rows. The fifth tap, once the looper
        // runs, adds a sixth row that opens the developer settings.
        for (int i = 0; i < 4; i++) {
            shadowOf(list).performItemClick(0);
        }
        assertEquals(5, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        shadowOf(getMainLooper()).idle();
        assertEquals(6, list.getAdapter().getCount());
        shadowOf(list).performItemClick(5);
        assertEquals(AutoPlusDevelopment.class.getName(), nextStarted());

        AutoPlusDevelopment development = start(AutoPlusDevelopment.class);
        // The developer screen has no apps category or facebook switch, but keeps the live-traffic
        // debug preference.
        assertNull(development.findPreference("category_apps"));
        assertNull(development.findPreference("enable_facebook"));
        assertNotNull(development.findPreference("debug_livetraffic"));
    }
}
