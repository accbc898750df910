package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import androidx.core.content.ContextCompat;

import com.cynetor.agenda.free.R;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Text, size and icon helpers of the preview, the settings pages and the widget.
 */
public final class AppUtils {

    /**
     * Weather drawables by resource id, kept until clearCaches().
     */
    private static final Map<Integer, Drawable> drawableCache = new HashMap<>();

    private AppUtils() {
    }

    /**
     * Hands the string back as it is: these strings stay encoded.
     */
    public static String decode(String s, int n) {
        return s;
    }

    /**
     * A percentage 0..100 as a channel 0..255; for example 19 gives 48.45.
     */
    public static float toAlpha(int percent) {
        return percent * 255f / 100;
    }

    /**
     * Density-independent pixels to pixels on this display.
     */
    public static float toPixels(float dp) {
        return dp * AgendaApp.appContext.getResources().getDisplayMetrics().density;
    }

    public static String join(List<String> parts, String separator) {
        return TextUtils.join(separator, parts);
    }

    /**
     * The toolbar date in the parts chosen on the Toolbar page: a the date, b the weekday, c and d
     * abbreviate month and weekday, e appends the week number ("Monday, December 16, W51"). No
     * part chosen gives "".
     */
    public static String formatDate(long millis, Context context) {
        Set<String> codes = ToolbarAppearanceFragment.getToolbarDateFormat(context);
        int flags = 0;
        if (codes.contains("a")) {
            flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        }
        if (codes.contains("b")) {
            flags |= DateUtils.FORMAT_SHOW_WEEKDAY;
        }
        List<String> parts = new ArrayList<>();
        // The abbreviations only shape a date or weekday that is shown.
        if (flags != 0) {
            if (codes.contains("c")) {
                flags |= DateUtils.FORMAT_ABBREV_MONTH;
            }
            if (codes.contains("d")) {
                flags |= DateUtils.FORMAT_ABBREV_WEEKDAY;
            }
            parts.add(DateUtils.formatDateTime(context, millis, flags));
        }
        if (codes.contains("e")) {
            LocalDate date = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
            parts.add(context.getString(R.string.toolbar_week_number, date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
        }
        return join(parts, ", ");
    }

    /**
     * The day of the event relative to now ("Today", "Tomorrow" or the weekday), then its short
     * date: "Today, Dec 16".
     */
    public static String formatRangeWithTime(Context context, FormatParams formatParams, Time now) {
        long begin = Utils.toLocalMillis(formatParams, formatParams.begin, now);
        LocalDate eventDay = Instant.ofEpochMilli(begin).atZone(Utils.zoneOf(now)).toLocalDate();
        LocalDate today = Utils.today(now);
        String day;
        if (eventDay.equals(today)) {
            day = context.getString(R.string.today);
        } else if (eventDay.equals(today.plusDays(1))) {
            day = context.getString(R.string.tomorrow);
        } else {
            day = DateUtils.formatDateTime(context, begin, DateUtils.FORMAT_SHOW_WEEKDAY);
        }
        String date = DateUtils.formatDateTime(context, begin,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        return day + ", " + date;
    }

    /**
     * The hours of the event ("10:00 – 13:00", abbreviated when compact), or "All day".
     */
    public static String formatRange(FormatParams formatParams, boolean compact) {
        if (formatParams.allDay) {
            return AgendaApp.appContext.getString(R.string.all_day);
        }
        return DateUtils.formatDateRange(AgendaApp.appContext, formatParams.begin, formatParams.end,
                DateUtils.FORMAT_SHOW_TIME | (compact ? DateUtils.FORMAT_ABBREV_TIME : 0));
    }

    /**
     * The icon of the first condition code (1 clear, 2 cloudy, 3 foggy, 4 hazy, 5 icy, 6 rainy,
     * 7 snowy, 8 stormy, 9 windy); unknown or no code gives the cloudy icon. The caller tints it.
     */
    public static Drawable getWeatherIcon(int[] codes) {
        int resId;
        switch (codes == null || codes.length == 0 ? 0 : codes[0]) {
            case 1:
                resId = R.drawable.ic_weather_clear;
                break;
            case 5:
            case 7:
                resId = R.drawable.ic_weather_snow;
                break;
            case 6:
                resId = R.drawable.ic_weather_rain;
                break;
            case 8:
                resId = R.drawable.ic_weather_storm;
                break;
            default:
                resId = R.drawable.ic_weather_cloudy;
                break;
        }
        synchronized (drawableCache) {
            Drawable drawable = drawableCache.get(resId);
            if (drawable == null) {
                drawable = ContextCompat.getDrawable(AgendaApp.appContext, resId);
                if (drawable != null) {
                    // Mutated so that the caller's tint stays on this copy.
                    drawable = drawable.mutate();
                    drawableCache.put(resId, drawable);
                }
            }
            return drawable;
        }
    }

    /**
     * Drops the cached drawables.
     */
    public static void clearCaches() {
        synchronized (drawableCache) {
            drawableCache.clear();
        }
    }

}
