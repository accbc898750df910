package app.core;

import android.appwidget.AppWidgetManager;
import android.graphics.drawable.Drawable;
import android.text.format.Time;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import com.cynetor.agenda.free.R;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

/**
 * Widget helpers: the day range, all-day times, the day state of a row, the list reload and the
 * colour shown on a colour row.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Redraws every widget through its provider (the date and the bound list), then asks each to
     * reload its list; the list service then queries the events again.
     */
    public static void onTimeChanged() {
        AppWidgetManager manager = AppWidgetManager.getInstance(AgendaApp.appContext);
        int[] ids = manager.getAppWidgetIds(WidgetComponents.getComponentName(AgendaApp.appContext));
        new CalendarWidgetProvider().onUpdate(AgendaApp.appContext, manager, ids);
        manager.notifyAppWidgetViewDataChanged(ids, R.id.listview);
    }

    /**
     * Shows the colour on a colour row as its icon: a circle tinted with the colour.
     */
    public static void setPreferenceColor(Preference preference, int color) {
        Drawable circle = ContextCompat.getDrawable(preference.getContext(), R.drawable.circle);
        if (circle == null) {
            return;
        }
        circle = circle.mutate();
        circle.setTint(color);
        preference.setIcon(circle);
    }

    /**
     * Today's local midnight in epoch millis.
     */
    public static long rangeStartMillis() {
        ZoneId zone = ZoneId.systemDefault();
        return LocalDate.now(zone).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    /**
     * The next local midnight (the end of today) in epoch millis.
     */
    public static long rangeEndMillis() {
        ZoneId zone = ZoneId.systemDefault();
        return LocalDate.now(zone).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    /**
     * 0 when the instance ended before today, 1 when today lies within its days, 2 when it starts
     * after today (days are Julian days, as startDay and endDay; today is taken in now's zone).
     */
    public static int getDayState(FormatParams formatParams, Time now) {
        int today = (int) (today(now).toEpochDay() + Time.EPOCH_JULIAN_DAY);
        if (today < formatParams.startDay) {
            return 2;
        }
        if (today > formatParams.endDay) {
            return 0;
        }
        return 1;
    }

    /**
     * All-day instances are stored at UTC midnight: this gives the same wall-clock time in the zone
     * of now (for example 2024-12-16T00:00Z becomes local midnight of Dec 16). Other instances are
     * returned unchanged.
     */
    public static long toLocalMillis(FormatParams formatParams, long millis, Time now) {
        if (!formatParams.allDay) {
            return millis;
        }
        LocalDateTime wallClock = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC);
        return wallClock.atZone(zoneOf(now)).toInstant().toEpochMilli();
    }

    /**
     * The zone of now, or the default zone when now names none that java.time knows.
     */
    static ZoneId zoneOf(Time now) {
        if (now != null && now.timezone != null) {
            try {
                return ZoneId.of(now.timezone);
            } catch (RuntimeException e) {
                // Falls back to the default zone below.
            }
        }
        return ZoneId.systemDefault();
    }

    /**
     * Today's date in the zone of now. The date comes from the system clock, which is what
     * setToNow reads on a device; in the Robolectric host Time runs on the fake clock (1970).
     */
    static LocalDate today(Time now) {
        return LocalDate.now(zoneOf(now));
    }

}
