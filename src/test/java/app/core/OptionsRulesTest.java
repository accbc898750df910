/*
 * Checks the defaults and precedence rules behind the settings getters by writing raw values into
 * the named stores the pages use and reading them back through the static getters. Each test
 * starts from the empty stores of a fresh Robolectric application, so a default holds only until a
 * test writes a value, and a write stays for the rest of that test.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynetor.agenda.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;
import java.util.Set;

import static android.graphics.Color.BLACK;
import static android.graphics.Color.BLUE;
import static android.graphics.Color.GREEN;
import static android.graphics.Color.RED;
import static android.graphics.Color.WHITE;
import static android.graphics.Color.YELLOW;
import static app.core.EventsAppearanceFragment.getEventColor;
import static app.core.EventsAppearanceFragment.getEventColorOpacity;
import static app.core.EventsAppearanceFragment.getEventsTextColor;
import static app.core.EventsAppearanceFragment.getHighlightEventColorOpacity;
import static app.core.ToolbarAppearanceFragment.getToolbarColor;
import static app.core.ToolbarAppearanceFragment.getToolbarTextIconsColor;
import static org.junit.Assert.assertEquals;

/** The rules the Options pages and the preview rest on, read through the pages' static getters. */
@RunWith(RobolectricTestRunner.class)
public class OptionsRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Writes straight into a named store in private mode (0); callers use commit so the getter
     * sees the value at once.
     */
    private SharedPreferences.Editor edit(String store) {
        return ctx.getSharedPreferences(store, 0).edit();
    }

    @Test
    public void coloursDefaultByReverseThemeAndOpacityByWindowOpacityUntilStored() {
        // null stands for nothing stored, and earlier writes stay, so false is stored before true
        // is tried. null and false both give black event and toolbar colours, white text and icons
        // and highlight opacity 19; true gives white, black and 93.
        for (Boolean reverse : new Boolean[]{null, false, true}) {
            if (reverse != null) edit("appearance").putBoolean("reverse_theme", reverse).commit();
            boolean light = Boolean.TRUE.equals(reverse);
            String at = "reverse_theme " + reverse;
            assertEquals(at, light ? WHITE : BLACK, getEventColor(ctx));
            assertEquals(at, light ? 93 : 19, getHighlightEventColorOpacity(ctx));
            assertEquals(at, light ? BLACK : WHITE, getEventsTextColor(ctx));
            assertEquals(at, light ? WHITE : BLACK, getToolbarColor(ctx));
            assertEquals(at, light ? BLACK : WHITE, getToolbarTextIconsColor(ctx));
        }
        // With nothing in the events store, event opacity follows window_opacity: 38 with nothing
        // stored, 55 once that is written.
        assertEquals(38, getEventColorOpacity(ctx));
        edit("appearance").putInt("window_opacity", 55).commit();
        assertEquals(55, getEventColorOpacity(ctx));

        // Values stored in the events and toolbar_appearance stores then win, although
        // reverse_theme and window_opacity still hold true and 55.
        edit("events").putInt("event_color", RED).putInt("highlight_event_color_opacity", 7)
                .putInt("event_color_opacity", 8).putInt("events_text_color2", BLUE).commit();
        edit("toolbar_appearance").putInt("toolbar_color", GREEN).putInt("toolbar_text_icons_color2", YELLOW).commit();
        assertEquals(RED, getEventColor(ctx));
        assertEquals(7, getHighlightEventColorOpacity(ctx));
        assertEquals(8, getEventColorOpacity(ctx));
        assertEquals(BLUE, getEventsTextColor(ctx));
        assertEquals(GREEN, getToolbarColor(ctx));
        assertEquals(YELLOW, getToolbarTextIconsColor(ctx));
    }

    @Test
    public void layoutFallsBackOnCompactThenSuperCompactFlagsAndAStoredLayoutWins() {
        // Traced order: nothing stored gives normal, even_more_compact_mode gives super compact,
        // compact_mode beats it when both are set, and a stored layout_appearance beats both
        // flags.
        assertEquals(ctx.getString(R.string.layout_normal), AppearanceSettingsFragment.getLayoutAppearance(ctx));
        edit("appearance").putBoolean("even_more_compact_mode", true).commit();
        assertEquals(ctx.getString(R.string.layout_super_compact), AppearanceSettingsFragment.getLayoutAppearance(ctx));
        edit("appearance").putBoolean("compact_mode", true).commit();
        assertEquals(ctx.getString(R.string.layout_compact), AppearanceSettingsFragment.getLayoutAppearance(ctx));
        edit("appearance").putString("layout_appearance", ctx.getString(R.string.layout_normal)).commit();
        assertEquals(ctx.getString(R.string.layout_normal), AppearanceSettingsFragment.getLayoutAppearance(ctx));
    }

    @Test
    public void localeDefaultsTheTemperatureTypeAndToolbarDateFollowsTheChosenParts() {
        // Locale.setDefault is process-wide, so the caller's locale is saved here and restored in
        // finally.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            // Without a stored value the US locale gives "f" and the UK one "c"; a stored "f" then
            // wins even under the UK locale.
            assertEquals("f", ToolbarAppearanceFragment.getTemperatureType(ctx));
            Locale.setDefault(Locale.UK);
            assertEquals("c", ToolbarAppearanceFragment.getTemperatureType(ctx));
            edit("toolbar_appearance").putString("temperature_type", "f").commit();
            assertEquals("f", ToolbarAppearanceFragment.getTemperatureType(ctx));

            Locale.setDefault(Locale.US);
            // Noon of a Wednesday in the default zone, well away from either midnight.
            long wednesday = LocalDate.of(2026, 12, 16).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            // Parts a, b and e give full names plus the week; a, b, c and d give short names and
            // no week; c, d and e give the week alone; an empty set gives an empty string.
            assertEquals("Wednesday, December 16, Week 51", date(wednesday, "a", "b", "e"));
            assertEquals("Wed, Dec 16", date(wednesday, "a", "b", "c", "d"));
            assertEquals("Week 51", date(wednesday, "c", "d", "e"));
            assertEquals("", date(wednesday));
        } finally {
            Locale.setDefault(saved);
        }
    }

    /**
     * Each call replaces the stored part set (an empty set when no parts are passed) before
     * formatting.
     */
    private String date(long millis, String... parts) {
        edit("toolbar_appearance").putStringSet("toolbar_date_format", Set.of(parts)).commit();
        return AppUtils.formatDate(millis, ctx);
    }
}
