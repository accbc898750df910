package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

/**
 * Settings page with one switch per calendar on the device, keyed by the calendar's id in the
 * "calendars" store. A calendar switched off is left out of the widget.
 */
public class CalendarsPrefs extends BasePreferenceFragment {

    private static final String[] PROJECTION = {CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getPreferenceManager().setSharedPreferencesName("calendars");
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(requireContext()));
    }

    /**
     * The rows are read again on every resume, since the permission or the calendars may have
     * changed while the page was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCalendars();
    }

    private void loadCalendars() {
        Context context = requireContext();
        PreferenceScreen screen = getPreferenceScreen();
        screen.removeAll();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                PROJECTION, CalendarContract.Calendars.DELETED + " = ?", new String[]{"0"},
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " ASC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                SwitchPreferenceCompat row = new SwitchPreferenceCompat(context);
                row.setKey(String.valueOf(cursor.getLong(0)));
                row.setTitle(cursor.getString(1));
                // Shown, and so stored, as on until switched off.
                row.setDefaultValue(true);
                row.setIconSpaceReserved(false);
                row.setOnPreferenceChangeListener(this);
                screen.addPreference(row);
            }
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
