/*
 * Drives the Options settings screen under Robolectric, tab by tab. Each test checks that a
 * preference change lands in its named SharedPreferences store and redraws the preview views the
 * activity exposes. open() grants permissions, sets up the activity, records its controller and
 * drains the main looper; tearDown later winds every recorded controller down. Helpers select a
 * tab before fetching its fragment and mimic user picks, clicks and seek-bar drags. Further tests
 * cover permission requests, the welcome dialog, store-listing intents and a weather readout fed
 * from system properties.
 */
package com.cynetor.agenda.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

import app.core.AgendaApp;
import app.core.AppUtils;
import app.core.AppearanceSettingsFragment;
import app.core.EventsAppearanceFragment;
import app.core.RateAppActivity;
import app.core.ToolbarAppearanceFragment;
import app.core.WelcomeDialog;

import com.cynetor.agenda.free.R;

import host.calendar.CalendarProviderStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    private static final String CAL = Manifest.permission.READ_CALENDAR;
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller open() creates goes here, so tearDown can close each one, including screens
     * opened more than once in a test.
     */
    private final List<ActivityController<Options>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // The weather readings come from these system properties, which outlast a test unless
        // cleared.
        System.clearProperty("agenda.weather.celsius");
        System.clearProperty("agenda.weather.conditions");
        // Paused and destroyed so that no screen or page stays registered on the bus, and the
        // bus's main-thread queue is drained: a post left queued would block the next test's.
        for (ActivityController<Options> c : opened) {
            c.pause().stop().destroy();
        }
        idle();
    }

    private Options open(String... grants) {
        // Grants add up on the application; calling with no arguments grants nothing new.
        shadowOf(app).grantPermissions(grants);
        // setup() runs create, start, post-create, resume and visible in order.
        ActivityController<Options> c = Robolectric.buildActivity(Options.class).setup();
        opened.add(c);
        // Drained so that work posted during start-up, such as filling the preview and showing
        // dialogs, has run before the test looks.
        idle();
        return c.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends PreferenceFragmentCompat> T page(Options o, int i) {
        // The tab is selected and the looper run first, because a page's fragment exists only once
        // the pager has shown it.
        o.tabLayout.getTabAt(i).select();
        idle();
        // Page fragments are looked up by the tag "f" followed by their index.
        return (T) o.getSupportFragmentManager().findFragmentByTag("f" + i);
    }

    private static <T extends Preference> T row(Options o, int page, String key) {
        return page(o, page).findPreference(key);
    }

    private static void choose(ListPreference p, String value) {
        // Mirrors a user's pick: the value is stored only if the change listener accepts it.
        if (p.callChangeListener(value)) {
            p.setValue(value);
        }
        idle();
    }

    private static void click(Preference p) {
        // performClick toggles a switch or opens a dialog and fires the listeners as a tap would.
        p.performClick();
        idle();
    }

    private SharedPreferences store(String name) {
        // Mode 0 is private mode, which opens the same named file the screen writes to.
        return app.getSharedPreferences(name, 0);
    }

    private static int drawableRes(ImageView v) {
        // Robolectric records the resource id each drawable was loaded from, so the chosen shape
        // can be checked.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static EditText editText(View v) {
        // Searches the view tree depth first; for a leaf view the loop body never runs.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        // A view with no matching child returns itself if it is an EditText, or null so that the
        // caller keeps looking.
        return v instanceof EditText ? (EditText) v : null;
    }

    @Test
    public void opensWithPreviewFilledAndEachTabShowsItsPage() throws Exception {
        // The stub provider supplies one event in calendar 1 for the preview.
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        CalendarProviderStub.loadEvents(app.getContentResolver(),
                new StringReader("Dentist|2026-12-16T10:00|2026-12-16T11:00|false|#FF2196F3||1"));
        Options o = open(CAL);

        // The preview's date follows the app's own format for the current time and is not blank.
        assertEquals(AppUtils.formatDate(System.currentTimeMillis(), o), o.today.getText().toString());
        assertFalse(o.today.getText().toString().isEmpty());
        // The sample titles and the summary come from string resources, not from the loaded event.
        assertEquals(o.getString(R.string.dinner_with_sundar_pichai), o.todayTitleText.getText().toString());
        assertEquals(o.getString(R.string.meeting_with_tim_cook), o.tomorrowTitleText.getText().toString());
        assertEquals(o.getString(R.string.all_day), o.todaySummaryText.getText().toString());
        // There are eight tabs. Each title comes from tabTitles and each page class from
        // pageClassesWithUpgrade at the same index.
        assertEquals(8, o.tabLayout.getTabCount());
        for (int i = 0; i < 8; i++) {
            assertEquals(o.getString(o.tabTitles[i]), o.tabLayout.getTabAt(i).getText().toString());
            PreferenceFragmentCompat p = page(o, i);
            assertEquals(o.pageClassesWithUpgrade[i], p.getClass());
            // A page must have rows once it is shown.
            assertTrue("rows of page " + i, p.getListView().getAdapter().getItemCount() > 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Transitions then copy view images as on a device.
    public void changesOnThePreviewPagesRedrawThePreview() {
        Options o = open(CAL);
        // Toolbar off, on and off again, with the Appearance page's layout drop-down bound and
        // the pager settled on the Toolbar page.
        page(o, 2);
        ToolbarAppearanceFragment toolbarPage = page(o, 3);
        // A second of looper time lets the pager finish moving to this page before the toolbar
        // switch is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int visibility : new int[]{View.GONE, View.VISIBLE, View.GONE}) {
            click(toolbarPage.showToolbar);
            // The looper runs for 100 ms after each click before the toolbar's visibility is read;
            // the first click hides the toolbar.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(visibility, o.toolbar.getVisibility());
        }

        // The compact layout makes the title single-line but keeps the time.
        choose(row(o, 2, "layout_appearance"), o.getString(R.string.layout_compact));
        assertTrue(o.todayTitleText.isSingleLine());
        assertEquals(View.VISIBLE, o.todayTimeText.getVisibility());
        // The super-compact layout also hides time and location.
        choose(row(o, 2, "layout_appearance"), o.getString(R.string.layout_super_compact));
        assertEquals(View.GONE, o.todayTimeText.getVisibility());
        assertEquals(View.GONE, o.todayLocationText.getVisibility());

        // The rectangle shape gives the tomorrow label the plain drawable; the rounded switch then
        // swaps in the rounded one.
        choose(row(o, 4, "color_label_shape"), o.getString(R.string.rectangle));
        assertEquals(R.drawable.vertical_rectangle, drawableRes(o.tomorrowColorLabel));
        click(row(o, 4, "rounded_rectangle"));
        assertEquals(R.drawable.vertical_rounded_rectangle, drawableRes(o.tomorrowColorLabel));

        // The today header is shown only while grouping is on.
        assertEquals(View.GONE, o.headerToday.getVisibility());
        click(row(o, 5, "group_events"));
        assertEquals(View.VISIBLE, o.headerToday.getVisibility());
    }

    @Test
    public void timeAndCalendarSwitchesLandInTheWidgetStores() throws Exception {
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        CalendarProviderStub.loadEvents(app.getContentResolver(),
                new StringReader("Dentist|2026-12-16T10:00|2026-12-16T11:00|false|#FF2196F3||7"));
        Options o = open(CAL);
        // The time page writes to the "time" store, and the calendars page has one switch per
        // calendar, keyed by its id.
        click(row(o, 1, "hide_all_day_events"));
        assertTrue(store("time").getBoolean("hide_all_day_events", false));
        Preference calendar = row(o, 6, "7");
        assertEquals("Calendar 7", calendar.getTitle().toString());
        click(calendar);
        // Clicking turns the switch off; the default of true in the read means an absent key
        // counts as shown.
        assertFalse(store("calendars").getBoolean("7", true));
    }

    @Test
    public void supportOpensRateScreenAndUpgradeOpensStoreListing() {
        Options o = open(CAL);
        click(row(o, 7, "rate_app"));
        assertEquals(RateAppActivity.class.getName(),
                shadowOf(o).getNextStartedActivity().getComponent().getClassName());

        String id = "details?id=" + o.getPackageName();
        // With activity checking on, starting an intent that nothing resolves fails, so the
        // preference must choose a form that resolves.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + id));
        // At first only the web form resolves, so the click opens it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        Preference store = row(o, 0, "upgrade_store_page");
        click(store);
        assertEquals(web.getData(), shadowOf(o).getNextStartedActivity().getData());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + id));
        // Once the market form also resolves, the same click prefers it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        click(store);
        assertEquals(market.getData(), shadowOf(o).getNextStartedActivity().getData());
    }

    @Test
    public void colourPickedInTheDialogLandsInStoreAndPreview() {
        Options o = open(CAL);
        click(row(o, 3, "toolbar_color"));
        // The picker is a dialog fragment tagged with the preference key.
        DialogFragment picker = (DialogFragment) o.getSupportFragmentManager().findFragmentByTag("toolbar_color");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        // The hex text is typed into the dialog's first text field and then confirmed.
        editText(dialog.getWindow().getDecorView()).setText("#FF0000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The colour is stored as an int and tints the preview toolbar background with SRC_ATOP.
        assertEquals(Color.RED, store("toolbar_appearance").getInt("toolbar_color", 0));
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), o.fakeBgToolbar.getColorFilter());
    }

    @Test
    public void welcomeDialogShowsUntilClosed() {
        Options o = open(CAL);
        WelcomeDialog welcome = welcome(o);
        assertTrue(welcome.getDialog().isShowing());
        ((AlertDialog) welcome.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming writes dialog_closed to the app's prefs, so a later open adds no welcome
        // fragment.
        assertTrue(AgendaApp.getPrefs(app).getBoolean("dialog_closed", false));
        assertNull(welcome(open(CAL)));
    }

    private static WelcomeDialog welcome(Options o) {
        for (Fragment f : o.getSupportFragmentManager().getFragments()) {
            if (f instanceof WelcomeDialog) return (WelcomeDialog) f;
        }
        return null;
    }

    @Test
    public void withoutCalendarPermissionItAsksAndDenialCloses() {
        Options o = open();
        // With no grant, the activity requests calendar access with code 1234 and leaves the
        // preview title empty.
        assertEquals(1234, shadowOf(o).getLastRequestedPermission().requestCode);
        assertEquals("", o.todayTitleText.getText().toString());
        shadowOf(app).grantPermissions(CAL);
        // A result of 0, PERMISSION_GRANTED, fills the preview and keeps the screen open.
        o.onRequestPermissionsResult(1234, new String[]{CAL}, new int[]{0});
        assertEquals(o.getString(R.string.dinner_with_sundar_pichai), o.todayTitleText.getText().toString());
        assertFalse(o.isFinishing());

        shadowOf(app).denyPermissions(CAL);
        Options denied = open();
        // A result of -1, PERMISSION_DENIED, finishes the screen.
        denied.onRequestPermissionsResult(1234, new String[]{CAL}, new int[]{-1});
        assertTrue(denied.isFinishing());

        // Marking the welcome dialog as closed keeps it away, so the latest dialog is the
        // rationale one.
        AgendaApp.getPrefs(app).edit().putBoolean("dialog_closed", true).commit();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAL, true);
        Options rationale = open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Declining the rationale also finishes the screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(rationale.isFinishing());
    }

    @Test
    public void exclusiveSwitchesAndDateFormatSummary() {
        Options o = open(CAL);
        AppearanceSettingsFragment a = page(o, 2);
        // The running-event highlight is available only while today highlighting is on, and
        // turning it on then locks the today switch.
        assertFalse(a.highlightRunningPref.isEnabled());
        click(a.highlightTodayPref);
        assertTrue(a.highlightRunningPref.isEnabled());
        click(a.highlightRunningPref);
        assertFalse(a.highlightTodayPref.isEnabled());

        EventsAppearanceFragment e = page(o, 4);
        // Using the label colour as background rules out the inverted time label, and that holds
        // across a pause and resume.
        assertTrue(e.invertTimeLabel.isEnabled());
        click(e.labelColorAsBackground);
        assertFalse(e.invertTimeLabel.isEnabled());
        opened.get(0).pause().resume();
        assertFalse("still excluded after leaving and coming back", e.invertTimeLabel.isEnabled());
        click(e.labelColorAsBackground);
        assertTrue(e.invertTimeLabel.isEnabled());
        // Showing event colours disables both label options.
        click(e.showEventColors);
        assertFalse(e.invertTimeLabel.isEnabled());
        assertFalse(e.labelColorAsBackground.isEnabled());

        MultiSelectListPreference format = ((ToolbarAppearanceFragment) page(o, 3)).toolbarDateFormat;
        // An empty selection is accepted and summarised with the "none" string.
        assertTrue(format.callChangeListener(new HashSet<String>()));
        assertEquals(o.getString(R.string.none), format.getSummary().toString());
        // The selected keys map to option names joined by a comma and a space: "b" is the weekday
        // and "e" the week number.
        format.callChangeListener(new LinkedHashSet<>(List.of("b", "e")));
        assertEquals(o.getString(R.string.show_weekday) + ", " + o.getString(R.string.show_week_number),
                format.getSummary().toString());
    }

    /** Moves the seek bar of a row as a user's drag does, on the row's bound view. */
    private static void slide(Options o, int page, String key, int progress) {
        PreferenceFragmentCompat p = page(o, page);
        PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) p.getListView().getAdapter();
        // A real view holder is created and bound because the preference attaches its seek-bar
        // listener when it is bound.
        int position = adapter.getPreferenceAdapterPosition(key);
        PreferenceViewHolder holder = adapter.createViewHolder(p.getListView(), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        SeekBar bar = (SeekBar) holder.findViewById(androidx.preference.R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Start and stop tracking bracket the change as a drag does, and the value is taken when
        // tracking stops.
        listener.onStartTrackingTouch(bar);
        // The bar counts from zero while the preference counts from its minimum, so the minimum is
        // subtracted.
        bar.setProgress(progress - ((SeekBarPreference) p.findPreference(key)).getMin());
        listener.onStopTrackingTouch(bar);
        idle();
    }

    @Test
    public void seekBarChangePostsItsValueAndThePreviewFollows() {
        Options o = open(CAL);
        slide(o, 3, "toolbar_title_size", 33);
        // The preview's date text size follows the stored sp value, converted to pixels.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 33, o.getResources().getDisplayMetrics());
        assertEquals(px, o.today.getTextSize(), 0.01f);
        assertEquals(33, store("toolbar_appearance").getInt("toolbar_title_size", 0));

        // The grouped-events page answers false for its header seek bars; they store and post all the same.
        click(row(o, 5, "group_events"));
        slide(o, 5, "header_opacity", 60);
        assertEquals(60, store("grouped_events").getInt("header_opacity", 0));
        // 60 percent of 255 is 153, the alpha the header background drawable takes.
        assertEquals(153, o.headerBackground.getDrawable().getAlpha());
    }

    @Test
    public void opacityRowsStartAtThePreviewsValues() {
        EventsAppearanceFragment e = page(open(CAL), 4);
        // The opacity rows open at the same values the preview draws with.
        assertEquals(38, e.eventColorOpacity.getValue());
        assertEquals(19, e.highlightEventColorOpacity.getValue());
    }

    @Test
    public void weatherShowsInTheChosenUnitOnceTurnedOn() {
        // Celsius is stored before opening, so the first reading shows in that unit.
        store("toolbar_appearance").edit().putString("temperature_type", "c").commit();
        System.setProperty("agenda.weather.celsius", "21.6");
        System.setProperty("agenda.weather.conditions", "1");
        Options o = open(CAL, FINE);
        // Even with location granted, the weather stays hidden and has no icon until its switch is
        // turned on.
        assertEquals(View.GONE, o.weather.getVisibility());
        assertNull(o.weatherIcon.getDrawable());

        click(row(o, 3, "show_weather"));
        // 21.6 ºC rounds to 22.
        assertEquals("22 ºC", o.weather.getText().toString());
        assertEquals(View.VISIBLE, o.weather.getVisibility());
        assertEquals(View.VISIBLE, o.weatherIcon.getVisibility());
        assertEquals(R.drawable.ic_weather_clear, drawableRes(o.weatherIcon));
        ListPreference type = ((ToolbarAppearanceFragment) page(o, 3)).temperatureType;
        choose(type, "f");
        // In Fahrenheit, 21.6 × 9 / 5 + 32 = 70.88, which shows as 71.
        assertEquals("71 ºF", o.weather.getText().toString());

        // With the reading gone, switching back to Celsius leaves the last text and visibility in
        // place.
        System.clearProperty("agenda.weather.celsius");
        choose(type, "c");
        assertEquals("71 ºF", o.weather.getText().toString());
        assertEquals(View.VISIBLE, o.weather.getVisibility());
    }

    @Test
    public void turningWeatherOnAsksForLocationAndAGrantShowsIt() {
        System.setProperty("agenda.weather.celsius", "21.6");
        Options o = open(CAL);
        click(row(o, 3, "show_weather"));
        // Turning weather on without location access asks with code 4125 and keeps the readout
        // hidden until the grant arrives.
        assertEquals(4125, shadowOf(o).getLastRequestedPermission().requestCode);
        assertEquals(View.GONE, o.weather.getVisibility());
        shadowOf(app).grantPermissions(FINE);
        o.onRequestPermissionsResult(4125, new String[]{FINE}, new int[]{0});
        idle();
        assertEquals(View.VISIBLE, o.weather.getVisibility());
        assertEquals("71 ºF", o.weather.getText().toString()); // the host's locale is en_US
    }
}
