/*
 * Drives the calendar's agenda screen under Robolectric against CalendarStandInProvider. It
 * inserts three events at times relative to now, starts the activity, and checks which events the
 * list shows, in what order, and what broadcast a tap on a row sends out.
 */
package com.garmin.calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.ListView;

import com.garmin.host.CalendarStandInProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AllInOneActivityTest {

    /**
     * Inserts one event with only a title, a start time in milliseconds and a location. It goes
     * through the resolver, so it reaches the provider registered for the calendar authority.
     */
    private void addEvent(Application app, String title, long start, String location) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    @Test
    public void listsUpcomingEventsSoonestFirstAndSendsTheChosenLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // The provider has to be registered before the first insert, or the inserts have nowhere
        // to go.
        Robolectric.setupContentProvider(CalendarStandInProvider.class, CalendarContract.AUTHORITY);
        long now = System.currentTimeMillis();
        addEvent(app, "Past", now - 3600_000, "Old Street 1");
        addEvent(app, "Later", now + 7200_000, "Harbour Road 5");
        addEvent(app, "Soon", now + 3600_000, "Station Square 2");
        // The permission is granted before the activity is built so that its calendar query is
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);

        AllInOneActivity calendar = Robolectric.buildActivity(AllInOneActivity.class).setup().get();
        // Runs posted work, such as a background cursor load, before the list is read.
        shadowOf(getMainLooper()).idle();
        ListView list = calendar.findViewById(R.id.agenda_events_list);
        // The event an hour in the past is left out, and the two future ones are ordered by start:
        // Soon, one hour ahead, before Later, two hours ahead.
        assertEquals(2, list.getAdapter().getCount());
        // Column 1 of the agenda cursor holds the title.
        assertEquals("Soon", ((Cursor) list.getAdapter().getItem(0)).getString(1));

        // Position 1 is Later, so its location is the one expected in the last broadcast.
        shadowOf(list).performItemClick(1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("org.garmin.calendar.event.location.string", last.getAction());
        assertEquals("Harbour Road 5", last.getStringExtra("location"));
    }
}
