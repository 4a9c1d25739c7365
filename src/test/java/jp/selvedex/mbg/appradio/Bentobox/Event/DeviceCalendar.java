/*
 * A ContentProvider under CalendarContract.AUTHORITY that keeps Events, Instances and Calendars in
 * an in-memory SQLite database. install() grants the calendar permissions, installs a package
 * named for the calendar provider, registers this provider and inserts one calendar; addEvent then
 * inserts event rows. Each query, insert, update and delete takes its table from the URI's first
 * path segment and passes the selection straight to SQLite. For example, Events.CONTENT_URI maps
 * to "events", and Instances URIs map to the "instances" view.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's calendar provider for the tests (Robolectric has none): its Events, Instances and
 * Calendars tables in an in-memory database, under CalendarContract's authority and its package,
 * with the calendar permissions granted.
 */
public class DeviceCalendar extends ContentProvider {

    /**
     * Set only in onCreate. Its contents live in memory and go away with the provider.
     */
    private SQLiteDatabase mDb;

    /** Installs the provider, grants READ/WRITE_CALENDAR and adds one writable calendar. */
    public static DeviceCalendar install() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.calendar";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(provider);
        // setupContentProvider runs onCreate before returning, so mDb exists for the insert below.
        DeviceCalendar calendar = Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Home calendar");
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        // This is the first row in an empty table with an INTEGER PRIMARY KEY, so SQLite gives it
        // _id 1. addEvent relies on that id for CALENDAR_ID.
        calendar.insert(CalendarContract.Calendars.CONTENT_URI, values);
        return calendar;
    }

    /** Adds an event starting at start and lasting the given minutes. */
    public long addEvent(String title, long start, int minutes, boolean allDay, String location) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start);
        // The L keeps the multiplication in long. For example, 90 minutes adds 5,400,000 ms to
        // start.
        values.put(CalendarContract.Events.DTEND, start + minutes * 60000L);
        values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        // parseId reads back the row id that insert appended to the URI.
        return ContentUris.parseId(insert(CalendarContract.Events.CONTENT_URI, values));
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database.
        mDb = SQLiteDatabase.create(null);
        // Column names match the CalendarContract constants, because ContentValues keys are passed
        // unchanged as SQLite column names.
        mDb.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, dtstart INTEGER,"
                + " dtend INTEGER, allDay INTEGER, eventLocation TEXT, deleted INTEGER DEFAULT 0,"
                + " calendar_id INTEGER, eventTimezone TEXT)");
        // Each event is one instance (no event here repeats), from its start to its end.
        mDb.execSQL("CREATE VIEW instances AS SELECT *, dtstart AS begin, dtend AS end FROM events");
        mDb.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT,"
                + " calendar_access_level INTEGER)");
        return true;
    }

    /**
     * For example, Calendars.CONTENT_URI gives "calendars". An Instances URI such as
     * instances/when/... gives "instances".
     */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // No grouping or having clause. The caller's projection, selection and order go straight
        // to SQLite.
        return mDb.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Returns the number of rows SQLite changed.
        return mDb.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return mDb.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
