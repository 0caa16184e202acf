package com.garmin.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Stands for the phone's calendar provider (CalendarContract) in the host: it holds events in a
 * database in memory and answers the queries and inserts made on CalendarContract.Events.
 * Register it with Robolectric.setupContentProvider(CalendarStandInProvider.class, CalendarContract.AUTHORITY).
 */
public class CalendarStandInProvider extends ContentProvider {

    private static final String EVENTS = "events";
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + EVENTS + " (" + CalendarContract.Events._ID + " INTEGER PRIMARY KEY, "
                        + CalendarContract.Events.CALENDAR_ID + " INTEGER, " + CalendarContract.Events.TITLE + " TEXT, "
                        + CalendarContract.Events.DTSTART + " INTEGER, " + CalendarContract.Events.DTEND + " INTEGER, "
                        + CalendarContract.Events.EVENT_LOCATION + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(EVENTS, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insert(EVENTS, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(EVENTS, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(EVENTS, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
