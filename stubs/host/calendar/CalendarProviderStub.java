// Stand-in for the system calendar provider (authority com.android.calendar), which the host
// lacks. Written from this app's callers (CalendarWidgetService, CalendarRefreshService,
// CalendarSyncWorker, the Calendars settings page), not from the platform's source. The start
// command and the tests register it with
// Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
// the app's manifest does not name it.
package host.calendar;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The Calendars, Events and Instances ("instances/when/begin/end") tables of the calendar
 * provider on an in-memory SQLite database. Each inserted event becomes one instance (no
 * recurrence).
 */
public class CalendarProviderStub extends ContentProvider {

    private static final String AUTHORITY = CalendarContract.AUTHORITY;
    private static final int CALENDARS = 1;
    private static final int CALENDAR_ID = 2;
    private static final int EVENTS = 3;
    private static final int INSTANCES_WHEN = 5;
    /**
     * Only these four URIs match here, where the platform provider also serves URIs such as single
     * events, attendees and reminders; any other URI makes query, insert and update throw
     * IllegalArgumentException.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(AUTHORITY, "calendars/#", CALENDAR_ID);
        MATCHER.addURI(AUTHORITY, "events", EVENTS);
        MATCHER.addURI(AUTHORITY, "instances/when/#/#", INSTANCES_WHEN);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The null database name gives an in-memory database, so every calendar and event is lost
        // when the process ends, unlike the platform provider, which keeps its data on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT,"
                        + " calendar_color INTEGER, account_name TEXT, sync_events INTEGER DEFAULT 0,"
                        + " visible INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE instances (_id INTEGER PRIMARY KEY, event_id INTEGER, title TEXT,"
                        + " begin INTEGER, end INTEGER, allDay INTEGER DEFAULT 0, displayColor INTEGER,"
                        + " eventLocation TEXT, calendar_id INTEGER, eventTimezone TEXT, startDay INTEGER,"
                        + " endDay INTEGER, startMinute INTEGER, endMinute INTEGER,"
                        + " selfAttendeeStatus INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor;
        switch (MATCHER.match(uri)) {
            case CALENDARS:
                cursor = db.query("calendars", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CALENDAR_ID:
                cursor = db.query("calendars", projection, where("_id = ?", selection),
                        args(selectionArgs, uri.getLastPathSegment()), null, null, sortOrder);
                break;
            case INSTANCES_WHEN: {
                // Instances starting in [begin, end), or starting earlier and still running at begin.
                List<String> segments = uri.getPathSegments();
                String begin = segments.get(2);
                String end = segments.get(3);
                cursor = db.query("instances", projection, where("begin < ? AND (end > ? OR begin >= ?)", selection),
                        args(selectionArgs, end, begin, begin), null, null, sortOrder);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), CalendarContract.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Uri inserted;
        switch (MATCHER.match(uri)) {
            case CALENDARS:
                inserted = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI,
                        db.insertOrThrow("calendars", null, values));
                break;
            case EVENTS: {
                // Events go straight into the instances table, and the new row id is written back
                // as event_id, so an event's id and its instance's id are always equal here,
                // unlike the platform provider, which keeps a separate events table.
                long id = db.insertOrThrow("instances", null, toInstance(db, values));
                ContentValues eventId = new ContentValues();
                eventId.put("event_id", id);
                db.update("instances", eventId, "_id = ?", new String[] {String.valueOf(id)});
                inserted = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        switch (MATCHER.match(uri)) {
            case CALENDARS:
                count = db.update("calendars", values, selection, selectionArgs);
                break;
            case CALENDAR_ID:
                count = db.update("calendars", values, where("_id = ?", selection),
                        args(selectionArgs, uri.getLastPathSegment()));
                break;
            // Only calendars can be updated in this stub; the platform provider also updates
            // events, which are rejected here.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null);
        return count;
    }

    /** Nothing in the app deletes calendar data. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The platform provider deletes calendars and events; this stub throws for every URI.
        throw new UnsupportedOperationException("delete " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // The platform provider returns MIME types for its URIs; this stub gives null for every
        // one.
        return null;
    }

    /** One instance row from event values, with its days and minutes worked out. */
    private static ContentValues toInstance(SQLiteDatabase db, ContentValues event) {
        Long begin = event.getAsLong("dtstart");
        Long calendarId = event.getAsLong("calendar_id");
        if (begin == null || calendarId == null) {
            throw new IllegalArgumentException("An event needs dtstart and calendar_id");
        }
        // A missing dtend falls back to dtstart, giving a zero-length event, where the platform
        // provider rejects a non-recurring event that has neither dtend nor duration.
        Long end = event.containsKey("dtend") ? event.getAsLong("dtend") : begin;
        boolean allDay = Boolean.TRUE.equals(event.getAsBoolean("allDay"));
        Integer color = event.containsKey("eventColor") ? event.getAsInteger("eventColor") : event.getAsInteger("displayColor");
        if (color == null) {
            try (Cursor calendar = db.query("calendars", new String[] {"calendar_color"}, "_id = ?",
                    new String[] {String.valueOf(calendarId)}, null, null, null)) {
                color = calendar.moveToFirst() ? calendar.getInt(0) : 0;
            }
        }
        String timezone = event.getAsString("eventTimezone");

        ContentValues row = new ContentValues();
        row.put("title", event.getAsString("title"));
        row.put("begin", begin);
        row.put("end", end);
        row.put("allDay", allDay ? 1 : 0);
        row.put("displayColor", color);
        row.put("eventLocation", event.getAsString("eventLocation"));
        row.put("calendar_id", calendarId);
        // A missing timezone is filled in here, UTC for all-day events and the default zone
        // otherwise, while the platform provider rejects an event inserted without eventTimezone.
        row.put("eventTimezone", timezone != null ? timezone : allDay ? "UTC" : TimeZone.getDefault().getID());
        row.put("selfAttendeeStatus", event.containsKey("selfAttendeeStatus") ? event.getAsInteger("selfAttendeeStatus") : 0);
        if (allDay) {
            // All-day events lie on UTC midnights; the end is exclusive, so the last day is the one before.
            int startDay = Time.getJulianDay(begin, 0);
            row.put("startDay", startDay);
            row.put("endDay", Math.max(startDay, Time.getJulianDay(end - 1, 0)));
            row.put("startMinute", 0);
            row.put("endMinute", 24 * 60);
        } else {
            long beginOffset = TimeZone.getDefault().getOffset(begin) / 1000L;
            long endOffset = TimeZone.getDefault().getOffset(end) / 1000L;
            int startDay = Time.getJulianDay(begin, beginOffset);
            int endDay = Time.getJulianDay(end, endOffset);
            row.put("startDay", startDay);
            row.put("endDay", endDay);
            row.put("startMinute", minuteOfDay(begin, beginOffset));
            row.put("endMinute", minuteOfDay(end, endOffset));
        }
        return row;
    }

    private static int minuteOfDay(long millis, long offsetSeconds) {
        return (int) Math.floorMod(millis / 60000L + offsetSeconds / 60L, 24L * 60L);
    }

    /** The given condition AND-ed with the caller's selection, when there is one. */
    private static String where(String condition, String selection) {
        return selection == null || selection.isEmpty() ? condition : condition + " AND (" + selection + ")";
    }

    /** The condition's own values followed by the caller's selection arguments. */
    private static String[] args(String[] selectionArgs, String... own) {
        List<String> all = new ArrayList<>(Arrays.asList(own));
        if (selectionArgs != null) {
            all.addAll(Arrays.asList(selectionArgs));
        }
        return all.toArray(new String[0]);
    }

    /**
     * Inserts the events of an events file, one a line: title|begin|end|allDay|colour|location|calendarId.
     * begin and end are ISO local date-times ("2026-12-16T10:00"), ISO dates ("2026-12-16") or
     * epoch millis; all-day dates are taken at UTC midnight. allDay is true or false, colour is
     * like #FF2196F3, location may be empty. A calendar named "Calendar <id>" is added for each
     * calendar id not yet known. Blank lines and lines starting with # are skipped; a malformed
     * line throws IllegalArgumentException naming its line number.
     */
    public static void loadEvents(ContentResolver cr, Reader reader) throws IOException {
        BufferedReader lines = new BufferedReader(reader);
        String line;
        int number = 0;
        while ((line = lines.readLine()) != null) {
            number++;
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            ContentValues event;
            try {
                event = parseEvent(line);
            } catch (RuntimeException ex) {
                throw new IllegalArgumentException("Events file line " + number + ": " + ex.getMessage(), ex);
            }
            long calendarId = event.getAsLong("calendar_id");
            try (Cursor known = cr.query(ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarId),
                    new String[] {"_id"}, null, null, null)) {
                if (!known.moveToFirst()) {
                    ContentValues calendar = new ContentValues();
                    calendar.put("_id", calendarId);
                    calendar.put("calendar_displayName", "Calendar " + calendarId);
                    calendar.put("calendar_color", event.getAsInteger("eventColor"));
                    cr.insert(CalendarContract.Calendars.CONTENT_URI, calendar);
                }
            }
            cr.insert(CalendarContract.Events.CONTENT_URI, event);
        }
    }

    private static ContentValues parseEvent(String line) {
        String[] fields = line.split("\\|", -1);
        if (fields.length != 7) {
            throw new IllegalArgumentException("expected 7 fields title|begin|end|allDay|colour|location|calendarId, found " + fields.length);
        }
        String allDayText = fields[3].trim();
        if (!allDayText.equalsIgnoreCase("true") && !allDayText.equalsIgnoreCase("false")) {
            throw new IllegalArgumentException("allDay must be true or false: " + allDayText);
        }
        boolean allDay = Boolean.parseBoolean(allDayText);
        long begin = parseTime(fields[1].trim(), allDay);
        long end = parseTime(fields[2].trim(), allDay);
        if (end < begin) {
            throw new IllegalArgumentException("end is before begin");
        }
        ContentValues event = new ContentValues();
        event.put("title", fields[0].trim());
        event.put("dtstart", begin);
        event.put("dtend", end);
        event.put("allDay", allDay ? 1 : 0);
        event.put("eventColor", Color.parseColor(fields[4].trim()));
        event.put("eventLocation", fields[5].trim());
        event.put("calendar_id", Long.parseLong(fields[6].trim()));
        event.put("eventTimezone", allDay ? "UTC" : TimeZone.getDefault().getID());
        return event;
    }

    private static long parseTime(String text, boolean allDay) {
        if (text.matches("-?\\d+")) {
            return Long.parseLong(text);
        }
        LocalDateTime time;
        try {
            time = LocalDateTime.parse(text);
        } catch (DateTimeParseException ex) {
            time = LocalDate.parse(text).atStartOfDay();
        }
        return allDay ? time.toInstant(ZoneOffset.UTC).toEpochMilli()
                : time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
