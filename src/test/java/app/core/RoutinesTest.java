/*
 * Runs the app's background routines under Robolectric against a stub calendar provider: app
 * startup, the refresh service's foreground notification, calendar observer, throttled widget
 * reload and quarter-hour sync timer, the two workers, and the rate screen's store links. setUp
 * leaves every calendar with sync and visibility off and marks calendar 3 enabled and 4 disabled
 * in the "calendars" store, so a sync shows up as "3=1,1 4=0,0". The service's timer is swapped
 * for one that records its calls, and a shadow records widget reloads, so tests assert on those
 * lists instead of waiting.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.cynetor.agenda.free.R;
import com.cynetor.agenda.workers.BootWorker;
import com.cynetor.agenda.workers.CalendarSyncWorker;

import host.calendar.CalendarProviderStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RoutinesTest {

    /**
     * The store addresses the rate screen is expected to open for this package: the market scheme
     * first, then the web page.
     */
    private static final String MARKET = "market://details?id=com.cynetor.agenda.free";
    private static final String WEB = "https://play.google.com/store/apps/details?id=com.cynetor.agenda.free";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /** The timer's calls: the scheduled task and period, or "cancel". */
    private final List<Object> timerCalls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Registers the stub under the calendar authority, so both the app's queries and this
        // test's resolver reach it.
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        CalendarProviderStub.loadEvents(resolver, new StringReader(
                "A|2026-12-16T10:00|2026-12-16T11:00|false|#FF2196F3||3\nB|2026-12-16|2026-12-17|true|#FF4CAF50||4\n"));
        // Turns sync and visibility off for every calendar, so any 1 seen later was set by the
        // code under test.
        ContentValues off = new ContentValues();
        off.put(CalendarContract.Calendars.SYNC_EVENTS, 0);
        off.put(CalendarContract.Calendars.VISIBLE, 0);
        resolver.update(CalendarContract.Calendars.CONTENT_URI, off, null, null);
        // Calendar 3 is enabled and 4 disabled; the routines are expected to turn on only enabled
        // calendars.
        app.getSharedPreferences("calendars", 0).edit().putBoolean("3", true).putBoolean("4", false).commit();
    }

    /** A created refresh service whose timer records what it is asked to do. */
    private ServiceController<CalendarRefreshService> service() {
        // The service is created but not started; each test starts it itself.
        ServiceController<CalendarRefreshService> controller = Robolectric.buildService(CalendarRefreshService.class).create();
        // The service's own timer is cancelled before it is swapped, so that timer's thread ends.
        controller.get().timer.cancel();
        // scheduleAtFixedRate records the task and period without calling super, so no task ever
        // runs by itself and a test runs it by hand; cancel is recorded and still passed on.
        controller.get().timer = new Timer(true) {
            @Override
            public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
                timerCalls.add(task);
                timerCalls.add(period);
            }

            @Override
            public void cancel() {
                timerCalls.add("cancel");
                super.cancel();
            }
        };
        return controller;
    }

    /** Each calendar as id=sync_events,visible. */
    private String calendars() {
        StringBuilder out = new StringBuilder();
        // Sorted by _id so the string is stable, for example "3=1,1 4=0,0" when only calendar 3
        // has sync and visibility on.
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[] {"_id", "sync_events", "visible"}, null, null, "_id")) {
            while (c.moveToNext()) {
                out.append(c.getLong(0)).append('=').append(c.getInt(1)).append(',').append(c.getInt(2)).append(' ');
            }
        }
        return out.toString().trim();
    }

    @Test
    public void appStartCreatesChannelsDisablesReceiverAndStartsRoutines() {
        // The channels and the disabled component exist before any call, so the application's
        // startup has already made them.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The weather channel's name is its own id.
        assertEquals(AgendaApp.weatherChannelId, notifications.getNotificationChannel(AgendaApp.weatherChannelId).getName().toString());
        NotificationChannel channel = notifications.getNotificationChannel(AgendaApp.calendarChannelId);
        assertEquals(app.getString(R.string.calendar_refresh_service), channel.getName().toString());
        assertEquals(app.getString(R.string.calendar_refresh_service_description), channel.getDescription());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, CalendarWidgetService.EventsRemoteViewsFactory.class)));

        // The shadow records the service start rather than running the service.
        AgendaApp.startRoutines();
        assertEquals(CalendarRefreshService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void debugLogJoinsItsArguments() {
        // The arguments are joined with single spaces under the tag "AgendaApp": "widget", 3 and
        // true give "widget 3 true".
        AgendaApp.debugLog("widget", 3, true);
        assertEquals("widget 3 true", ShadowLog.getLogsForTag("AgendaApp").get(0).msg);
    }

    @Test
    public void serviceRunsInForegroundAndWatchesCalendarsUntilDestroyed() {
        // Flags 0 and start id 1; starting puts the service in the foreground.
        var controller = service().startCommand(0, 1);
        CalendarRefreshService service = controller.get();

        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.drawable.ic_today_24dp, n.getSmallIcon().getResId());
        assertEquals(AgendaApp.calendarChannelId, n.getChannelId());
        assertEquals(app.getString(R.string.calendar_refresh_service), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.tap_here_to_hide_notif),
                n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Tapping the notification opens the system settings of the calendar channel, where it can
        // be hidden.
        Intent settings = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(AgendaApp.calendarChannelId, settings.getStringExtra("android.provider.extra.CHANNEL_ID"));
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // The observer is registered on the calendar provider's root address.
        assertTrue(shadowOf(resolver).getContentObservers(CalendarContract.CONTENT_URI).contains(service.calendarObserver));
        // refresh_calendars has no stored value and reads as false, so the timer gets nothing to
        // schedule.
        assertEquals("refresh is off: nothing scheduled", List.of(), timerCalls);

        // Destroying unregisters the observer and cancels the timer.
        controller.destroy();
        assertTrue(shadowOf(resolver).getContentObservers(CalendarContract.CONTENT_URI).isEmpty());
        assertEquals(List.of("cancel"), timerCalls);
    }

    /** Records the widget reloads, which the host's AppWidgetManager drops. */
    @Implements(AppWidgetManager.class)
    public static class ReloadShadow extends ShadowAppWidgetManager {
        /**
         * Static, so it outlives a test; each test that reads it clears it first.
         */
        static final List<Integer> reloads = new ArrayList<>();

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] ids, int viewId) {
            reloads.add(viewId);
        }
    }

    @Test
    @Config(shadows = ReloadShadow.class)
    public void calendarChangesReloadWidgetsAtMostOncePerSecond() {
        // Gives the provider one widget for the reload to reach.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(CalendarWidgetProvider.class, R.layout.calendar_widget);
        CalendarRefreshService service = Robolectric.buildService(CalendarRefreshService.class).create().get();
        // lastChangeTime is static; zero makes the first change count as more than a second after
        // the last one.
        CalendarRefreshService.lastChangeTime = 0;
        ReloadShadow.reloads.clear();

        // Two changes back to back give one reload: the second comes within a second of the first.
        service.calendarObserver.onChange(false);
        service.calendarObserver.onChange(false);
        assertEquals(List.of(R.id.listview), ReloadShadow.reloads);

        // Moving the stored time 1001 ms into the past puts the last change just over a second
        // ago, so the next change reloads again.
        CalendarRefreshService.lastChangeTime -= 1001;
        service.calendarObserver.onChange(false);
        assertEquals(List.of(R.id.listview, R.id.listview), ReloadShadow.reloads);
    }

    @Test
    public void refreshOnSyncsEnabledCalendarsEveryQuarterHour() {
        // Refresh is switched on before the start, so startCommand schedules the task.
        app.getSharedPreferences("time", 0).edit().putBoolean("refresh_calendars", true).commit();
        CalendarRefreshService service = service().startCommand(0, 1).get();

        // The service's refreshTask is scheduled with a period of 15 minutes, 900000 ms.
        assertEquals(List.of(service.refreshTask, TimeUnit.MINUTES.toMillis(15)), timerCalls);
        ((TimerTask) timerCalls.get(0)).run();
        // Running the task by hand turns sync and visibility on for calendar 3 and leaves the
        // disabled calendar 4 off.
        assertEquals("3=1,1 4=0,0", calendars());
    }

    @Test
    @Config(shadows = ReloadShadow.class)
    public void aServiceStartedAfterADestroyedOneWatchesAndRefreshesAgain() {
        // A first service is started and destroyed with its real timer, so the second must watch
        // and schedule again after that teardown.
        Robolectric.buildService(CalendarRefreshService.class).create().startCommand(0, 1).destroy();
        app.getSharedPreferences("time", 0).edit().putBoolean("refresh_calendars", true).commit();
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(CalendarWidgetProvider.class, R.layout.calendar_widget);
        CalendarRefreshService service = service().startCommand(0, 1).get();
        CalendarRefreshService.lastChangeTime = 0;
        ReloadShadow.reloads.clear();

        // The change goes through the resolver rather than straight to the observer, which also
        // shows the new observer is registered.
        resolver.notifyChange(CalendarContract.CONTENT_URI, null);
        // The observer's callback is delivered on the service's handlerThread, so that looper is
        // idled before checking.
        shadowOf(service.handlerThread.getLooper()).idle();
        assertEquals(List.of(R.id.listview), ReloadShadow.reloads);
        assertEquals(List.of(service.refreshTask, TimeUnit.MINUTES.toMillis(15)), timerCalls);
    }

    private ListenableWorker.Result runWorker(Class<?> worker) {
        // A direct executor (Runnable::run) and a run attempt count of 1; the worker is made
        // through the default factory and doWork runs on this thread, so the class must extend
        // Worker for the cast.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, WorkerFactory.getDefaultWorkerFactory(), null, null);
        return ((androidx.work.Worker) WorkerFactory.getDefaultWorkerFactory()
                .createWorkerWithDefaultFallback(app, worker.getName(), params)).doWork();
    }

    @Test
    public void syncWorkerSyncsEnabledCalendarsOnly() {
        assertEquals(ListenableWorker.Result.success(), runWorker(CalendarSyncWorker.class));
        // Only calendar 3, enabled in setUp, gets sync and visibility on.
        assertEquals("3=1,1 4=0,0", calendars());
    }

    @Test
    public void syncWorkerIgnoresStaleCalendarIds() {
        // clear() drops 3 and 4, leaving only id 99, which names no calendar in the stub: the
        // worker still succeeds and changes nothing.
        app.getSharedPreferences("calendars", 0).edit().clear().putBoolean("99", true).commit();
        assertEquals(ListenableWorker.Result.success(), runWorker(CalendarSyncWorker.class));
        assertEquals("3=0,0 4=0,0", calendars());
    }

    @Test
    public void bootWorkerSucceeds() {
        assertEquals(ListenableWorker.Result.success(), runWorker(BootWorker.class));
    }

    // RateAppActivity calls System.exit(0) in onPause: its activities are never moved past resume.

    @Test
    public void rateCardOpensStorePage() {
        RateAppActivity activity = Robolectric.buildActivity(RateAppActivity.class).create().start().resume().get();
        // The rate screen draws on black, both the window background and the status bar.
        assertEquals(Color.BLACK, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());

        // A click on the getit button starts a view intent with the market address.
        activity.findViewById(R.id.getit).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse(MARKET), market.getData());
    }

    @Test
    public void rateCardFallsBackToWebPageWithoutMarketApp() {
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException; only the web intent gets a resolver, so the market start
        // fails and the fallback runs.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        RateAppActivity activity = Robolectric.buildActivity(RateAppActivity.class).create().start().resume().get();
        activity.findViewById(R.id.getit).performClick();
        assertEquals(Uri.parse(WEB), shadowOf(app).getNextStartedActivity().getData());
        // Only the web page was started: the failed market start left no record.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void legacyBaseShowsTheRateCard() {
        compat.LegacyBase activity = Robolectric.buildActivity(compat.LegacyBase.class).create().start().resume().get();
        // LegacyBase lays out the same rate card, with a listener on its getit button.
        assertTrue(activity.findViewById(R.id.getit).hasOnClickListeners());
    }
}
