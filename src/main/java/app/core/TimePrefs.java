package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.Preference;

import com.cynetor.agenda.free.R;

/**
 * Settings page of the widget's time range: past events, today, tomorrow, future days, and which
 * events to leave out. Its rows live in the "time" store that the static getters also read.
 */
public class TimePrefs extends BasePreferenceFragment {

    /**
     * Every row of R.xml.time; a change of any of them reloads the widgets.
     */
    private static final String[] KEYS = {"show_past_events", "show_max_days_past", "show_today",
            "show_tomorrow", "show_future_days", "show_max_days_future", "hide_declined_events",
            "hide_all_day_events", "refresh_calendars"};

    public static boolean showPastEvents(Context context) {
        return AgendaApp.getNamedPrefs(context, "time").getBoolean("show_past_events", false);
    }

    public static boolean showToday(Context context) {
        return AgendaApp.getNamedPrefs(context, "time").getBoolean("show_today", true);
    }

    public static boolean showTomorrow(Context context) {
        return AgendaApp.getNamedPrefs(context, "time").getBoolean("show_tomorrow", true);
    }

    public static boolean showFutureDays(Context context) {
        return AgendaApp.getNamedPrefs(context, "time").getBoolean("show_future_days", true);
    }

    /**
     * Whether CalendarRefreshService turns sync on for the enabled calendars every 15 minutes.
     */
    public static boolean isRefreshEnabled(Context context) {
        return AgendaApp.getNamedPrefs(context, "time").getBoolean("refresh_calendars", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getPreferenceManager().setSharedPreferencesName("time");
        addPreferencesFromResource(R.xml.time);

        for (String key : KEYS) {
            findPreference(key).setOnPreferenceChangeListener(this);
        }
    }

    /**
     * The new value is stored after this returns true, so the reload is posted to run after that.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        new Handler(Looper.getMainLooper()).post(Utils::onTimeChanged);
        return true;
    }

}
