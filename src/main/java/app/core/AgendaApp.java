/*
 * Application class that stores its base context in a static field and resolves two notification
 * channel ids. When it runs in the app's main process on a platform with notification channels, it
 * disables one widget component and creates both channels. Static helpers start the calendar
 * refresh foreground service, log space-joined messages and reach shared preferences through
 * PrefsProvider. appContext is set in attachBaseContext, which runs before onCreate, so callers of
 * the static helpers need the application to be attached first.
 */
package app.core;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.cynetor.agenda.free.R;
import com.cynetor.agenda.providers.PrefsProvider;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

public class AgendaApp extends Application {

    /**
     * Both are filled from string resources in onCreate and are null before it runs.
     * CalendarRefreshService builds its notification on calendarChannelId.
     */
    public static String weatherChannelId, calendarChannelId;

    /**
     * Set in attachBaseContext and read by startRoutines, the process check and
     * CalendarRefreshService.
     */
    public static Context appContext;

    public static Timer refreshTimer;

    public static ExecutorService ioExecutor;

    public static ExecutorService workExecutor;

    public static void init() {
    }

    /**
     * Returns true unconditionally.
     */
    public static boolean isEnabled() {
        return true;
    }

    /**
     * Starts CalendarRefreshService as a foreground service, which obliges that service to call
     * startForeground promptly; its onCreate does so.
     */
    public static void startRoutines() {
        ContextCompat.startForegroundService(appContext, new Intent(appContext, CalendarRefreshService.class));
    }

    /**
     * Each argument is appended with StringBuilder.append(Object), so null prints as "null". For
     * example, debugLog("a", 1, null) logs "a 1 null" under the AgendaApp tag.
     */
    public static void debugLog(Object... args) {
        StringBuilder message = new StringBuilder();
        for (Object arg : args) {
            if (message.length() > 0) {
                message.append(' ');
            }
            message.append(arg);
        }
        Log.d("AgendaApp", message.toString());
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stored before onCreate so the process check and the static helpers have a context.
        appContext = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        weatherChannelId = getString(R.string.weather_channel_notif);
        calendarChannelId = getString(R.string.calendar_refresh_channel_notif);

        // true when running in the app's main process, or when the process can't be determined
        boolean isMainProcess = false;
        // The labeled block lets either failure path jump past the process scan with isMainProcess
        // already forced to true.
        checkProcess:
        {
            PackageInfo packageInfo;
            try {
                packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_SERVICES);
            } catch (Exception e) {
                e.printStackTrace();
                isMainProcess = true;
                break checkProcess;
            }
            // The process name the app declares. The scan needs both this name and the current pid
            // to match one running process.
            String processName = packageInfo.applicationInfo.processName;
            int myPid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
            try {
                runningAppProcesses = activityManager.getRunningAppProcesses();
            } catch (Exception e) {
                e.printStackTrace();
                isMainProcess = true;
                break checkProcess;
            }
            // A null list leaves isMainProcess false, so the setup below is skipped.
            if (runningAppProcesses != null) {
                for (int i = 0; i < runningAppProcesses.size(); i++) {
                    ActivityManager.RunningAppProcessInfo info = runningAppProcesses.get(i);
                    if (info.pid == myPid && info.processName.equals(processName)) {
                        isMainProcess = true;
                        break;
                    }
                }
            }
        }
        // The component toggle and channel creation run only in the main process and only where
        // NotificationChannel exists.
        if (isMainProcess && Preconditions.supportsNotificationChannels()) {
            // Looks up the registered class name for the widget factory and disables that
            // component without killing the app.
            getApplicationContext().getPackageManager().setComponentEnabledSetting(
                    new ComponentName(this, ClassRegistry.classNames.get(CalendarWidgetService.EventsRemoteViewsFactory.class)),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP
            );

            // The weather channel uses its id as its visible name. Both channels have minimum
            // importance.
            final NotificationChannel weatherChannel = new NotificationChannel(weatherChannelId, weatherChannelId, NotificationManager.IMPORTANCE_MIN);
            final NotificationChannel calendarChannel = new NotificationChannel(calendarChannelId, getString(R.string.calendar_refresh_service), NotificationManager.IMPORTANCE_MIN);
            calendarChannel.setDescription(getString(R.string.calendar_refresh_service_description));

            final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Passing an existing id to createNotificationChannel does not duplicate the channel,
            // so this can run on every launch.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(weatherChannel);
                notificationManager.createNotificationChannel(calendarChannel);
            }
        }
    }

    public static SharedPreferences getNamedPrefs(Context c, String prefName) {
        return PrefsProvider.getNamedPrefs(c, prefName);
    }

    public static SharedPreferences getPrefs(Context c) {
        return PrefsProvider.getPrefs(c);
    }

}
