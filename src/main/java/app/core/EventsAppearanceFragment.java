/*
 * Static getters read the "events" preferences and, when a key is absent, derive a default from
 * the "appearance" file's reverse_theme or window_opacity keys. onCreate must run before anything
 * else here: it binds every preference field by key, sends switch and drop-down changes to
 * onPreferenceChange and colour and reset clicks to onPreferenceClick, and gives each seek bar its
 * own change-event object. onResume works out from stored values which dependent switches are
 * enabled, and onPreferenceChange applies the same rules as values change. The four colour setters
 * share one order: save the int, repaint the preference through Utils.setPreferenceColor, then
 * post the matching event; the colour presets and the colour pickers both write through them.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.cynetor.agenda.free.R;
import com.cynetor.agenda.providers.PrefsProvider;
import com.cynetor.agenda.widget.CustomSeekBarPreference;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings screen for event appearance. Every preference here is stored in the "events"
 * preferences file. A change is saved, then announced on the EventBus so that views showing events
 * can redraw.
 */
public class EventsAppearanceFragment extends BasePreferenceFragment {

    /**
     * Every preference field is assigned in onCreate and stays null until then; onResume and both
     * listener methods use them without null checks. Each cast in onCreate assumes the XML
     * declares that key with that preference type.
     */
    public CustomSeekBarPreference eventTimeSize;
    public CustomSeekBarPreference eventSpacing;
    public Preference useDefaultDarkThemeColors,
            useDefaultLightThemeColors, resetDateSize,
            resetDescriptionSize, resetLocationSize,
            resetTimeSize;
    public DropDownPreference colorLabelShape;
    public SwitchPreferenceCompat roundedCorners, showEventColors,
            invertTimeLabel, labelColorAsBackground,
            roundedRectangle, compactTimeRange, roundTopBottom;
    public Preference eventColor, eventHighlightColor,
                       eventsTextColor2, highlightsTextColor2;
    public CustomSeekBarPreference eventColorOpacity,
            highlightEventColorOpacity, eventDateSize,
            eventDescriptionSize, eventLocationSize;

    /**
     * Falls back to 14 when nothing is stored, the same size the reset_date_size click writes
     * back.
     */
    public static int getEventDateSize(Context context) {
        return AgendaApp.getNamedPrefs(context, "events").getInt("event_date_size", 14);
    }

    /**
     * The default comes from the circle string resource, read through AgendaApp.appContext rather
     * than the passed context. onResume and onPreferenceChange compare the value with the
     * rectangle string, ignoring case, to decide whether rounded_rectangle is enabled.
     */
    public static String getColorLabelShape(Context context) {
        return AgendaApp.getNamedPrefs(context, "events").getString("color_label_shape", AgendaApp.appContext.getString(R.string.circle));
    }

    /**
     * events_text_color2 wins whenever it is stored. Otherwise the colour comes from the percent
     * key events_text_color, whose default is 0 when reverse_theme is true and 100 when it is
     * false or absent. AppUtils.toAlpha turns that percent into one gray level, which is used
     * for red, green and blue with full alpha.
     */
    public static int getEventsTextColor(Context context) {
        SharedPreferences eventsPrefs = AgendaApp.getNamedPrefs(context, "events");
        int percent;
        // -4125 marks an unset appearance preference
        if (AgendaApp.getNamedPrefs(context, "appearance").getAll().containsKey("reverse_theme")) {
            SharedPreferences appearancePrefs = PrefsProvider.getNamedPrefs(context, "appearance");
            percent = 0;
            if (!appearancePrefs.getBoolean("reverse_theme", false)) {
                percent = 100;
            }
        } else {
            percent = -4125;
        }
        // Trace: with reverse_theme stored true and events_text_color unset, percent is 0, getInt
        // returns 0 and gray is the int cast of AppUtils.toAlpha(0). A stored events_text_color,
        // for example 50, is used instead whatever the theme says.
        int gray = (int) AppUtils.toAlpha(PrefsProvider.getNamedPrefs(context, "events").getInt("events_text_color", percent == -4125 ? 100 : percent));
        return eventsPrefs.getInt("events_text_color2", Color.argb(255, gray, gray, gray));
    }

    public static boolean isRoundedCorners(Context context) {
        return AgendaApp.getNamedPrefs(context, "events").getBoolean("rounded_corners", false);
    }

    public static boolean isCompactTimeRange(Context context) {
        return AgendaApp.getNamedPrefs(context, "events").getBoolean("compact_time_range", false);
    }

    public static int getEventHighlightColor(Context context) {
        return AgendaApp.getNamedPrefs(context, "events").getInt("event_highlight_color", Color.WHITE);
    }

    /**
     * Resolution order: a stored highlight_event_color_opacity wins. Otherwise a stored
     * reverse_theme of false gives 19, a stored true gives 93, and an absent key gives 19 through
     * the -1 marker. The same 19 and 93 are the numbers the dark and light presets in
     * onPreferenceClick give the highlight seek bar.
     */
    public static int getHighlightEventColorOpacity(Context context) {
        int opacity;
        // -1 marks an unset appearance preference
        if (AgendaApp.getNamedPrefs(context, "appearance").getAll().containsKey("reverse_theme")) {
            if (!PrefsProvider.getNamedPrefs(context, "appearance").getBoolean("reverse_theme", false)) {
                opacity = 19;
            } else {
                opacity = 93;
            }
        } else {
            opacity = -1;
        }
        return PrefsProvider.getNamedPrefs(context, "events").getInt("highlight_event_color_opacity", opacity == -1 ? 19 : opacity);
    }

    public static boolean isLabelColorAsBackground(Context context) {
        return AgendaApp.getNamedPrefs(context, "events").getBoolean("label_color_as_background", false);
    }

    public static boolean isShowEventColors(Context context) {
        return AgendaApp.getNamedPrefs(context, "events").getBoolean("show_event_colors", true);
    }

    public static boolean isRoundTopBottom(Context context) {
        return AgendaApp.getNamedPrefs(context, "events").getBoolean("round_top_bottom", false);
    }

    /**
     * Same derivation as getEventsTextColor, read from highlights_text_color and
     * highlights_text_color2. For example, with neither events key stored and no reverse_theme key
     * at all, the -4125 marker makes the percent default 100, and the result is the opaque gray
     * built from AppUtils.toAlpha(100).
     */
    public static int getHighlightsTextColor(Context context) {
        SharedPreferences eventsPrefs = AgendaApp.getNamedPrefs(context, "events");
        int percent;
        // -4125 marks an unset appearance preference
        if (AgendaApp.getNamedPrefs(context, "appearance").getAll().containsKey("reverse_theme")) {
            SharedPreferences appearancePrefs = PrefsProvider.getNamedPrefs(context, "appearance");
            percent = 0;
            if (!appearancePrefs.getBoolean("reverse_theme", false)) {
                percent = 100;
            }
        } else {
            percent = -4125;
        }
        int gray = (int) AppUtils.toAlpha(PrefsProvider.getNamedPrefs(context, "events").getInt("highlights_text_color", percent == -4125 ? 100 : percent));
        return eventsPrefs.getInt("highlights_text_color2", Color.argb(255, gray, gray, gray));
    }

    /**
     * Resolution order: a stored event_color_opacity, then a stored appearance window_opacity,
     * then 38. For example, window_opacity stored as 60 with no event_color_opacity gives 60. A
     * window_opacity that is actually stored as -1 collides with the marker and also gives 38.
     */
    public static int getEventColorOpacity(Context context) {
        int opacity;
        // -1 marks an unset appearance preference
        if (AgendaApp.getNamedPrefs(context, "appearance").getAll().containsKey("window_opacity")) {
            opacity = PrefsProvider.getNamedPrefs(context, "appearance").getInt("window_opacity", 38);
        } else {
            opacity = -1;
        }
        return PrefsProvider.getNamedPrefs(context, "events").getInt("event_color_opacity", opacity == -1 ? 38 : opacity);
    }

    /**
     * A stored event_color wins. Otherwise a stored reverse_theme of false gives BLACK, a stored
     * true gives WHITE, and no stored key gives BLACK. These match the event colours that the dark
     * and light presets write.
     */
    public static int getEventColor(Context context) {
        int color;
        // -4125 marks an unset appearance preference
        if (AgendaApp.getNamedPrefs(context, "appearance").getAll().containsKey("reverse_theme")) {
            if (!PrefsProvider.getNamedPrefs(context, "appearance").getBoolean("reverse_theme", false)) {
                color = Color.BLACK;
            } else {
                color = Color.WHITE;
            }
        } else {
            color = -4125;
        }
        return PrefsProvider.getNamedPrefs(context, "events").getInt("event_color", color == -4125 ? Color.BLACK : color);
    }

    /**
     * Spacing falls back to 2 when unset; no reset entry exists for it, so only the seek bar
     * changes it.
     */
    public static int getEventSpacing(Context context) {
        return AgendaApp.getNamedPrefs(context, "events").getInt("event_spacing", 2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before addPreferencesFromResource so that the preferences inflated next persist to
        // the "events" file, the same one the static getters and setters use.
        getPreferenceManager().setSharedPreferencesName("events");

        addPreferencesFromResource(R.xml.events_appearance);

        roundedCorners = (SwitchPreferenceCompat) findPreference("rounded_corners");
        showEventColors = (SwitchPreferenceCompat) findPreference("show_event_colors");
        eventColor = findPreference("event_color");
        eventHighlightColor = findPreference("event_highlight_color");
        eventColorOpacity = (CustomSeekBarPreference) findPreference("event_color_opacity");
        highlightEventColorOpacity = (CustomSeekBarPreference) findPreference("highlight_event_color_opacity");
        useDefaultDarkThemeColors = findPreference("use_default_dark_theme_colors");
        useDefaultLightThemeColors = findPreference("use_default_light_theme_colors");
        eventsTextColor2 = findPreference("events_text_color2");
        highlightsTextColor2 = findPreference("highlights_text_color2");
        invertTimeLabel = (SwitchPreferenceCompat) findPreference("invert_time_label");
        labelColorAsBackground = (SwitchPreferenceCompat) findPreference("label_color_as_background");
        eventDateSize = (CustomSeekBarPreference) findPreference("event_date_size");
        eventDescriptionSize = (CustomSeekBarPreference) findPreference("event_description_size");
        eventLocationSize = (CustomSeekBarPreference) findPreference("event_location_size");
        eventTimeSize = (CustomSeekBarPreference) findPreference("event_time_size");
        resetDateSize = findPreference("reset_date_size");
        resetDescriptionSize = findPreference("reset_description_size");
        resetLocationSize = findPreference("reset_location_size");
        resetTimeSize = findPreference("reset_time_size");
        colorLabelShape = (DropDownPreference) findPreference("color_label_shape");
        roundedRectangle = (SwitchPreferenceCompat) findPreference("rounded_rectangle");
        eventSpacing = (CustomSeekBarPreference) findPreference("event_spacing");
        compactTimeRange = (SwitchPreferenceCompat) findPreference("compact_time_range");
        roundTopBottom = (SwitchPreferenceCompat) findPreference("round_top_bottom");

        AgendaApp.isEnabled();
        // Every bound preference gets the ic_star icon here, except the four colour entries, which
        // get theirs in onResume each time the screen returns.
        roundedCorners.setIcon(R.drawable.ic_star);
        showEventColors.setIcon(R.drawable.ic_star);
        eventColorOpacity.setIcon(R.drawable.ic_star);
        highlightEventColorOpacity.setIcon(R.drawable.ic_star);
        useDefaultDarkThemeColors.setIcon(R.drawable.ic_star);
        useDefaultLightThemeColors.setIcon(R.drawable.ic_star);
        invertTimeLabel.setIcon(R.drawable.ic_star);
        labelColorAsBackground.setIcon(R.drawable.ic_star);
        eventDateSize.setIcon(R.drawable.ic_star);
        eventDescriptionSize.setIcon(R.drawable.ic_star);
        eventLocationSize.setIcon(R.drawable.ic_star);
        eventTimeSize.setIcon(R.drawable.ic_star);
        resetDateSize.setIcon(R.drawable.ic_star);
        resetDescriptionSize.setIcon(R.drawable.ic_star);
        resetLocationSize.setIcon(R.drawable.ic_star);
        resetTimeSize.setIcon(R.drawable.ic_star);
        colorLabelShape.setIcon(R.drawable.ic_star);
        roundedRectangle.setIcon(R.drawable.ic_star);
        eventSpacing.setIcon(R.drawable.ic_star);
        compactTimeRange.setIcon(R.drawable.ic_star);
        roundTopBottom.setIcon(R.drawable.ic_star);

        // Each default is the value the matching static getter resolves now, so with nothing
        // persisted the seek bar starts at the same number views read. For example, it starts at
        // 93 for highlights when reverse_theme is stored true.
        eventColorOpacity.setDefaultValue(getEventColorOpacity(AgendaApp.appContext));
        highlightEventColorOpacity.setDefaultValue(getHighlightEventColorOpacity(AgendaApp.appContext));

        // Only the switches and the shape drop-down report through onPreferenceChange. Seek bars
        // report through the change-event objects set below. Preset, colour and reset entries are
        // handled in onPreferenceClick.
        roundedCorners.setOnPreferenceChangeListener(this);
        showEventColors.setOnPreferenceChangeListener(this);
        invertTimeLabel.setOnPreferenceChangeListener(this);
        labelColorAsBackground.setOnPreferenceChangeListener(this);
        colorLabelShape.setOnPreferenceChangeListener(this);
        roundedRectangle.setOnPreferenceChangeListener(this);
        compactTimeRange.setOnPreferenceChangeListener(this);
        roundTopBottom.setOnPreferenceChangeListener(this);

        useDefaultDarkThemeColors.setOnPreferenceClickListener(this);
        useDefaultLightThemeColors.setOnPreferenceClickListener(this);
        eventColor.setOnPreferenceClickListener(this);
        eventHighlightColor.setOnPreferenceClickListener(this);
        resetDateSize.setOnPreferenceClickListener(this);
        resetDescriptionSize.setOnPreferenceClickListener(this);
        resetLocationSize.setOnPreferenceClickListener(this);
        resetTimeSize.setOnPreferenceClickListener(this);
        eventsTextColor2.setOnPreferenceClickListener(this);
        highlightsTextColor2.setOnPreferenceClickListener(this);

        // Each seek bar is given an instance of the same event type that the matching reset branch
        // in onPreferenceClick fills and posts by hand, so subscribers see one event type per
        // setting.
        eventColorOpacity.setChangeEvent(new EventColorOpacityChanged());
        highlightEventColorOpacity.setChangeEvent(new HighlightEventColorOpacityChanged());
        eventSpacing.setChangeEvent(new EventSpacingChanged());
        eventDateSize.setChangeEvent(new EventDateSizeChanged());
        eventDescriptionSize.setChangeEvent(new EventDescriptionSizeChanged());
        eventLocationSize.setChangeEvent(new EventLocationSizeChanged());
        eventTimeSize.setChangeEvent(new EventTimeSizeChanged());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Enabled states are read from storage on every resume. round_top_bottom needs
        // rounded_corners. invert_time_label and label_color_as_background each need
        // show_event_colors, and each is disabled while the other is on. rounded_rectangle needs
        // the shape to be the rectangle string.
        roundTopBottom.setEnabled(isRoundedCorners(AgendaApp.appContext));
        invertTimeLabel.setEnabled(isShowEventColors(AgendaApp.appContext) && !isLabelColorAsBackground(AgendaApp.appContext));
        labelColorAsBackground.setEnabled(isShowEventColors(AgendaApp.appContext) && !AgendaApp.getNamedPrefs(AgendaApp.appContext, "events").getBoolean("invert_time_label", false));
        roundedRectangle.setEnabled(getColorLabelShape(AgendaApp.appContext).equalsIgnoreCase(AgendaApp.appContext.getString(R.string.rectangle)));

        // The colour entries get their icon on every resume; the setters later pass them to
        // Utils.setPreferenceColor together with the chosen colour.
        eventColor.setIcon(R.drawable.ic_star);
        eventHighlightColor.setIcon(R.drawable.ic_star);
        eventsTextColor2.setIcon(R.drawable.ic_star);
        highlightsTextColor2.setIcon(R.drawable.ic_star);
    }

    /**
     * Stores the full ARGB int under events_text_color2, which getEventsTextColor prefers over the
     * percent-based gray from then on. apply() writes to disk in the background, but later reads
     * in this process already see the new value, so subscribers that read on receiving the event
     * get it.
     */
    public final void setEventsTextColor(Context context, int color) {

        AgendaApp.getNamedPrefs(context, "events").edit().putInt("events_text_color2", color).apply();

        Utils.setPreferenceColor(eventsTextColor2, color);

        EventBus.getDefault().post(new EventsTextColorChanged(color));
    }

    /**
     * Runs before the preference library saves newValue, so each branch uses newValue for the
     * changed key and reads only other keys from storage. Returning true lets the value be saved;
     * an unlisted key returns false, so its change is rejected and not stored.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "rounded_corners":
                EventBus.getDefault().post(new RoundedCornersChanged((boolean) newValue));
                roundTopBottom.setEnabled((boolean) newValue);
                break;
            case "show_event_colors":
                // Same enable rule as onResume, but show_event_colors comes from the incoming
                // value. The opposite member of the invert and background pair is still read from
                // storage.
                invertTimeLabel.setEnabled(((boolean) newValue) && !isLabelColorAsBackground(AgendaApp.appContext));
                labelColorAsBackground.setEnabled(((boolean) newValue) && !AgendaApp.getNamedPrefs(AgendaApp.appContext, "events").getBoolean("invert_time_label", false));
                EventBus.getDefault().post(new EventColorLabelChanged());
                break;
            case "event_color":
            // Accepted and saved as they are, with no event posted and no other preference
            // changed.
            case "event_highlight_color":
            case "invert_time_label":
                break;
            case "label_color_as_background":
                invertTimeLabel.setEnabled(!(Boolean) newValue);
                EventBus.getDefault().post(new KeyLabelColorAsBackgroundChanged((Boolean) newValue));
                break;
            case "color_label_shape":
                EventBus.getDefault().post(new KeyColorLabelShapeChanged((String) newValue));
                // Same ignore-case test as onResume, applied to the incoming string: choosing the
                // rectangle entry enables rounded_rectangle, and choosing circle disables it.
                roundedRectangle.setEnabled(((String) newValue).equalsIgnoreCase(AgendaApp.appContext.getString(R.string.rectangle)));
                break;
            case "rounded_rectangle":
                EventBus.getDefault().post(new RoundedRectangleChanged((Boolean) newValue));
                break;
            case "compact_time_range":
                EventBus.getDefault().post(new CompactTimeRangeChanged((Boolean) newValue));
                break;
            case "round_top_bottom":
                // The new round_top_bottom value is posted wrapped in a FlagHolder.
                EventBus.getDefault().post(new FlagHolder((Boolean) newValue));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Same save, swatch and post order as setEventsTextColor, for event_color; once it is stored,
     * getEventColor returns it instead of the theme default.
     */
    public final void setEventColor(Context context, int color) {
        AgendaApp.getNamedPrefs(context, "events").edit().putInt("event_color", color).apply();

        Utils.setPreferenceColor(eventColor, color);

        EventBus.getDefault().post(new EventColorChanged(color));
    }

    /**
     * Stores event_highlight_color, which getEventHighlightColor returns instead of its WHITE
     * default.
     */
    public final void setEventHighlightColor(Context context, int color) {
        AgendaApp.getNamedPrefs(context, "events").edit().putInt("event_highlight_color", color).apply();

        Utils.setPreferenceColor(eventHighlightColor, color);

        EventBus.getDefault().post(new EventHighlightColorChanged(color));
    }

    /**
     * Stores the full ARGB int under highlights_text_color2, which getHighlightsTextColor prefers
     * over its percent-based gray.
     */
    public final void setHighlightsTextColor(Context context, int color) {

        AgendaApp.getNamedPrefs(context, "events").edit().putInt("highlights_text_color2", color).apply();

        Utils.setPreferenceColor(highlightsTextColor2, color);

        EventBus.getDefault().post(new HighlightsTextColorChanged(color));
    }

    /**
     * Each preset calls four colour setters, each of which saves and posts its own event, and
     * moves the two opacity seek bars with setValue. The pickers open a dialog whose listener
     * calls the matching setter. An unlisted key returns false.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "use_default_dark_theme_colors":
                // Dark preset: black events at opacity 38, white highlight at 19, white text for
                // both. Black and 19 are also what the getters derive when reverse_theme is stored
                // false.
                setEventColor(AgendaApp.appContext, Color.BLACK);

                setEventHighlightColor(AgendaApp.appContext, Color.WHITE);

                eventColorOpacity.setValue(38);

                highlightEventColorOpacity.setValue(19);

                setEventsTextColor(AgendaApp.appContext, Color.WHITE);

                setHighlightsTextColor(AgendaApp.appContext, Color.WHITE);

                Utils.setPreferenceColor(eventColor, Color.BLACK);
                Utils.setPreferenceColor(eventHighlightColor, Color.WHITE);

                EventBus.getDefault().post(new EventColorChanged(Color.BLACK));
                break;
            case "use_default_light_theme_colors":
                // Light preset: white events at opacity 38, white highlight at 93, black text for
                // both. White and 93 are also what the getters derive when reverse_theme is stored
                // true.
                setEventColor(AgendaApp.appContext, Color.WHITE);

                setEventHighlightColor(AgendaApp.appContext, Color.WHITE);

                eventColorOpacity.setValue(38);

                highlightEventColorOpacity.setValue(93);

                setEventsTextColor(AgendaApp.appContext, Color.BLACK);

                setHighlightsTextColor(AgendaApp.appContext, Color.BLACK);

                Utils.setPreferenceColor(eventColor, Color.WHITE);
                Utils.setPreferenceColor(eventHighlightColor, Color.WHITE);

                EventBus.getDefault().post(new EventColorChanged(Color.WHITE));
                break;
            case "event_color":
                // The dialog opens on the colour getEventColor resolves now. With alpha disabled
                // it offers no transparency; event transparency comes from the separate opacity
                // seek bar. The last argument is the dialog's tag in the activity's fragment
                // manager.
                new ColorPickerDialog()
                        .withTheme(R.style.ColorDialog_Dark)
                        .withTitle(AgendaApp.appContext.getString(R.string.event_color_title))
                        .withColor(getEventColor(AgendaApp.appContext))
                        .withAlphaEnabled(false)
                        .withListener((dialog, color) -> setEventColor(AgendaApp.appContext, color)).show(getActivity().getSupportFragmentManager(), "event_color");
                break;
            case "event_highlight_color":
                new ColorPickerDialog()
                        .withTheme(R.style.ColorDialog_Dark)
                        .withTitle(AgendaApp.appContext.getString(R.string.event_highlight_color_title))
                        .withColor(getEventHighlightColor(AgendaApp.appContext))
                        .withAlphaEnabled(false)
                        .withListener((dialog, color) -> setEventHighlightColor(AgendaApp.appContext, color)).show(getActivity().getSupportFragmentManager(), "event_highlight_color");
                break;
            case "events_text_color2":
                // Seeded from getEventsTextColor, so until a colour has been picked it starts at
                // the percent-derived gray. Picking stores events_text_color2 through
                // setEventsTextColor, which then overrides that gray.
                new ColorPickerDialog()
                        .withTheme(R.style.ColorDialog_Dark)
                        .withTitle(AgendaApp.appContext.getString(R.string.events_text_color_title))
                        .withColor(getEventsTextColor(AgendaApp.appContext))
                        .withAlphaEnabled(false)
                        .withListener((dialog, color) -> setEventsTextColor(AgendaApp.appContext, color)).show(getActivity().getSupportFragmentManager(), "events_text_color2");
                break;
            case "highlights_text_color2":
                new ColorPickerDialog()
                        .withTheme(R.style.ColorDialog_Dark)
                        .withTitle(AgendaApp.appContext.getString(R.string.highlights_text_color_title))
                        .withColor(getHighlightsTextColor(AgendaApp.appContext))
                        .withAlphaEnabled(false)
                        .withListener((dialog, color) -> setHighlightsTextColor(AgendaApp.appContext, color)).show(getActivity().getSupportFragmentManager(), "highlights_text_color2");
                break;
            case "reset_date_size":
                // Reset sizes are date 14, description 14, location 12 and time 8. Each branch
                // moves its seek bar, then posts that seek bar's event type with value filled in
                // by hand. The date reset matches the 14 that getEventDateSize falls back to.
                eventDateSize.setValue(14);
                EventDateSizeChanged dateSizeChanged = new EventDateSizeChanged();
                dateSizeChanged.value = 14;
                EventBus.getDefault().post(dateSizeChanged);
                break;
            case "reset_description_size":
                eventDescriptionSize.setValue(14);
                EventDescriptionSizeChanged descriptionSizeChanged = new EventDescriptionSizeChanged();
                descriptionSizeChanged.value = 14;
                EventBus.getDefault().post(descriptionSizeChanged);
                break;
            case "reset_location_size":
                eventLocationSize.setValue(12);
                EventLocationSizeChanged locationSizeChanged = new EventLocationSizeChanged();
                locationSizeChanged.value = 12;
                EventBus.getDefault().post(locationSizeChanged);
                break;
            case "reset_time_size":
                eventTimeSize.setValue(8);
                EventTimeSizeChanged timeSizeChanged = new EventTimeSizeChanged();
                timeSizeChanged.value = 8;
                EventBus.getDefault().post(timeSizeChanged);
                break;
            default:
                return false;
        }
        return true;
    }

}
