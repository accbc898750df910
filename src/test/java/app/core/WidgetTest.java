/*
 * Exercises the agenda widget under Robolectric, end to end. setUp installs a stub calendar
 * provider, grants calendar reading and creates the service's row factory. Each test loads events
 * as pipe-separated lines and then asks the factory to reload. Reads go through titles(), which
 * clears the factory's last-update time so every call really queries, and then collects titles
 * from the factory's shared static event list. Other tests cover the instance query's time window
 * under the "time" preferences, filtering, the row cap, item ids, the drawn rows and the
 * tap-to-open broadcast.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cynetor.agenda.free.R;
import com.cynetor.agenda.providers.PrefsProvider;

import host.calendar.CalendarProviderStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.StringReader;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * One day in milliseconds; the range assertions compare bounds as whole multiples of it.
     */
    private static final long DAY = 86400000L;
    private Application app;
    private CalendarWidgetService.EventsRemoteViewsFactory factory;
    /**
     * JUnit builds a new instance for each test, so this is the date that test started on, and
     * at() counts from it.
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The stub is registered under the calendar authority before the service exists, so the
        // factory's queries reach it.
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions("android.permission.READ_CALENDAR");
        CalendarWidgetService service = Robolectric.setupService(CalendarWidgetService.class);
        // The intent carries no widget id; the cast exposes the factory's fields and static list
        // to the tests.
        factory = (CalendarWidgetService.EventsRemoteViewsFactory) service.onGetViewFactory(new Intent());
        // No widget host drives the factory's lifecycle here, so onCreate is called by hand and
        // tearDown mirrors it with onDestroy.
        factory.onCreate();
    }

    @After
    public void tearDown() {
        factory.onDestroy();
    }

    private void load(String lines) throws Exception {
        // Each line is one event: title, begin, end (or the pair now() returns), all-day flag,
        // colour, location (may be empty) and calendar id, as the calls below use them.
        CalendarProviderStub.loadEvents(app.getContentResolver(), new StringReader(lines));
    }

    /** Begins now and ends in ten minutes, so it is today's and still running whenever the test runs. */
    private static String now() {
        long now = System.currentTimeMillis();
        return now + "|" + (now + 600000L);
    }

    private String at(int days, String time) {
        // Joins the shifted date and the clock time with "T". For example, 1 and "09:00" give
        // tomorrow at nine, the form load() takes for a timed event.
        return today.plusDays(days) + "T" + time;
    }

    private List<String> titles() {
        // Zeroing the stamp defeats the once-per-second reload limit shown in
        // reloadsAtMostOncePerSecond, so every call really reloads.
        factory.lastUpdateMillis = 0L;
        factory.onDataSetChanged();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            // getEvents() is static, so it holds what the last onDataSetChanged loaded; getCount()
            // bounds the loop.
            titles.add(CalendarWidgetService.EventsRemoteViewsFactory.getEvents().get(i).title);
        }
        return titles;
    }

    private View row(int position) {
        // Inflates the RemoteViews into a throwaway parent so the row's child views can be read
        // like ordinary ones.
        return factory.getViewAt(position).apply(app, new FrameLayout(app));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsTodaysDateAndTheComingEventsInStartOrder() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs the provider's first update, which must already show today's
        // date.
        int id = widgets.createWidget(CalendarWidgetProvider.class, R.layout.calendar_widget);
        String date = AppUtils.formatDate(System.currentTimeMillis(), app);
        assertEquals(date, ((TextView) widgets.getViewFor(id).findViewById(R.id.today)).getText().toString());

        // After midnight: the factory's receiver redraws yesterday's date.
        RemoteViews stale = new RemoteViews(app.getPackageName(), R.layout.calendar_widget);
        // A known wrong text is pushed first, so the assertion after the broadcast passes only if
        // the receiver redrew the header.
        stale.setTextViewText(R.id.today, "yesterday");
        AppWidgetManager.getInstance(app).updateAppWidget(id, stale);
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // The broadcast is delivered through the main looper, so the looper is idled before the
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(date, ((TextView) widgets.getViewFor(id).findViewById(R.id.today)).getText().toString());

        // Lunch is tomorrow in calendar 2 with no location. Late starts now in calendar 1 with a
        // location, so start order puts it first although it is listed second.
        load("Lunch|" + at(1, "12:30") + "|" + at(1, "13:30") + "|false|#FFE91E63||2\n"
                + "Late|" + now() + "|false|#FF2196F3|Main St 1|1\n");
        assertEquals(List.of("Late", "Lunch"), titles());

        View late = row(0);
        assertEquals("Late", text(late, R.id.title));
        // The summary is the range text AppUtils builds for the same loaded event, with the flag
        // false.
        assertEquals(AppUtils.formatRange(CalendarWidgetService.EventsRemoteViewsFactory.getEvents().get(0), false),
                text(late, R.id.summary));
        // An event starting today gets a time label that opens with the localized "today" word, a
        // comma and a line break.
        assertTrue(text(late, R.id.time).startsWith(app.getString(R.string.today) + ",\n"));
        assertEquals("At Main St 1", text(late, R.id.location));
        assertEquals(View.VISIBLE, late.findViewById(R.id.location).getVisibility());
        // Lunch's empty location hides the view instead of showing a bare "At" line.
        assertEquals(View.GONE, row(1).findViewById(R.id.location).getVisibility());
    }

    @Test
    public void rangeEndsFollowTheTimePage() {
        // These are the base window that the factory widens from the "time" preferences; the last
        // two path segments of the instances URI are its begin and end.
        long start = Utils.rangeStartMillis();
        long end = Utils.rangeEndMillis();
        // With default preferences, the begin is the base start and the end is fifteen days past
        // the base end.
        assertEquals(List.of(String.valueOf(start), String.valueOf(end + 15 * DAY)), range());

        // A past count of 3 moves the begin back three days once past events are on; the
        // non-numeric future count "x" leaves the fifteen-day default in place.
        PrefsProvider.getNamedPrefs(app, "time").edit().putBoolean("show_past_events", true)
                .putString("show_max_days_past", "3").putString("show_max_days_future", "x").commit();
        assertEquals(List.of(String.valueOf(start - 3 * DAY), String.valueOf(end + 15 * DAY)), range());

        // An empty past count falls back to seven days, and turning future days off shrinks the
        // extra span to one day.
        PrefsProvider.getNamedPrefs(app, "time").edit().putString("show_max_days_past", "")
                .putBoolean("show_future_days", false).commit();
        assertEquals(List.of(String.valueOf(start - 7 * DAY), String.valueOf(end + DAY)), range());

        // With tomorrow off as well, the end is the base end itself.
        PrefsProvider.getNamedPrefs(app, "time").edit().putBoolean("show_tomorrow", false).commit();
        assertEquals(String.valueOf(end), range().get(1));
    }

    private List<String> range() {
        // Only the last two segments are kept, whatever path precedes them.
        List<String> segments = factory.buildInstancesUri().getPathSegments();
        return segments.subList(segments.size() - 2, segments.size());
    }

    @Test
    public void switchedOffCalendarsDeclinedAndPastEventsAreLeftOut() throws Exception {
        // Home runs now in calendar 1, Work is tomorrow in calendar 2, and Gone was yesterday in
        // calendar 1.
        load("Home|" + now() + "|false|#FF2196F3||1\n"
                + "Work|" + at(1, "09:00") + "|" + at(1, "10:00") + "|false|#FF2196F3||2\n"
                + "Gone|" + at(-1, "09:00") + "|" + at(-1, "10:00") + "|false|#FF2196F3||1\n");
        // Inserted directly rather than through load() so that the event can carry a self-attendee
        // status of 2, the calendar contract's declined value.
        ContentValues declined = new ContentValues();
        declined.put("title", "Declined");
        declined.put("dtstart", System.currentTimeMillis() + DAY);
        declined.put("dtend", System.currentTimeMillis() + DAY + 3600000L);
        declined.put("calendar_id", 1);
        declined.put("selfAttendeeStatus", 2);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, declined);
        // Only membership is checked. By default, only the past event Gone is left out.
        assertEquals(Set.of("Home", "Work", "Declined"), Set.copyOf(titles()));

        // Calendar switches are keyed by calendar id: switching 2 off drops Work, and the declined
        // option drops Declined.
        PrefsProvider.getNamedPrefs(app, "calendars").edit().putBoolean("2", false).putBoolean("1", true).commit();
        PrefsProvider.getNamedPrefs(app, "time").edit().putBoolean("hide_declined_events", true).commit();
        assertEquals(List.of("Home"), titles());

        PrefsProvider.getNamedPrefs(app, "time").edit().putBoolean("show_past_events", true).commit();
        // Turning past events on brings Gone back ahead of Home, in start order.
        assertEquals(List.of("Gone", "Home"), titles());

        // The all-day Feast tomorrow sorts after today's events until all-day events are hidden.
        load("Feast|" + today.plusDays(1) + "|" + today.plusDays(1) + "|true|#FF4CAF50||1\n");
        assertEquals(List.of("Gone", "Home", "Feast"), titles());
        PrefsProvider.getNamedPrefs(app, "time").edit().putBoolean("hide_all_day_events", true).commit();
        assertEquals(List.of("Gone", "Home"), titles());
    }

    @Test
    public void atMostFifteenRowsAreRead() throws Exception {
        StringBuilder lines = new StringBuilder();
        // Sixteen events on consecutive days from tomorrow on; only fifteen rows come back.
        for (int i = 1; i <= 16; i++) {
            lines.append("E").append(i).append('|').append(at(i, "09:00")).append('|').append(at(i, "10:00"))
                    .append("|false|#FF2196F3||1\n");
        }
        load(lines.toString());
        assertEquals(15, titles().size());
    }

    @Test
    public void zeroLengthAllDayEventIsStretchedToItsNextDay() throws Exception {
        // Begin and end are the same date, so the event has no length as loaded.
        load("Birthday|" + today.plusDays(2) + "|" + today.plusDays(2) + "|true|#FF4CAF50||1\n");
        titles();
        FormatParams birthday = CalendarWidgetService.EventsRemoteViewsFactory.getEvents().get(0);
        // The begin is the event's date at UTC midnight, not local midnight, and the factory puts
        // the end exactly one day later.
        long utcMidnight = today.plusDays(2).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        assertEquals(utcMidnight, birthday.begin);
        assertEquals(utcMidnight + DAY, birthday.end);
        // Such a row's summary shows the all-day label instead of a time range.
        assertEquals(app.getString(R.string.all_day), text(row(0), R.id.summary));
    }

    @Test
    public void repeatedInstancesGetDistinctStableIdsAndHeadersTheirPosition() {
        // All three rows share event id 5, with begins of zero, one day and two days; the third
        // row is a header.
        ArrayList<FormatParams> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            FormatParams row = new FormatParams();
            row.eventId = 5;
            row.begin = i * DAY;
            row.itemType = i == 2 ? EventItemType.HEADER : EventItemType.EVENT;
            rows.add(row);
        }
        // Assigning the static list directly skips both the provider and onDataSetChanged.
        CalendarWidgetService.EventsRemoteViewsFactory.events = rows;
        assertEquals(1116L, factory.getItemId(0));
        // Two instances of one event get different ids because their begins differ.
        assertNotEquals(factory.getItemId(0), factory.getItemId(1));
        // A header's id is its position; position 3 is past the end of the list and yields 0.
        assertEquals(2L, factory.getItemId(2));
        assertEquals(0L, factory.getItemId(3));
    }

    @Test
    public void reloadsAtMostOncePerSecond() throws Exception {
        // The first read finds no events and stamps the last-update time.
        titles();
        assertEquals(0, factory.getCount());
        load("Soon|" + at(1, "09:00") + "|" + at(1, "10:00") + "|false|#FF2196F3||1\n");
        // A reload within the same second is ignored, so the new event is not counted yet.
        factory.onDataSetChanged();
        assertEquals(0, factory.getCount());
        // Moving the stamp back by a second lets the next call reload.
        factory.lastUpdateMillis -= 1000L;
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
    }

    @Test
    public void todaysRowsAreLitOnlyWhileTodayIsHighlighted() throws Exception {
        load("Now|" + now() + "|false|#FF2196F3||1\n"
                + "Later|" + at(2, "09:00") + "|" + at(2, "10:00") + "|false|#FF2196F3||1\n");
        titles();
        // While today's events are highlighted, the running row's background gets a different
        // alpha from the later row's.
        assertEquals(48, ((ImageView) row(0).findViewById(R.id.fake_bg)).getImageAlpha());
        assertEquals(96, ((ImageView) row(1).findViewById(R.id.fake_bg)).getImageAlpha());

        PrefsProvider.getNamedPrefs(app, "appearance").edit().putBoolean("highlight_today_events", false).commit();
        titles();
        // With highlighting off, today's row takes the same alpha as the later row.
        assertEquals(96, ((ImageView) row(0).findViewById(R.id.fake_bg)).getImageAlpha());
    }

    @Test
    public void tappedRowOpensItsEventInTheCalendarApp() {
        // The intent carries the event id, begin, end and all-day flag that a row tap supplies.
        new CalendarWidgetProvider().onReceive(app, new Intent(CalendarWidgetProvider.ACTION_OPEN_EVENT)
                .putExtra("id", 7L).putExtra("beginTime", 1000L).putExtra("endTime", 2000L).putExtra("allDay", true));
        shadowOf(Looper.getMainLooper()).idle();
        // The provider turns the broadcast into an activity start, which can be read once the
        // looper has been idled.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view URI is the calendar provider's events URI with the id appended.
        assertEquals(Uri.parse("content://com.android.calendar/events/7"), view.getData());
        assertEquals(1000L, view.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertTrue(view.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));
    }
}
