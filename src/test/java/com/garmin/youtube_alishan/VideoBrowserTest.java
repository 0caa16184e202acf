package com.garmin.youtube_alishan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garmin.host.HeadUnitDisplay;
import com.garmin.host.YouTubeDataApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The video browser started as the app starts it, against the stand-in Data API and head unit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app class compiles with issue 5
public class VideoBrowserTest {

    private YouTubeDataApiServer mServer;
    private ActivityController<MainActivity> mController;

    @Before
    public void setUp() throws Exception {
        Locale.setDefault(Locale.US);
        mServer = YouTubeDataApiServer.start();
        HeadUnitDisplay.connect();
    }

    @After
    public void tearDown() {
        mServer.setOffline(false);
    }

    private MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setClass(app, MainActivity.class); // as AppGridAdapter starts it
        mController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return mController.get();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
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

    private static String rowText(ListView list, int position, int id) {
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mostPopularSignedOut() throws Exception {
        MainActivity activity = start();
        YouTubePresentation screen = activity.mPresentation;
        ListView list = (ListView) screen.findViewById(R.id.grid_view);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getCount() > 1);
        assertEquals(10 + 1, list.getAdapter().getCount()); // ten videos and the load-more row
        assertEquals("Ten-minute pasta", rowText(list, 0, R.id.text_video_title));
        assertEquals("10:02", rowText(list, 0, R.id.time_text));
        assertEquals("1250000 views", rowText(list, 0, R.id.view_count));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Log_in).getVisibility());
    }
}
