/*
 * Lists the phone's calendar events that start from now on, earliest first, in a ListView bound to
 * a CalendarContract cursor, asking for READ_CALENDAR first when the app lacks it. Events load
 * either straight from onCreate when the permission is held or from the permission callback once
 * it is granted. Tapping an event that has a location broadcasts that location string under a
 * custom action, limited to this app's package. The cursor lives as long as the adapter and is
 * closed in onDestroy.
 */
package com.garmin.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * The calendar the head unit asks for: the phone's upcoming events, soonest first. Choosing an
 * event sends its location to the main screen, which forwards it to the head unit.
 */
public class AllInOneActivity extends Activity {

    /**
     * Matched in onRequestPermissionsResult to recognise this request's answer.
     */
    private static final int PERMISSIONS_REQUEST_CALENDAR = 1;
    /**
     * Column order matters: onItemClick reads index 3 as the location, and the view binder treats
     * index 2 as DTSTART.
     */
    private static final String[] PROJECTION = {CalendarContract.Events._ID,
            CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART,
            CalendarContract.Events.EVENT_LOCATION};

    private ListView mEventsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_calendar_mobile_view);
        mEventsList = (ListView) findViewById(R.id.agenda_events_list);
        // ListView shows this view while the adapter is missing or empty, for example before the
        // permission is granted.
        mEventsList.setEmptyView(findViewById(R.id.no_more));
        mEventsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the adapter's cursor, moved to the tapped row.
                Cursor event = (Cursor) parent.getItemAtPosition(position);
                String location = event.getString(3);
                // Events without a location send nothing.
                if (location == null || location.isEmpty()) {
                    return;
                }
                Intent intent = new Intent("org.garmin.calendar.event.location.string");
                // setPackage delivers the broadcast to receivers in this app only.
                intent.setPackage(getPackageName());
                intent.putExtra("location", location);
                sendBroadcast(intent);
            }
        });

        if (checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            loadEvents();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, PERMISSIONS_REQUEST_CALENDAR);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a denial, or an empty result from a cancelled request, nothing loads and the no_more
        // view stays shown.
        if (requestCode == PERMISSIONS_REQUEST_CALENDAR && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadEvents();
        }
    }

    private void loadEvents() {
        // DTSTART is compared in millis with the current time, so events that have already
        // started, even ones still running, are left out.
        Cursor cursor = getContentResolver().query(CalendarContract.Events.CONTENT_URI, PROJECTION,
                CalendarContract.Events.DTSTART + " >= ?",
                new String[]{Long.toString(System.currentTimeMillis())},
                CalendarContract.Events.DTSTART + " ASC");
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.agenda_item, cursor,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART,
                        CalendarContract.Events.EVENT_LOCATION},
                new int[]{R.id.title, R.id.when, R.id.where}, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor c, int column) {
                // Only the DTSTART column gets a formatted date and time; returning false lets the
                // adapter bind the title and location as plain text.
                if (column != 2) {
                    return false;
                }
                ((TextView) view).setText(DateUtils.formatDateTime(AllInOneActivity.this, c.getLong(2),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY));
                return true;
            }
        });
        mEventsList.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Only loadEvents sets an adapter, so without the permission there is no cursor to close.
        if (mEventsList.getAdapter() != null) {
            ((SimpleCursorAdapter) mEventsList.getAdapter()).getCursor().close();
        }
        super.onDestroy();
    }
}
