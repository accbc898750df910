/*
 * Provides the settings screen for the "appearance" preferences file, plus static getters that let
 * other code read the same keys with the same defaults. onCreate points the preference manager at
 * that file, inflates the XML and looks up each preference by key. It then registers this fragment
 * as the click and change listener. The handlers post EventBus events so subscribers elsewhere can
 * react, and they keep the two highlight switches exclusive by disabling each one while the other
 * is on. onResume re-derives enabled states and the colour swatch from the stored values.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.cynetor.agenda.free.R;
import com.cynetor.agenda.widget.CustomSeekBarPreference;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;

import org.greenrobot.eventbus.EventBus;

public class AppearanceSettingsFragment extends BasePreferenceFragment {

    public SwitchPreferenceCompat highlightTodayPref;
    public SwitchPreferenceCompat highlightRunningPref;
    public DropDownPreference layoutPref;
    public Preference listColorPref;
    public SwitchPreferenceCompat roundedCornersPref;
    public CustomSeekBarPreference paddingPref;
    public Preference defaultAppearancePref;

    /**
     * When layout_appearance has never been stored, the default comes from two older flags, and
     * compact_mode takes priority: if both flags are true, the result is layout_compact. Once
     * layout_appearance exists, the flags are ignored.
     */
    public static String getLayoutAppearance(Context context) {
        String defaultLayout;

        if (AgendaApp.getNamedPrefs(context, "appearance").getBoolean("compact_mode", false)) {
            defaultLayout = context.getString(R.string.layout_compact);
        } else if (AgendaApp.getNamedPrefs(context, "appearance").getBoolean("even_more_compact_mode", false)) {
            defaultLayout = context.getString(R.string.layout_super_compact);
        } else {
            defaultLayout = context.getString(R.string.layout_normal);
        }

        return AgendaApp.getNamedPrefs(context, "appearance")
                .getString("layout_appearance", defaultLayout);
    }

    /**
     * 0 is both the default when nothing is stored and the value the reset in onPreferenceClick
     * writes, so 0 means the default background.
     */
    public static int getListBackgroundColor(Context context) {
        return AgendaApp.getNamedPrefs(context, "appearance")
                .getInt("list_background_color", 0);
    }

    public static int getListBackgroundPadding(Context context) {
        return AgendaApp.getNamedPrefs(context, "appearance")
                .getInt("list_background_padding", 0);
    }

    /**
     * The default is true, so on a fresh install onResume disables the highlight-running switch.
     */
    public static boolean isHighlightTodayEvents(Context context) {
        return AgendaApp.getNamedPrefs(context, "appearance")
                .getBoolean("highlight_today_events", true);
    }

    public static boolean isListBackgroundRoundedCorners(Context context) {
        return AgendaApp.getNamedPrefs(context, "appearance")
                .getBoolean("list_background_rounded_corners", false);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before addPreferencesFromResource so the inflated preferences read and
        // persist into the same "appearance" file the static getters use.
        getPreferenceManager().setSharedPreferencesName("appearance");
        addPreferencesFromResource(R.xml.appearance);

        // The casts assume the XML declares these types, and a key missing from the XML would give
        // null and fail at the calls below.
        highlightTodayPref = (SwitchPreferenceCompat) findPreference("highlight_today_events");
        highlightRunningPref = (SwitchPreferenceCompat) findPreference("highlight_running_events");
        layoutPref = (DropDownPreference) findPreference("layout_appearance");
        listColorPref = findPreference("list_background_color");
        roundedCornersPref = (SwitchPreferenceCompat) findPreference("list_background_rounded_corners");
        paddingPref = (CustomSeekBarPreference) findPreference("list_background_padding");
        defaultAppearancePref = findPreference("default_list_background_appearance");

        AgendaApp.isEnabled();

        layoutPref.setIcon(R.drawable.ic_star);
        highlightRunningPref.setIcon(R.drawable.ic_star);
        roundedCornersPref.setIcon(R.drawable.ic_star);
        paddingPref.setIcon(R.drawable.ic_star);

        // These two keys are the ones handled by onPreferenceClick below; the five that follow are
        // handled by onPreferenceChange.
        listColorPref.setOnPreferenceClickListener(this);
        defaultAppearancePref.setOnPreferenceClickListener(this);

        highlightTodayPref.setOnPreferenceChangeListener(this);
        highlightRunningPref.setOnPreferenceChangeListener(this);
        layoutPref.setOnPreferenceChangeListener(this);
        roundedCornersPref.setOnPreferenceChangeListener(this);
        paddingPref.setOnPreferenceChangeListener(this);

        // ListPreference.setValue also persists the value, so a layout derived from the older
        // flags is written under layout_appearance and shown as selected.
        layoutPref.setValue(getLayoutAppearance(AgendaApp.appContext));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update depending preferences
        highlightTodayPref.setEnabled(!AgendaApp.getNamedPrefs(getActivity(),
                "appearance").getBoolean("highlight_running_events", false));
        // Both checks read the stored values directly, so the pair's state is correct even if it
        // changed while the screen was away.
        highlightRunningPref.setEnabled(!isHighlightTodayEvents(getActivity()));

        Utils.setPreferenceColor(listColorPref,
                getListBackgroundColor(AgendaApp.appContext));
    }

    /**
     * Writes the colour with apply, which is asynchronous, then updates the swatch and notifies
     * subscribers. Both the colour picker and the reset action go through here.
     */
    public final void saveListBackgroundColor(Context context, int color) {
        AgendaApp.getNamedPrefs(context, "appearance").edit()
                .putInt("list_background_color", color)
                .apply();

        Utils.setPreferenceColor(listColorPref, color);
        EventBus.getDefault().post(new ListBgColorChanged(color));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "highlight_today_events":
                Boolean enabled = (Boolean) newValue;
                EventBus.getDefault().post(new HighlightChanged(enabled));

                // If highlight-today is turned on, highlight-running is disabled, and vice versa
                // at the next case.
                highlightRunningPref.setEnabled(!enabled);
                return true;
            case "highlight_running_events":
                highlightTodayPref.setEnabled(!(Boolean) newValue);
                return true;
            case "layout_appearance":
                // String.valueOf forwards the selected entry value of the drop-down.
                EventBus.getDefault().post(new CompactModeChanged(String.valueOf(newValue)));
                return true;
            case "list_background_rounded_corners":
                EventBus.getDefault().post(new ListBgRoundedCornersChanged((Boolean) newValue));
                return true;
            case "list_background_padding":
                EventBus.getDefault().post(new ListBgPaddingChanged((int) newValue));
                return true;
            default: return false;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false for other keys leaves the click to default preference handling.
        switch (preference.getKey()) {
            case "default_list_background_appearance":
                // Restore the default list background
                saveListBackgroundColor(AgendaApp.appContext, 0);
                roundedCornersPref.setChecked(false);
                paddingPref.setValue(0);

                // Setting the preferences in code does not invoke onPreferenceChange, so the
                // matching events are posted here by hand.
                EventBus.getDefault().post(new ListBgRoundedCornersChanged(false));
                EventBus.getDefault().post(new ListBgPaddingChanged(0));
                return true;
            case "list_background_color":
                // The picker opens on the stored colour, with alpha allowed, and a chosen colour
                // is saved and broadcast through saveListBackgroundColor.
                ColorPickerDialog dialog = new ColorPickerDialog()
                        .withTheme(R.style.ColorDialog_Dark)
                        .withTitle(AgendaApp.appContext.getString(R.string.list_background_color_title))
                        .withColor(getListBackgroundColor(AgendaApp.appContext))
                        .withAlphaEnabled(true)
                        .withListener((pickerView, color) -> {
                            saveListBackgroundColor(AgendaApp.appContext, color);
                        });

                dialog.show(getActivity().getSupportFragmentManager(), "list_background_color");
                return true;
            default: return false;
        }
    }

}
