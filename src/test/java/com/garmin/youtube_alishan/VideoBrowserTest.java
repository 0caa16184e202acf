/*
 * Runs the head-unit video browser under Robolectric against YouTubeDataApiServer and
 * HeadUnitDisplay, then checks what the presentation shows. Each test starts MainActivity with the
 * launcher's intent and drives the lists, side menu, search box and account dialog. waitUntil
 * idles the main looper while background loads finish. Signed-out tests read the popular chart;
 * signIn first adds an account and goes through the account dialog. setUp provides the server and
 * the display each test starts from.
 */
package com.garmin.youtube_alishan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.garmin.android.lib.cupidlib.BtService;
import com.garmin.android.lib.cupidlib.IBtService;
import com.garmin.android.lib.cupidlib.SendMsg;
import com.garmin.host.BoundServices;
import com.garmin.host.DeviceBitmapFactory;
import com.garmin.host.GoogleSignInStandIn;
import com.garmin.host.HeadUnitDisplay;
import com.garmin.host.YouTubeDataApiServer;

import headunit.stub.HeadUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The video browser started as the app starts it, against the stand-in Data API and head unit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceBitmapFactory.class) // a half-written cached thumbnail decodes to null
public class VideoBrowserTest {

    /**
     * Started in setUp for each test; tearDown resets its offline switch.
     */
    private YouTubeDataApiServer mServer;
    /**
     * Id of the head-unit display; the presentations are expected to show on it.
     */
    private int mHeadUnitDisplay;
    /**
     * Kept so that tests can pause, resume or destroy the activity after start returns.
     */
    private ActivityController<MainActivity> mController;

    @Before
    public void setUp() throws Exception {
        // Fixes the default locale so that the chart region and the formatted strings match what
        // the tests expect; one test sets its own locale afterwards.
        Locale.setDefault(Locale.US);
        mServer = YouTubeDataApiServer.start();
        mHeadUnitDisplay = HeadUnitDisplay.connect();
    }

    @After
    public void tearDown() throws Exception {
        // Puts the server back online after every test, including one that failed while it was
        // offline.
        mServer.setOffline(false);
    }

    private MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setClass(app, MainActivity.class); // as AppGridAdapter starts it
        // setup runs create, start and resume, so the presentation exists by the time the activity
        // is returned.
        mController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return mController.get();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to ten seconds. Each round first runs the main looper's pending tasks,
        // where results from background loads reach the UI, then sleeps briefly so that those
        // threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The list's rows, without its load-more row, once its first load has shown them. */
    private static int shownRows(YouTubePresentation screen, int listId) throws InterruptedException {
        ListView list = (ListView) screen.findViewById(listId);
        // More than one row is needed because the adapter counts the load-more footer even while
        // the list is empty.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getCount() > 1);
        // The footers are subtracted so that the result counts content rows only.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Taps the load-more row at the end of the list and waits for the rows it adds. */
    private static int loadMore(YouTubePresentation screen, int listId) throws InterruptedException {
        ListView list = (ListView) screen.findViewById(listId);
        // The last adapter position is the load-more footer; its view is built and clicked
        // directly.
        int before = list.getAdapter().getCount();
        list.getAdapter().getView(before - 1, null, list).performClick();
        // Waits only for the count to grow, since the size of the next page differs from list to
        // list.
        waitUntil(() -> list.getAdapter().getCount() > before);
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static boolean shown(YouTubePresentation screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(YouTubePresentation screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tapRow(YouTubePresentation screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        // A null view is passed; the click carries the position and the adapter's id for it.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    private static void tapMenu(YouTubePresentation screen, int row) {
        ListView menu = screen.mMenuListView;
        // The click goes to the row's menu_layout child instead of through performItemClick on the
        // menu list.
        menu.getAdapter().getView(row, null, menu).findViewById(R.id.menu_layout).performClick();
    }

    /** Signs the data set's user in on the head unit: sign-in row, the account's row, OK. */
    private MainActivity signIn() throws InterruptedException {
        // The account is added with the youtube scope before the activity starts, so that the
        // dialog lists it.
        GoogleSignInStandIn.addAccount(RuntimeEnvironment.getApplication(), mServer,
                YouTubeDataApiServer.USER_ACCOUNT, "https://www.googleapis.com/auth/youtube");
        MainActivity activity = start();
        YouTubePresentation screen = activity.mPresentation;
        // Waits for the signed-out chart first, so that the sign-in row is there to click.
        shownRows(screen, R.id.grid_view);
        screen.findViewById(R.id.sign_in_linearLayout).performClick();
        ListView accounts = (ListView) screen.mAccountDialogView.getView().findViewById(R.id.account_list);
        assertEquals(2, accounts.getAdapter().getCount()); // the account and "Add account"
        // Row 0 is the account; OK then signs in with it.
        accounts.performItemClick(null, 0, 0);
        screen.mAccountDialogView.getView().findViewById(R.id.ok_btn).performClick();
        // Sign-in counts as done once the user info area is shown.
        waitUntil(() -> shown(screen, R.id.user_info_layout));
        return activity;
    }

    private static String rowText(ListView list, int position, int id) {
        ListAdapter adapter = list.getAdapter();
        // Builds a fresh row view for the position instead of reading a child of the list, so rows
        // that are off screen can be checked too.
        View row = adapter.getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mostPopularSignedOut() throws Exception {
        YouTubePresentation screen = start().mPresentation;
        // The first page of the chart holds ten videos.
        assertEquals(10, shownRows(screen, R.id.grid_view));
        ListView list = (ListView) screen.findViewById(R.id.grid_view);
        assertEquals("Ten-minute pasta", rowText(list, 0, R.id.text_video_title));
        assertEquals("10:02", rowText(list, 0, R.id.time_text));
        assertEquals("1250000 views", rowText(list, 0, R.id.view_count));
        assertTrue(shown(screen, R.id.Log_in));
        // The presentation sits on the head unit's display, not on the phone's.
        assertEquals(mHeadUnitDisplay, screen.getDisplay().getDisplayId());
    }

    @Test
    public void withoutTheHeadUnitsDisplayTheBrowserFinishes() {
        // The display is removed before the activity starts.
        HeadUnitDisplay.disconnect(mHeadUnitDisplay);
        MainActivity activity = start();
        assertTrue(activity.isFinishing());
        // No presentation is created when there is no display to show it on.
        assertEquals(null, activity.mPresentation);
    }

    @Test
    public void unpluggingTheHeadUnitsDisplayEndsTheProjection() throws Exception {
        MainActivity activity = start();
        shownRows(activity.mPresentation, R.id.grid_view);
        HeadUnitDisplay.disconnect(mHeadUnitDisplay);
        waitUntil(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode()); // "projection stopped" to the caller
    }

    @Test
    public void pagingTokensLoadTheNextPageUntilTheLast() throws Exception {
        YouTubePresentation screen = start().mPresentation;
        assertEquals(10, shownRows(screen, R.id.grid_view));
        // Ten rows plus the second page's nine make 19.
        assertEquals(19, loadMore(screen, R.id.grid_view)); // the US chart's second and last page
        ListView list = (ListView) screen.findViewById(R.id.grid_view);
        assertEquals("My first drive", rowText(list, 18, R.id.text_video_title));
        // With no further page, the footer's content is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.xlistview_footer_content).getVisibility());
    }

    @Test
    public void unknownRegionIsRetriedWithTheUsChart() throws Exception {
        // A region with no chart; the first row then matches the US chart.
        Locale.setDefault(new Locale("en", "ZZ"));
        YouTubePresentation screen = start().mPresentation;
        assertEquals(10, shownRows(screen, R.id.grid_view));
        assertEquals("Ten-minute pasta", rowText((ListView) screen.findViewById(R.id.grid_view), 0,
                R.id.text_video_title));
    }

    @Test
    public void signInShowsTheUserAndTheHomeFeed() throws Exception {
        YouTubePresentation screen = signIn().mPresentation;
        assertEquals(YouTubeDataApiServer.USER_CHANNEL_TITLE, text(screen, R.id.display_user_name));
        assertEquals(YouTubeDataApiServer.USER_ACCOUNT, text(screen, R.id.display_user_email));
        assertTrue(shown(screen, R.id.menu_list_view));
        assertFalse(shown(screen, R.id.Log_in));
        ListView list = (ListView) screen.findViewById(R.id.grid_view);
        // Waits for the home feed to replace the chart that was shown before sign-in.
        waitUntil(() -> "Road to the observatory".equals(rowText(list, 0, R.id.text_video_title)));
        // newest uploads of the subscriptions, the recommendation second; ten a page
        assertEquals("Ten-minute pasta", rowText(list, 1, R.id.text_video_title));
        assertEquals(10, shownRows(screen, R.id.grid_view));
    }

    @Test
    public void addingAnAccountOnThePhoneThenChoosingItSignsIn() throws Exception {
        MainActivity activity = start();
        YouTubePresentation screen = activity.mPresentation;
        shownRows(screen, R.id.grid_view);
        screen.findViewById(R.id.sign_in_linearLayout).performClick();
        ListView accounts = (ListView) screen.mAccountDialogView.getView().findViewById(R.id.account_list);
        assertEquals(1, accounts.getAdapter().getCount()); // only "Add account"
        // Choosing Add account and pressing OK switches the dialog to a reminder to carry on on
        // the phone.
        accounts.performItemClick(null, 0, 0);
        screen.mAccountDialogView.getView().findViewById(R.id.ok_btn).performClick();
        // the dialog asks to go on on the phone, then opens the phone's add-account screen
        assertTrue(screen.mAccountDialogView.getView().findViewById(R.id.reminderLeaveToPhone).isShown());
        screen.mAccountDialogView.getView().findViewById(R.id.ok_btn).performClick();
        // The phone's add-account screen is started for a result, with com.google as the account
        // type.
        Intent addAccount = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_ADD_ACCOUNT, addAccount.getAction());
        assertEquals("com.google", addAccount.getStringArrayExtra(android.provider.Settings.EXTRA_ACCOUNT_TYPES)[0]);
        // The account is added while that screen would be open, as the user would do it.
        GoogleSignInStandIn.addAccount(activity, mServer, YouTubeDataApiServer.USER_ACCOUNT,
                "https://www.googleapis.com/auth/youtube");
        // The activity is paused while the results are delivered, then resumed, so it handles the
        // chosen account as it would on coming back from other screens.
        mController.pause();
        shadowOf(activity).receiveResult(addAccount, android.app.Activity.RESULT_OK, null);
        // Once add-account succeeds, an account chooser is started; its result names the new
        // account.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK,
                new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, YouTubeDataApiServer.USER_ACCOUNT));
        mController.resume();
        waitUntil(() -> shown(screen, R.id.user_info_layout));
        assertEquals(YouTubeDataApiServer.USER_CHANNEL_TITLE, text(screen, R.id.display_user_name));
    }

    @Test
    public void myPlaylistsAndAPlaylistsVideos() throws Exception {
        MainActivity activity = signIn();
        YouTubePresentation screen = activity.mPresentation;
        // Menu row 1 opens the user's playlists.
        tapMenu(screen, 1);
        assertEquals(3, shownRows(screen, R.id.XListView_for_playlists_menu_2nd_diplay));
        ListView playlists = (ListView) screen.findViewById(R.id.XListView_for_playlists_menu_2nd_diplay);
        assertEquals("Cook later", rowText(playlists, 1, R.id.playlist_name));
        // Playlist 0 is Road trip; opening it shows its videos under a play-all bar.
        tapRow(screen, R.id.XListView_for_playlists_menu_2nd_diplay, 0);
        waitUntil(() -> shown(screen, R.id.play_all_bar_list));
        assertEquals("Road trip", text(screen, R.id.play_all_bar_textname));
        assertEquals("5 Videos", text(screen, R.id.play_all_bar_video_num));
        assertEquals(5, shownRows(screen, R.id.grid_view));
        assertEquals("Road trip highlights", rowText((ListView) screen.findViewById(R.id.grid_view), 4,
                R.id.text_video_title));
        // play all: the player is handed the list's first video with its title
        screen.findViewById(R.id.play_all_bar_list).performClick();
        // Play all shows the player and hands it the playlist's first video id and title.
        assertTrue(activity.mVideoPlayerPresentaion.getIsShow());
        assertEquals("road0000001", screen.mCurrentVideoID);
        assertEquals("Alpine pass road at dawn", screen.mCurrentVideoName);
    }

    @Test
    public void subscriptionsAndAChannelsUploads() throws Exception {
        YouTubePresentation screen = signIn().mPresentation;
        // Menu row 2 opens subscriptions; channel 0 is Mountain Roads, with eight uploads.
        tapMenu(screen, 2);
        assertEquals(3, shownRows(screen, R.id.XListView_for_subscriptions_menu_2nd_diplay));
        ListView channels = (ListView) screen.findViewById(R.id.XListView_for_subscriptions_menu_2nd_diplay);
        assertEquals("Night Sky Watch", rowText(channels, 2, R.id.channel_title));
        tapRow(screen, R.id.XListView_for_subscriptions_menu_2nd_diplay, 0);
        waitUntil(() -> shown(screen, R.id.play_all_bar_list));
        assertEquals("Mountain Roads", text(screen, R.id.title_text));
        assertEquals(8, shownRows(screen, R.id.grid_view));
        assertEquals("Lake road by bicycle", rowText((ListView) screen.findViewById(R.id.grid_view), 0,
                R.id.text_video_title));
    }

    @Test
    public void keywordSearchWithASecondPage() throws Exception {
        MainActivity activity = start();
        YouTubePresentation screen = activity.mPresentation;
        shownRows(screen, R.id.grid_view);
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("road", true);
        // signed out, the channel and playlist hits are left out: the first page's eight videos
        assertEquals(8, shownRows(screen, R.id.XListView_for_search_2nd_diplay));
        // The search title bar repeats the query.
        assertEquals("road", text(screen, R.id.search_key_word_search_title_bar));
        // The second page adds four videos, making 12.
        assertEquals(12, loadMore(screen, R.id.XListView_for_search_2nd_diplay));
    }

    @Test
    public void aChannelOpenedFromSearchLeavesTheMainListsLoadMoreToItsOwnFeed() throws Exception {
        MainActivity activity = signIn();
        YouTubePresentation screen = activity.mPresentation;
        ListView list = (ListView) screen.findViewById(R.id.grid_view);
        waitUntil(() -> "Road to the observatory".equals(rowText(list, 0, R.id.text_video_title)));
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("road", true);
        shownRows(screen, R.id.XListView_for_search_2nd_diplay);
        tapRow(screen, R.id.XListView_for_search_2nd_diplay, 0); // the channel Mountain Roads
        // The channel's uploads fill a list of their own: eight rows.
        assertEquals(8, shownRows(screen, R.id.XListView_for_search_into_2nd_diplay));
        screen.findViewById(R.id.back_arrow_in_title_bar_for_search).performClick(); // to the results
        screen.findViewById(R.id.back_arrow_in_title_bar_for_search).performClick(); // to the home feed
        assertEquals(19, loadMore(screen, R.id.grid_view)); // the home feed's second page
        // Row 1 is still the home feed's second video, so the main list never received the
        // channel's uploads.
        assertEquals("Ten-minute pasta", rowText(list, 1, R.id.text_video_title));
    }

    @Test
    public void searchWithNoHitsShowsNoContents() throws Exception {
        MainActivity activity = start();
        YouTubePresentation screen = activity.mPresentation;
        shownRows(screen, R.id.grid_view);
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("submarine", true);
        // Empty results show the no-contents text, and the progress bar must be hidden as well.
        waitUntil(() -> shown(screen, R.id.no_contents_text_for_search_2nd_diplay));
        assertFalse(shown(screen, R.id.progressbar_for_search_2nd_diplay));
    }

    @Test
    public void chosenVideoIsHandedToThePlayer() throws Exception {
        MainActivity activity = start();
        YouTubePresentation screen = activity.mPresentation;
        shownRows(screen, R.id.grid_view);
        // Row 2 of the chart, whose id is expected below.
        tapRow(screen, R.id.grid_view, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mVideoPlayerPresentaion.getIsShow());
        assertEquals(mHeadUnitDisplay, activity.mVideoPlayerPresentaion.getDisplay().getDisplayId());
        assertEquals("sky00000001", screen.mCurrentVideoID);
        // The player gets the row's index within the list of all ten shown ids.
        assertEquals(2, activity.mCurrentVideoIndex);
        assertEquals(10, screen.mCurrentPlayVideoIdList.size());
        // The browser's own screen is hidden while the player shows.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.second_screen_whole_view).getVisibility());
    }

    @Test
    public void thumbnailsComeFromTheImageCache() throws Exception {
        YouTubePresentation screen = start().mPresentation;
        shownRows(screen, R.id.grid_view);
        ListView list = (ListView) screen.findViewById(R.id.grid_view);
        ImageView thumbnail = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.thumbnail);
        // Polls until the downloaded 320-wide image replaces the 64-wide placeholder.
        waitUntil(() -> thumbnailWidth(thumbnail) == 320); // downloaded (the placeholder is 64 wide)
        File cached = new File(Environment.getExternalStorageDirectory(), "AutoPlus_cache/cook0000001_mqdefault.jpg");
        // Also waits for the copy in the file cache on external storage to be written.
        waitUntil(cached::exists);
        // opened again, the list's row shows the thumbnail at once, from the file cache
        mController.pause().stop().destroy();
        // A new activity and presentation; the thumbnail is checked without polling, so it has to
        // come from the file right away.
        YouTubePresentation again = start().mPresentation;
        shownRows(again, R.id.grid_view);
        ListView list2 = (ListView) again.findViewById(R.id.grid_view);
        ImageView shown = (ImageView) list2.getAdapter().getView(0, null, list2).findViewById(R.id.thumbnail);
        assertEquals(320, thumbnailWidth(shown));
    }

    private static int thumbnailWidth(ImageView view) {
        // Gives -1 while no bitmap is set, so that polling goes on.
        return view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    @Test
    public void headUnitBackKeyStepsBackThroughTheLevels() throws Exception {
        // the head unit linked over Bluetooth, its keys coming through the app's own link
        HeadUnit headUnit = new HeadUnit();
        // The head unit is paired and accepts before the service is bound, so that the service can
        // connect to it.
        headUnit.pair();
        headUnit.accept();
        // A one-element array lets the anonymous connection hand the binder out of the callback.
        IBtService[] bound = new IBtService[1];
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, BtService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = IBtService.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Idling delivers onServiceConnected, so bound[0] is set after this line.
        shadowOf(Looper.getMainLooper()).idle();
        IBtService service = bound[0];
        // A static hook set for the app to use; finally clears it so that later tests don't see
        // this service.
        SendMsg.setBtService(service);
        try {
            service.connect(headUnit.getAddress());
            headUnit.sendBuildNumber(0, 1, "1.5", true);
            waitUntil(() -> BoundServices.running(BtService.class).getState() == 3);
            MainActivity activity = signIn();
            YouTubePresentation screen = activity.mPresentation;
            tapMenu(screen, 1);
            shownRows(screen, R.id.XListView_for_playlists_menu_2nd_diplay);
            // Playlist row 2 is Stargazing.
            tapRow(screen, R.id.XListView_for_playlists_menu_2nd_diplay, 2);
            waitUntil(() -> shown(screen, R.id.play_all_bar_list));
            assertEquals("Stargazing", text(screen, R.id.title_text));
            // Back from a playlist's videos returns to the playlists list, not to the top menu.
            headUnit.sendKey(KeyEvent.KEYCODE_BACK);
            waitUntil(() -> "Playlists".equals(text(screen, R.id.title_text)));
            assertTrue(shown(screen, R.id.RelativeLayout_for_playlists_menu_2nd_diplay));
            assertFalse(shown(screen, R.id.RelativeLayout_for_normal_menue_2nd_display));
            // at the top level the key closes the browser
            headUnit.sendKey(KeyEvent.KEYCODE_BACK);
            waitUntil(activity::isFinishing);
            // Closing the browser also dismisses the presentation.
            assertFalse(screen.isShowing());
        } finally {
            SendMsg.setBtService(null);
            // The service is cleared and closed even when an assertion above failed.
            service.close();
        }
    }

    /** Offline the service's host isn't found: load more and a search show the no-network view. */
    @Test
    public void offlineLoadMoreAndSearchShowTheNoNetworkView() throws Exception {
        MainActivity activity = start();
        YouTubePresentation screen = activity.mPresentation;
        ListView list = (ListView) screen.findViewById(R.id.grid_view);
        // rows equals the footer's position, because shownRows subtracted the footers.
        int rows = shownRows(screen, R.id.grid_view);
        mServer.setOffline(true);
        // The load-more click happens after the server goes offline, so this request fails.
        list.getAdapter().getView(rows, null, list).performClick();
        waitUntil(() -> shown(screen, R.id.no_network_error));
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("road", true);
        waitUntil(() -> shown(screen, R.id.no_network_error_for_search));
        // The failed search must not leave the progress bar showing.
        assertFalse(shown(screen, R.id.progressbar_for_search_2nd_diplay));
        mServer.setOffline(false);
        // Refreshing once the server is back online runs the search again and yields the first
        // page's eight rows.
        screen.findViewById(R.id.network_refresh_search).performClick();
        assertEquals(8, shownRows(screen, R.id.XListView_for_search_2nd_diplay));
    }
}
