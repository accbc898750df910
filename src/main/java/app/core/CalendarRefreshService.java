/*
 * Foreground service that keeps calendars syncing and reacts to calendar provider changes.
 * onCreate posts its foreground notification and registers a content observer that calls
 * Utils.onTimeChanged at most once per second. When TimePrefs allows refresh, onStartCommand
 * schedules a task every 15 minutes that writes sync and visible flags to each calendar marked
 * true in the "calendars" preferences. onDestroy stops the handler thread, the timer and the
 * observer.
 */
package app.core;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.cynetor.agenda.free.R;
import com.cynetor.agenda.providers.PrefsProvider;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CalendarRefreshService extends Service {

    /**
     * The thread is started in the instance initializer so its looper exists when handler,
     * declared next, is built from it. Field initializers run in textual order.
     */
    public final HandlerThread handlerThread = new HandlerThread("CalendarRefreshServiceHandlerThread");
    {
        handlerThread.start();
    }

    public final Handler handler = new Handler(handlerThread.getLooper());

    public Timer timer = new Timer(true);
    public TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            Uri uri;
            ContentResolver cr = AgendaApp.appContext.getContentResolver();

            ContentValues values = new ContentValues();
            // The same two values are written to every selected calendar row.
            values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            values.put(CalendarContract.Calendars.VISIBLE, 1);

            // refresh all visible calendars
            for (Map.Entry<String, ?> entry: PrefsProvider.getNamedPrefs(AgendaApp.appContext, "calendars").getAll().entrySet()) {
                // Keys must parse as long calendar ids and values must be Booleans. For example,
                // the key "7" with true updates calendar row 7.
                String calIdString = entry.getKey();
                boolean visible = (boolean) entry.getValue();
                if (visible) {
                    long calId = Long.parseLong(calIdString);
                    uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calId);
                    cr.update(uri, values, null, null);
                }
            }
        }
    };

    /**
     * Static, so the throttle is shared across service instances. Its initial 0 lets the first
     * change through.
     */
    public static long lastChangeTime;

    /**
     * onChange runs on handler's background thread, not on the main thread.
     */
    public ContentObserver calendarObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            long now = System.currentTimeMillis();
            // handle at most one change per second
            long delta = now - TimeUnit.SECONDS.toMillis(1);
            // With lastChangeTime = 4500, a change at now = 5000 gives delta 4000 and is dropped,
            // while one at 5600 gives 4600 and is handled.
            if (delta > lastChangeTime) {
                Utils.onTimeChanged();
                lastChangeTime = now;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(this, AgendaApp.calendarChannelId);

        notifBuilder.setSmallIcon(R.drawable.ic_today_24dp);
        notifBuilder.setContentTitle(getString(R.string.calendar_refresh_service));

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(getString(R.string.tap_here_to_hide_notif));
        notifBuilder.setStyle(style);

        notifBuilder.setColor(ContextCompat.getColor(this, R.color.accent));

        Intent showNotifSettings;
        String channelId = AgendaApp.calendarChannelId;
        // With channels, a tap opens this channel's settings page. Otherwise it opens the app
        // details screen for this package.
        if (Preconditions.supportsNotificationChannels()) {
            showNotifSettings = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
            showNotifSettings.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            showNotifSettings.putExtra("android.provider.extra.CHANNEL_ID", channelId);
        } else {
            showNotifSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            showNotifSettings.setData(Uri.parse(new StringBuilder("package:").append(getPackageName()).toString()));
        }
        // NEW_TASK is set because the activity is launched from a service, outside any existing
        // task.
        showNotifSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notifBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
                showNotifSettings, 0));

        // 13398 is the notification id. This call satisfies the startForegroundService contract
        // used in AgendaApp.startRoutines.
        startForeground(13398, notifBuilder.build());

        try {
            // true also watches descendant URIs. A failure is only logged, and the service keeps
            // running without the observer.
            getContentResolver().registerContentObserver(CalendarContract.CONTENT_URI, true, calendarObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {

            // stop all threads of execution
            handlerThread.quit();
            handler.removeCallbacksAndMessages(null);
            refreshTask.cancel();
            refreshTask = null;
            timer.cancel();
            timer = null;

            getContentResolver().unregisterContentObserver(calendarObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        try {
            if (TimePrefs.isRefreshEnabled(this)) {
                // The first run is immediate, then one runs every 15 minutes (900000 ms).
                // Scheduling the same TimerTask again throws IllegalStateException, which the
                // catch below logs on a repeat start command.
                timer.scheduleAtFixedRate(refreshTask, 0, TimeUnit.MINUTES.toMillis(15));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY asks the system to recreate the service after it is killed. This method
        // does not read the intent, which can be null on such a restart.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
