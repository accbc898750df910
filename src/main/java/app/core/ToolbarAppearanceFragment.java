/*
 * Edits the toolbar settings kept in the "toolbar_appearance" preferences file and posts an
 * EventBus event for each change. onCreate inflates the screen, caches each preference by key,
 * points change and click listeners at this fragment and registers it on the bus; onDestroy
 * unregisters it. onResume and the show_toolbar and show_weather cases keep dependent items
 * enabled only while their parent switches are on. The static getters read the same keys with
 * defaults, so code without the fragment sees the values the screen writes.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.preference.DropDownPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.cynetor.agenda.free.R;
import com.cynetor.agenda.providers.PrefsProvider;
import com.cynetor.agenda.widget.CustomSeekBarPreference;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolbarAppearanceFragment 
        extends BasePreferenceFragment {

    /**
     * Each field is filled once in onCreate from findPreference and then used by the listeners and
     * onResume; the casts there assume each key's preference has the declared class, otherwise a
     * ClassCastException is thrown.
     */
    public PreferenceScreen masterScreen;
    public SwitchPreferenceCompat showToolbar;
    public CustomSeekBarPreference toolbarOpacity;
    public Preference defaultToolbarOpacity;
    public CustomSeekBarPreference toolbarTitleSize;
    public Preference defaultToolbarTitleSize;
    public Preference useDefaultDarkThemeColors;
    public Preference useDefaultLightThemeColors;
    public Preference toolbarColor;
    public Preference toolbarTextIconsColor;
    public SwitchPreferenceCompat roundedCorners;
    public SwitchPreferenceCompat showWeather;
    public DropDownPreference temperatureType;
    public SwitchPreferenceCompat showCalendarIcon;
    public SwitchPreferenceCompat showCalendarAddEventIcon;
    public SwitchPreferenceCompat showWidgetSettingsIcon;
    public SwitchPreferenceCompat showWeatherIcon;
    public CustomSeekBarPreference weatherTextSize;
    public Preference resetWeatherTextSize;
    public DropDownPreference toolbarActions;
    public MultiSelectListPreference toolbarDateFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before addPreferencesFromResource so the inflated preferences load and persist
        // through the "toolbar_appearance" file, the same name the static getters read.
        getPreferenceManager().setSharedPreferencesName("toolbar_appearance");
        addPreferencesFromResource(R.xml.toolbar_appearance);

        // Paired with unregister in onDestroy, keeping onLocationPermissionGranted subscribed for
        // as long as the fragment exists.
        EventBus.getDefault().register(this);

        // findPreference returns null for a key absent from the inflated screen, and the later
        // setIcon and listener calls would then throw NullPointerException.
        masterScreen = (PreferenceScreen) findPreference("master");
        showToolbar = (SwitchPreferenceCompat) findPreference("show_toolbar");
        toolbarOpacity = (CustomSeekBarPreference) findPreference("toolbar_opacity");
        defaultToolbarOpacity = findPreference("default_toolbar_opacity");
        toolbarTitleSize = (CustomSeekBarPreference) findPreference("toolbar_title_size");
        defaultToolbarTitleSize = findPreference("default_toolbar_title_size");
        useDefaultDarkThemeColors = findPreference("use_default_dark_theme_colors");
        useDefaultLightThemeColors = findPreference("use_default_light_theme_colors");
        toolbarColor = findPreference("toolbar_color");
        toolbarTextIconsColor = findPreference("toolbar_text_icons_color2");
        roundedCorners = (SwitchPreferenceCompat) findPreference("rounded_corners");
        showWeather = (SwitchPreferenceCompat) findPreference("show_weather");
        temperatureType = (DropDownPreference) findPreference("temperature_type");
        showCalendarIcon = (SwitchPreferenceCompat) findPreference("show_calendar_icon");
        showCalendarAddEventIcon = (SwitchPreferenceCompat) findPreference("show_calendar_add_event_icon");
        showWidgetSettingsIcon = (SwitchPreferenceCompat) findPreference("show_widget_settings_icon");
        showWeatherIcon = (SwitchPreferenceCompat) findPreference("show_weather_icon");
        weatherTextSize = (CustomSeekBarPreference) findPreference("weather_text_size");
        resetWeatherTextSize = findPreference("reset_weather_text_size");
        toolbarActions = (DropDownPreference) findPreference("toolbar_actions");
        toolbarDateFormat = (MultiSelectListPreference) findPreference("toolbar_date_format");

        AgendaApp.isEnabled();
        // The star drawable goes on these items once here; toolbarColor and toolbarTextIconsColor
        // get it in onResume instead, on every resume.
        showToolbar.setIcon(R.drawable.ic_star);
        toolbarOpacity.setIcon(R.drawable.ic_star);
        defaultToolbarOpacity.setIcon(R.drawable.ic_star);
        toolbarTitleSize.setIcon(R.drawable.ic_star);
        defaultToolbarTitleSize.setIcon(R.drawable.ic_star);
        useDefaultDarkThemeColors.setIcon(R.drawable.ic_star);
        useDefaultLightThemeColors.setIcon(R.drawable.ic_star);
        roundedCorners.setIcon(R.drawable.ic_star);
        showWeather.setIcon(R.drawable.ic_star);
        temperatureType.setIcon(R.drawable.ic_star);
        showWeatherIcon.setIcon(R.drawable.ic_star);
        weatherTextSize.setIcon(R.drawable.ic_star);
        resetWeatherTextSize.setIcon(R.drawable.ic_star);
        weatherTextSize.setIcon(R.drawable.ic_star);

        // ListPreference.setValue also persists the value, so after the first visit the locale
        // default becomes the stored value and later locale changes no longer affect it.
        temperatureType.setValue(getTemperatureType(AgendaApp.appContext));

        // Same summary rule as the toolbar_date_format change case. An empty set shows
        // R.string.none; otherwise the labels of the stored codes are joined with ", ", so
        // {"a","b"} gives the show_date and show_weekday strings.
        if (toolbarDateFormat.getValues().isEmpty()) {
            toolbarDateFormat.setSummary(R.string.none);
        } else {
            toolbarDateFormat.setSummary(AppUtils.join(getDateFormatLabels(toolbarDateFormat.getValues()), ", "));
        }

        // Only these nine items report through onPreferenceChange; toolbarActions and the three
        // seek bars are not registered here.
        showToolbar.setOnPreferenceChangeListener(this);
        roundedCorners.setOnPreferenceChangeListener(this);
        showWeather.setOnPreferenceChangeListener(this);
        temperatureType.setOnPreferenceChangeListener(this);
        showCalendarIcon.setOnPreferenceChangeListener(this);
        showCalendarAddEventIcon.setOnPreferenceChangeListener(this);
        showWidgetSettingsIcon.setOnPreferenceChangeListener(this);
        showWeatherIcon.setOnPreferenceChangeListener(this);
        toolbarDateFormat.setOnPreferenceChangeListener(this);

        // Clicks go to onPreferenceClick. weatherTextSize has no case there, so its clicks return
        // false and the preference's default click handling continues.
        defaultToolbarOpacity.setOnPreferenceClickListener(this);
        defaultToolbarTitleSize.setOnPreferenceClickListener(this);
        useDefaultDarkThemeColors.setOnPreferenceClickListener(this);
        useDefaultLightThemeColors.setOnPreferenceClickListener(this);
        toolbarColor.setOnPreferenceClickListener(this);
        toolbarTextIconsColor.setOnPreferenceClickListener(this);
        weatherTextSize.setOnPreferenceClickListener(this);
        resetWeatherTextSize.setOnPreferenceClickListener(this);

        // The seek bars are handed fresh event objects through setChangeEvent rather than a change
        // listener.
        toolbarOpacity.setChangeEvent(new ToolbarOpacityChanged());
        toolbarTitleSize.setChangeEvent(new ToolbarTitleSizeChanged());
        weatherTextSize.setChangeEvent(new ToolbarWeatherTextSizeChanged());

        // Weather options are removed for these availability results
        int googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AgendaApp.appContext);
        // Results 1, 3 and 9 remove the weather switch and temperature type from the master
        // screen, and the findPreference check skips removal when show_weather is no longer on it.
        // Other non-zero results keep the options, and result 2 is dealt with when the switch is
        // turned on. The removed items stay referenced by their fields, so later calls on them
        // still work.
        if (googlePlayServicesAvailable != 0
                && (googlePlayServicesAvailable == 1 || googlePlayServicesAvailable == 3
                || googlePlayServicesAvailable == 9)
                && masterScreen.findPreference("show_weather") != null) {
            masterScreen.removePreference(showWeather);
            masterScreen.removePreference(temperatureType);
        }

    }

    @Override
    public void onDestroy() {
        // Balances the register call in onCreate before the superclass teardown runs.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread. Once location permission is granted this
     * re-announces weather as on, since the show_weather case already stored true when it asked
     * for the permission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLocationPermissionGranted(LocationPermissionGranted event) {
        getActivity();
        AgendaApp.isEnabled();
        EventBus.getDefault().post(new ShowWeatherChanged(true));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every toolbar-dependent item follows show_toolbar, and weather-dependent items need both
        // switches; for example, toolbar on with weather off disables resetWeatherTextSize.
        toolbarOpacity.setEnabled(showToolbar.isChecked());
        defaultToolbarOpacity.setEnabled(showToolbar.isChecked());
        toolbarTitleSize.setEnabled(showToolbar.isChecked());
        useDefaultDarkThemeColors.setEnabled(showToolbar.isChecked());
        useDefaultLightThemeColors.setEnabled(showToolbar.isChecked());
        defaultToolbarTitleSize.setEnabled(showToolbar.isChecked());
        roundedCorners.setEnabled(showToolbar.isChecked());
        showWeather.setEnabled(showToolbar.isChecked());
        resetWeatherTextSize.setEnabled(showToolbar.isChecked() && showWeather.isChecked());

        // If weather is stored as on but fine location is not granted, the switch is unchecked.
        // setChecked persists false, so isShowWeather callers see it off too, but no
        // ShowWeatherChanged event is posted for this.
        if (isShowWeather(AgendaApp.appContext)) {
            boolean hasLocationPermission = (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED);
            if (!hasLocationPermission) {
                showWeather.setChecked(false);
                getActivity();
            }
        }
        // Computed after the permission check, so these three follow a switch it has just
        // unchecked.
        temperatureType.setEnabled(showToolbar.isChecked() && showWeather.isChecked());
        showWeatherIcon.setEnabled(showToolbar.isChecked() && showWeather.isChecked());
        weatherTextSize.setEnabled(showToolbar.isChecked() && showWeather.isChecked());

        showCalendarIcon.setEnabled(showToolbar.isChecked());
        showCalendarAddEventIcon.setEnabled(showToolbar.isChecked());
        showWidgetSettingsIcon.setEnabled(showToolbar.isChecked());
        toolbarActions.setEnabled(showToolbar.isChecked());
        toolbarColor.setEnabled(showToolbar.isChecked());
        toolbarTextIconsColor.setEnabled(showToolbar.isChecked());

        toolbarColor.setIcon(R.drawable.ic_star);
        toolbarTextIconsColor.setIcon(R.drawable.ic_star);
    }

    /**
     * Writes the colour under the same key the toolbarColor preference uses and refreshes that
     * item's display. apply() updates the in-memory value at once and writes the file in the
     * background.
     */
    public final void setToolbarColor(Context context, int color) {
        AgendaApp.getNamedPrefs(context, "toolbar_appearance").edit().putInt("toolbar_color", color).apply();
        Utils.setPreferenceColor(toolbarColor, color);
    }

    /**
     * Same pattern as setToolbarColor, for the toolbar_text_icons_color2 key and its preference.
     */
    public final void setToolbarTextIconsColor(Context context, int textIconsColor) {
        AgendaApp.getNamedPrefs(context, "toolbar_appearance").edit().putInt("toolbar_text_icons_color2", textIconsColor).apply();
        Utils.setPreferenceColor(toolbarTextIconsColor, textIconsColor);
    }

    public static int getToolbarColor(Context context) {
        SharedPreferences appearancePrefs = AgendaApp.getNamedPrefs(context, "appearance");

        // -4125 only marks that no reverse_theme entry exists. The default becomes white for a
        // stored true, black for a stored false, and black when the key is absent. A stored
        // toolbar_color wins over all of these; for example, reverse_theme true with no colour
        // stored gives Color.WHITE.
        int defaultColor = -4125;
        // Presence is checked on AgendaApp's "appearance" prefs, while the value is read through
        // PrefsProvider under the same name.
        if (appearancePrefs.getAll().containsKey("reverse_theme")) {
            boolean reverseTheme = PrefsProvider.getNamedPrefs(context, "appearance")
                    .getBoolean("reverse_theme", false);
            defaultColor = reverseTheme ? Color.WHITE : Color.BLACK;
        }
        if (defaultColor == -4125) {
            defaultColor = Color.BLACK;
        }

        SharedPreferences prefs = PrefsProvider.getNamedPrefs(context, "toolbar_appearance");
        return prefs.getInt("toolbar_color", defaultColor);
    }

    /**
     * A stored toolbar_text_icons_color2 wins. Otherwise the default is an opaque grey whose R, G
     * and B all come from toAlpha of the "toolbar_text_icons_color" percentage.
     */
    public static int getToolbarTextIconsColor(Context context) {
        // prefs comes from the caller's context, while the percentage and the toolbar colour are
        // read through AgendaApp.appContext.
        SharedPreferences prefs = AgendaApp.getNamedPrefs(context, "toolbar_appearance");
        Context appContext = AgendaApp.appContext;
        SharedPreferences appPrefs = AgendaApp.getNamedPrefs(appContext, "toolbar_appearance");

        // The default grey level comes from "toolbar_text_icons_color", itself defaulting by toolbar colour
        float fullAlpha = AppUtils.toAlpha(100);
        int alphaPercentage = 100;
        // The toolbar colour's own alpha is overwritten, so only its RGB decides. The match needs
        // RGB 0,0,0, and toAlpha(100) must give 255 after the int cast. setAlphaComponent rejects
        // alpha values outside 0 to 255.
        int color = ColorUtils.setAlphaComponent(getToolbarColor(appContext), (int) fullAlpha);
        // A black toolbar defaults the percentage to 100, any other colour to 0.
        if (color != Color.BLACK) {
            alphaPercentage = 0;
        }

        // The int cast truncates toAlpha's float before it becomes the grey level used for R, G
        // and B alike.
        int alpha = (int) AppUtils.toAlpha(appPrefs.getInt("toolbar_text_icons_color", alphaPercentage));
        int textIconsColor = prefs.getInt("toolbar_text_icons_color2", Color.argb(255, alpha, alpha, alpha));

        return textIconsColor;
    }

    /**
     * The default depends on the exact Locale.toString() form, compared ignoring case. "en_US"
     * gives "f"; "en_GB", "fr_FR" or a variant like "en_US_POSIX" give "c". A stored value always
     * wins.
     */
    public static String getTemperatureType(Context context) {
        SharedPreferences prefs = AgendaApp.getNamedPrefs(context, "toolbar_appearance");
        // Only the five listed forms choose "f"; any other default locale, including plain "en"
        // with no country, chooses "c".
        String locale = Locale.getDefault().toString();
        boolean isListedLocale = locale.equalsIgnoreCase("en_BS")
                || locale.equalsIgnoreCase("en_BZ")
                || locale.equalsIgnoreCase("en_KY")
                || locale.equalsIgnoreCase("en_PW")
                || locale.equalsIgnoreCase("en_US");
        return prefs.getString("temperature_type", isListedLocale ? "f" : "c");
    }

    public static String getToolbarActions(Context context) {
        SharedPreferences prefs = AgendaApp.getNamedPrefs(context, "toolbar_appearance");
        // Defaults to "a" until the toolbarActions dropdown stores a value under toolbar_actions.
        return prefs.getString("toolbar_actions", "a");
    }

    public static int getToolbarOpacity(Context context) {
        SharedPreferences prefs = AgendaApp.getNamedPrefs(context, "toolbar_appearance");
        // 19 matches the value the default_toolbar_opacity click writes back, so a reset and a
        // never-set opacity agree.
        return prefs.getInt("toolbar_opacity", 19);
    }

    /**
     * 12 must stay equal to the value reset_weather_text_size passes to setValue.
     */
    public static int getWeatherTextSize(Context context) {
        SharedPreferences prefs = AgendaApp.getNamedPrefs(context, "toolbar_appearance");
        return prefs.getInt("weather_text_size", 12);
    }

    /**
     * Each of these readers returns its key's default only until the matching switch stores a
     * value. rounded_corners and show_weather default to off; the toolbar and icon switches
     * default to on.
     */
    public static boolean isRoundedCorners(Context context) {
        SharedPreferences prefs = AgendaApp.getNamedPrefs(context, "toolbar_appearance");
        return prefs.getBoolean("rounded_corners", false);
    }

    public static boolean isShowCalendarAddEventIcon(Context context) {
        SharedPreferences prefs = AgendaApp.getNamedPrefs(context, "toolbar_appearance");
        return prefs.getBoolean("show_calendar_add_event_icon", true);
    }

    public static boolean isShowCalendarIcon(Context context) {
        SharedPreferences prefs = AgendaApp.getNamedPrefs(context, "toolbar_appearance");
        return prefs.getBoolean("show_calendar_icon", true);
    }

    public static boolean isShowToolbar(Context context) {
        SharedPreferences prefs = AgendaApp.getNamedPrefs(context, "toolbar_appearance");
        return prefs.getBoolean("show_toolbar", true);
    }

    public static boolean isShowWeather(Context context) {
        SharedPreferences prefs = AgendaApp.getNamedPrefs(context, "toolbar_appearance");
        // Off by default, so onResume's permission check only comes into play once weather has
        // been stored as on.
        return prefs.getBoolean("show_weather", false);
    }

    public static boolean isShowWeatherIcon(Context context) {
        SharedPreferences prefs = AgendaApp.getNamedPrefs(context, "toolbar_appearance");
        return prefs.getBoolean("show_weather_icon", true);
    }

    public static boolean isShowWidgetSettingsIcon(Context context) {
        SharedPreferences prefs = AgendaApp.getNamedPrefs(context, "toolbar_appearance");
        return prefs.getBoolean("show_widget_settings_icon", true);
    }

    public static Set<String> getToolbarDateFormat(Context context) {
        SharedPreferences prefs = AgendaApp.getNamedPrefs(context, "toolbar_appearance");
        // A new default set is built from resources on every call and used only when nothing is
        // stored. A stored set comes straight from SharedPreferences, whose returned sets callers
        // must not modify.
        Set<String> valuesSet = new HashSet<>(Arrays.asList(AgendaApp.appContext
                .getResources().getStringArray(R.array.toolbar_date_format_default_values)));
        return prefs.getStringSet("toolbar_date_format", valuesSet);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the preference store newValue; keys without a case fall through to
        // false, which leaves the stored value unchanged.
        switch (preference.getKey()) {
            case "show_toolbar":
                // The event goes out before any enable state changes. Turning the toolbar off also
                // unchecks show_weather; setChecked stores false without calling this listener, so
                // no ShowWeatherChanged follows.
                EventBus.getDefault().post(new ShowToolbarChanged());
                Boolean enableShowToolbar = (Boolean) newValue;
                if (!enableShowToolbar) {
                    if (isShowWeather(AgendaApp.appContext)) {
                        showWeather.setChecked(false);
                    }
                }

                toolbarOpacity.setEnabled(enableShowToolbar);
                defaultToolbarOpacity.setEnabled(enableShowToolbar);
                toolbarTitleSize.setEnabled(enableShowToolbar);
                useDefaultDarkThemeColors.setEnabled(enableShowToolbar);
                useDefaultLightThemeColors.setEnabled(enableShowToolbar);
                defaultToolbarTitleSize.setEnabled(enableShowToolbar);
                roundedCorners.setEnabled(enableShowToolbar);
                showWeather.setEnabled(enableShowToolbar);
                temperatureType.setEnabled(enableShowToolbar && showWeather.isChecked());
                showCalendarIcon.setEnabled(enableShowToolbar);
                showCalendarAddEventIcon.setEnabled(enableShowToolbar);
                showWidgetSettingsIcon.setEnabled(enableShowToolbar);
                toolbarActions.setEnabled(enableShowToolbar);
                toolbarColor.setEnabled(enableShowToolbar);
                toolbarTextIconsColor.setEnabled(enableShowToolbar);

                return true;

            case "rounded_corners":
                Boolean roundedCornersEnabled = (Boolean) newValue;
                EventBus.getDefault().post(new ToolbarRoundedCornersChanged(roundedCornersEnabled));
                return true;

            case "show_weather":
                Boolean enableShowWeather = (Boolean) newValue;
                // Turning weather on with result 2 opens the Play services error dialog using
                // request code 4126. Any other result requests fine location with code 4125 when
                // it is missing. Either way true is returned and the switch stores on. onResume
                // unchecks it later if permission is still missing, and
                // onLocationPermissionGranted re-announces it once granted.
                if (enableShowWeather) {
                    int googlePlayServicesAvailable = GoogleApiAvailability.getInstance()
                            .isGooglePlayServicesAvailable(AgendaApp.appContext);
                    if (googlePlayServicesAvailable == 2) {
                        GoogleApiAvailability.getInstance().showErrorDialogFragment(getActivity(), 2,
                                4126, (DialogInterface.OnCancelListener) null);
                    } else {
                        Activity activity = getActivity();
                        boolean hasLocationPermission = (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED);
                        if (!hasLocationPermission) {
                            String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION };
                            ActivityCompat.requestPermissions(activity, permissions, 4125);
                        }
                        getActivity();
                    }
                } else {
                    getActivity();
                    AgendaApp.isEnabled();
                }
                // Dependents follow the new value alone: show_weather can only change while it is
                // enabled, and onResume and the show_toolbar case disable it whenever the toolbar
                // is off.
                temperatureType.setEnabled(enableShowWeather);
                showWeatherIcon.setEnabled(enableShowWeather);
                weatherTextSize.setEnabled(enableShowWeather);
                resetWeatherTextSize.setEnabled(enableShowWeather);
                // Posted with the requested value even while the error dialog or permission
                // request is still pending.
                EventBus.getDefault().post(new ShowWeatherChanged(enableShowWeather));
                return true;

            case "temperature_type":
                EventBus.getDefault().post(new TemperatureTypeChanged((String) newValue));
                return true;

            case "show_widget_settings_icon":
                EventBus.getDefault().post(new ShowWidgetSettingsIconChanged((boolean) newValue));
                return true;

            case "show_calendar_icon":
                EventBus.getDefault().post(new ShowCalendarIconChanged((boolean) newValue));
                return true;

            case "show_calendar_add_event_icon":
                EventBus.getDefault().post(new ShowAddEventIconChanged((boolean) newValue));
                return true;

            case "show_weather_icon":
                EventBus.getDefault().post(new ShowWeatherIconChanged((boolean) newValue));
                return true;

            case "toolbar_date_format":
                // MultiSelectListPreference passes its new Set<String>; an empty set means every
                // option was cleared, and the summary then shows R.string.none.
                Set<String> checkedValues = (Set<String>) newValue;

                if (checkedValues.isEmpty()) {
                    toolbarDateFormat.setSummary(R.string.none);
                } else {
                    toolbarDateFormat.setSummary(AppUtils.join(getDateFormatLabels(checkedValues), ", "));
                }

                // Posted before this method returns true, so the new set is not yet stored when
                // post is called.
                EventBus.getDefault().post(new StringSetHolder(checkedValues));
                return true;
        }

        return false;
    }

    /**
     * Maps each code from a to e to its label string and skips unknown codes, so {"b","e","x"}
     * yields two labels. Output order follows the given set's iteration order, not a to e.
     */
    public final List<String> getDateFormatLabels(Set<String> codes) {
        List<String> arrayList = new ArrayList<>();

        for (String code : codes) {
            switch (code) {
                case "a":
                    arrayList.add(AgendaApp.appContext.getString(R.string.show_date));
                    break;
                case "b":
                    arrayList.add(AgendaApp.appContext.getString(R.string.show_weekday));
                    break;
                case "c":
                    arrayList.add(AgendaApp.appContext.getString(R.string.abbreviate_month));
                    break;
                case "d":
                    arrayList.add(AgendaApp.appContext.getString(R.string.abbreviate_weekday));
                    break;
                case "e":
                    arrayList.add(AgendaApp.appContext.getString(R.string.show_week_number));
                    break;
            }
        }

        return arrayList;
    }

    /**
     * Keys without a case return false. Opacity and title size post their change events next to
     * setValue; the weather size reset uses setValue only.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "default_toolbar_opacity":
                // 19 must match both getToolbarOpacity's default and the event value set just
                // below, because the event is built and filled here rather than by the seek bar.
                toolbarOpacity.setValue(19);
                ToolbarOpacityChanged toolbarOpacityChanged = new ToolbarOpacityChanged();
                toolbarOpacityChanged.value = 19;
                EventBus.getDefault().post(toolbarOpacityChanged);
                return true;

            case "default_toolbar_title_size":
                // 20 is written both to the seek bar and to the event, and the two must stay
                // equal.
                toolbarTitleSize.setValue(20);
                ToolbarTitleSizeChanged toolbarTitleSizeChanged = new ToolbarTitleSizeChanged();
                toolbarTitleSizeChanged.value = 20;
                EventBus.getDefault().post(toolbarTitleSizeChanged);
                return true;

            case "use_default_dark_theme_colors":
                // Dark preset: a black toolbar and white text, each stored through the setters,
                // which also refresh the colour swatches. Only the toolbar colour is posted, as an
                // IndexHolder; no TextIconsColorChanged goes out here, and the light preset below
                // mirrors this.
                setToolbarColor(AgendaApp.appContext, Color.BLACK);
                setToolbarTextIconsColor(AgendaApp.appContext, Color.WHITE);
                EventBus.getDefault().post(new IndexHolder(Color.BLACK));
                return true;

            case "use_default_light_theme_colors":
                setToolbarColor(AgendaApp.appContext, Color.WHITE);
                setToolbarTextIconsColor(AgendaApp.appContext, Color.BLACK);
                EventBus.getDefault().post(new IndexHolder(Color.WHITE));
                return true;

            case "toolbar_color": {
                // The picker opens on the current toolbar colour with alpha editing off. Its
                // listener stores the chosen colour and posts an IndexHolder, as the presets do.
                // getActivity() must be non-null when the item is clicked.
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog()
                        .withTheme(R.style.ColorDialog_Dark)
                        .withTitle(AgendaApp.appContext.getString(R.string.toolbar_color_title))
                        .withColor(getToolbarColor(AgendaApp.appContext))
                        .withAlphaEnabled(false)
                        .withListener((dialog, color) -> {
                            setToolbarColor(AgendaApp.appContext, color);
                            EventBus.getDefault().post(new IndexHolder(color));
                        });

                colorPickerDialog.show(getActivity().getSupportFragmentManager(), "toolbar_color");
                return true;
            }

            // Mirrors the toolbar colour picker but posts TextIconsColorChanged. It seeds the
            // picker from getToolbarTextIconsColor, so a colour never chosen starts at the derived
            // grey.
            case "toolbar_text_icons_color2": {
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog()
                        .withTheme(R.style.ColorDialog_Dark)
                        .withTitle(AgendaApp.appContext.getString(R.string.toolbar_text_icons_color_title))
                        .withColor(getToolbarTextIconsColor(AgendaApp.appContext))
                        .withAlphaEnabled(false)
                        .withListener((dialog, color) -> {
                            setToolbarTextIconsColor(AgendaApp.appContext, color);

                            EventBus.getDefault().post(new TextIconsColorChanged(color));
                        });

                colorPickerDialog.show(getActivity().getSupportFragmentManager(), "toolbar_text_icons_color2");
                return true;
            }

            case "reset_weather_text_size":
                weatherTextSize.setValue(12);
                return true;
        }
        return false;
    }

}
