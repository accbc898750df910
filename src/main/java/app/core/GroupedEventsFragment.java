/*
 * Settings screen for grouped events, backed by its own shared preferences file named
 * grouped_events. Static getters read the same file with fixed defaults so other code can use the
 * settings without this screen. Switch changes are handled in onPreferenceChange, colour entries
 * open a picker in onPreferenceClick that saves the colour itself, and the seek bars report
 * through their own change-event objects. Changes are announced on the default EventBus, and the
 * grouping switch enables or disables the dependent entries both on resume and on each toggle.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.cynetor.agenda.free.R;
import com.cynetor.agenda.widget.CustomSeekBarPreference;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;

import org.greenrobot.eventbus.EventBus;

public class GroupedEventsFragment extends BasePreferenceFragment {

    public SwitchPreferenceCompat groupEventsPref;
    public SwitchPreferenceCompat roundedCornersPref;
    public Preference backgroundColorPref;
    public Preference headerTitleColorPref;
    public CustomSeekBarPreference headerOpacityPref;
    public CustomSeekBarPreference headerSpacingPref;
    public CustomSeekBarPreference headerTextSizePref;
    public Preference resetTextSizePref;

    /**
     * Each getter reads the grouped_events file that onCreate assigns to this screen, so the keys
     * and defaults here must match the preference XML.
     */
    public static int getHeaderSpacing(Context context) {
        return AgendaApp.getNamedPrefs(context, "grouped_events").getInt("header_spacing", 0);
    }

    public static int getBackgroundColor(Context context) {
        return AgendaApp.getNamedPrefs(context, "grouped_events").getInt("background_color", Color.WHITE);
    }

    public static int getHeaderOpacity(Context context) {
        return AgendaApp.getNamedPrefs(context, "grouped_events").getInt("header_opacity", 0);
    }

    /**
     * The default colour is built from the older grey-level key header_title_text_color (default
     * 100): that level, passed through Preconditions.clampChannel, fills all three RGB channels of
     * an opaque grey. A stored 100 gives argb(255, 100, 100, 100). Once the picker has saved
     * header_title_text_color2, that value wins.
     */
    public static int getHeaderTitleTextColor(Context context) {
        int defaultColor = (int) Preconditions.clampChannel(AgendaApp.getNamedPrefs(context, "grouped_events").getInt("header_title_text_color", 100));
        return AgendaApp.getNamedPrefs(context, "grouped_events").getInt("header_title_text_color2", Color.argb(255, defaultColor, defaultColor, defaultColor));
    }

    /**
     * The default of 14 matches the value restored by the reset_text_size entry.
     */
    public static int getHeaderTitleTextSize(Context context) {
        return AgendaApp.getNamedPrefs(context, "grouped_events").getInt("header_title_text_size", 14);
    }

    public static boolean isGroupingEnabled(Context context) {
        return AgendaApp.getNamedPrefs(context, "grouped_events").getBoolean("group_events", false);
    }

    public static boolean isRoundedCorners(Context context) {
        return AgendaApp.getNamedPrefs(context, "grouped_events").getBoolean("rounded_corners", false);
    }

    /**
     * setSharedPreferencesName must run before addPreferencesFromResource, so the inflated
     * preferences read and write grouped_events, the file the static getters use. All
     * findPreference lookups below rely on the inflated XML.
     */
    @Override

    @SuppressLint("StaticFieldLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep these settings in their own shared preferences file
        getPreferenceManager().setSharedPreferencesName("grouped_events");
        addPreferencesFromResource(R.xml.grouped_events);

        // Each cast must match the type declared in the XML, and each key must exist, or the calls
        // that follow fail.
        groupEventsPref = (SwitchPreferenceCompat) findPreference("group_events");
        roundedCornersPref = (SwitchPreferenceCompat) findPreference("rounded_corners");
        backgroundColorPref = findPreference("background_color");
        headerOpacityPref = (CustomSeekBarPreference) findPreference("header_opacity");
        headerTitleColorPref = findPreference("header_title_text_color2");
        headerTextSizePref = (CustomSeekBarPreference) findPreference("header_title_text_size");
        resetTextSizePref = findPreference("reset_text_size");
        headerSpacingPref = (CustomSeekBarPreference) findPreference("header_spacing");

        AgendaApp.isEnabled();
        groupEventsPref.setIcon(R.drawable.ic_star);
        roundedCornersPref.setIcon(R.drawable.ic_star);
        headerOpacityPref.setIcon(R.drawable.ic_star);
        headerTextSizePref.setIcon(R.drawable.ic_star);
        resetTextSizePref.setIcon(R.drawable.ic_star);
        headerSpacingPref.setIcon(R.drawable.ic_star);

        // The seek bars are set from the stored values so they open at the saved positions.
        headerOpacityPref.setValue(getHeaderOpacity(AgendaApp.appContext));
        headerTextSizePref.setValue(getHeaderTitleTextSize(AgendaApp.appContext));

        // The keys registered here are matched by the case labels in the two listener methods below.
        // A key with no case returns false.
        groupEventsPref.setOnPreferenceChangeListener(this);
        roundedCornersPref.setOnPreferenceChangeListener(this);
        backgroundColorPref.setOnPreferenceChangeListener(this);
        headerOpacityPref.setOnPreferenceChangeListener(this);
        headerTextSizePref.setOnPreferenceChangeListener(this);

        backgroundColorPref.setOnPreferenceClickListener(this);
        resetTextSizePref.setOnPreferenceClickListener(this);
        headerTitleColorPref.setOnPreferenceClickListener(this);
        // Opacity, text size and spacing report through their own listener objects rather than the
        // onPreferenceChange and onPreferenceClick methods.
        headerOpacityPref.setChangeEvent(new HeaderOpacityChanged());
        headerTextSizePref.setChangeEvent(new HeaderTitleTextSizeChanged());
        headerSpacingPref.setChangeEvent(new HeaderSpacingChanged());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Dependent entries follow the saved grouping flag each time the screen resumes. This is
        // the same set that onPreferenceChange toggles.
        boolean isGroupingEnabled = isGroupingEnabled(AgendaApp.appContext);
        roundedCornersPref.setEnabled(isGroupingEnabled);
        backgroundColorPref.setEnabled(isGroupingEnabled);
        headerOpacityPref.setEnabled(isGroupingEnabled);
        headerTitleColorPref.setEnabled(isGroupingEnabled);
        headerTextSizePref.setEnabled(isGroupingEnabled);

        backgroundColorPref.setIcon(R.drawable.ic_star);
        headerTitleColorPref.setIcon(R.drawable.ic_star);
    }

    /**
     * Returning true lets the preference save the new value; false rejects it. For group_events
     * the new value is used directly because it has not been saved yet. Turning the switch on
     * gives true, enables the five dependent entries and posts GroupEventsChanged.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "group_events":
                boolean isGroupingEnabled = (boolean) newValue;
                roundedCornersPref.setEnabled(isGroupingEnabled);
                backgroundColorPref.setEnabled(isGroupingEnabled);
                headerOpacityPref.setEnabled(isGroupingEnabled);
                headerTitleColorPref.setEnabled(isGroupingEnabled);
                headerTextSizePref.setEnabled(isGroupingEnabled);

                EventBus.getDefault().post(new GroupEventsChanged());
                return true;

            case "rounded_corners":
                // Only an event is posted; readers pick up the new flag through isRoundedCorners.
                EventBus.getDefault().post(new Marker());
                return true;

            // Accepted with no further work, because the colour picker saves background_color
            // itself.
            case "background_color":
                return true;

        }

        return false;
    }

    /**
     * Each picker opens seeded with the stored colour, with alpha turned off. Its listener saves
     * the chosen colour with apply(), which writes asynchronously, then updates the swatch on the
     * entry and posts an event carrying the colour. getActivity() must be non-null when the entry
     * is clicked.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "background_color":
                new ColorPickerDialog().withTheme(R.style.ColorDialog_Dark)
                        .withTitle(AgendaApp.appContext.getString(R.string.toolbar_color_title))
                        .withColor(getBackgroundColor(AgendaApp.appContext))
                        .withAlphaEnabled(false)
                        .withListener((dialog, color) -> {
                            AgendaApp.getNamedPrefs(AgendaApp.appContext, "grouped_events").edit().putInt("background_color", color).apply();
                            Utils.setPreferenceColor(backgroundColorPref, color);
                            EventBus.getDefault().post(new HeaderBackgroundColorChanged(color));
                        })
                        .show(getActivity().getSupportFragmentManager(), "background_color");
                return true;
            case "reset_text_size":
                // Restores the same default of 14 that getHeaderTitleTextSize falls back to.
                headerTextSizePref.setValue(14);
                return true;
            case "header_title_text_color2":
                new ColorPickerDialog().withTheme(R.style.ColorDialog_Dark)
                        .withTitle(AgendaApp.appContext.getString(R.string.header_title_text_color))
                        .withColor(getHeaderTitleTextColor(AgendaApp.appContext))
                        .withAlphaEnabled(false)
                        .withListener((dialog, color) -> {
                            // Saving under the "2" key makes this colour take precedence over the
                            // grey-level default in getHeaderTitleTextColor.
                            AgendaApp.getNamedPrefs(AgendaApp.appContext, "grouped_events").edit().putInt("header_title_text_color2", color).apply();
                            Utils.setPreferenceColor(headerTitleColorPref, color);
                            EventBus.getDefault().post(new HeaderTitleTextColorChanged(color));
                        })
                        .show(getActivity().getSupportFragmentManager(), "header_title_text_color2");
                return true;
            default:
                return false;
        }
    }

}
