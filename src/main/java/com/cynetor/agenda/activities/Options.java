/*
 * Shows the options screen: a tabbed pager of settings pages above a live preview made of the
 * toolbar, a group header and two sample events. The preview restyles itself as settings change.
 * Each setting arrives as an EventBus event, delivered in order on the main thread to a matching
 * handler. A handler takes the new value from the event, or reads the stored preference when
 * passed null, and starts layout transitions only for real events. populatePreview fills the
 * sample texts and then calls the handlers with null in a fixed order. Subscription lasts from
 * onResume to onPause, and the preview is filled only once calendar read permission is granted.
 */
package com.cynetor.agenda.activities;

import app.core.AgendaApp;
import app.core.AppUtils;
import app.core.AppearanceSettingsFragment;
import app.core.CalendarsPrefs;
import app.core.ClassRegistry;
import app.core.CompactModeChanged;
import app.core.CompactTimeRangeChanged;
import app.core.ConfigBuilder;
import app.core.Counter;
import app.core.DisplayTarget;
import app.core.EventColorChanged;
import app.core.EventColorLabelChanged;
import app.core.EventColorOpacityChanged;
import app.core.EventDateSizeChanged;
import app.core.EventDescriptionSizeChanged;
import app.core.EventHighlightColorChanged;
import app.core.EventLocationSizeChanged;
import app.core.EventSpacingChanged;
import app.core.EventTimeSizeChanged;
import app.core.EventsAppearanceFragment;
import app.core.EventsTextColorChanged;
import app.core.FlagHolder;
import app.core.FormatParams;
import app.core.GroupEventsChanged;
import app.core.GroupedEventsFragment;
import app.core.HeaderBackgroundColorChanged;
import app.core.HeaderOpacityChanged;
import app.core.HeaderSpacingChanged;
import app.core.HeaderTitleTextColorChanged;
import app.core.HeaderTitleTextSizeChanged;
import app.core.HighlightChanged;
import app.core.HighlightEventColorOpacityChanged;
import app.core.HighlightsTextColorChanged;
import app.core.IndexHolder;
import app.core.InvertTimeLabelPositionChanged;
import app.core.KeyColorLabelShapeChanged;
import app.core.KeyLabelColorAsBackgroundChanged;
import app.core.ListBgColorChanged;
import app.core.ListBgPaddingChanged;
import app.core.ListBgRoundedCornersChanged;
import app.core.LocationPermissionGranted;
import app.core.Marker;
import app.core.Placeholder;
import app.core.RoundedCornersChanged;
import app.core.RoundedRectangleChanged;
import app.core.RoutinesEvent;
import app.core.ShowAddEventIconChanged;
import app.core.ShowCalendarIconChanged;
import app.core.ShowToolbarChanged;
import app.core.ShowWeatherChanged;
import app.core.ShowWeatherIconChanged;
import app.core.ShowWidgetSettingsIconChanged;
import app.core.StringSetHolder;
import app.core.SupportPrefs;
import app.core.TemperatureTypeChanged;
import app.core.TextIconsColorChanged;
import app.core.TimePrefs;
import app.core.ToolbarAppearanceFragment;
import app.core.ToolbarOpacityChanged;
import app.core.ToolbarRoundedCornersChanged;
import app.core.ToolbarTitleSizeChanged;
import app.core.ToolbarWeatherTextSizeChanged;
import app.core.UpgradePrefs;
import app.core.WeatherClient;
import app.core.WeatherData;
import app.core.WelcomeDialog;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.Time;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.cynetor.agenda.free.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Options extends AppCompatActivity {
    /**
     * The today and tomorrow sample sub-views and the header sub-views are looked up in onCreate
     * inside eventToday, eventTomorrow and headerToday. Handlers reach them only after onResume
     * registers the activity, and onResume follows onCreate.
     */
    public TextView tomorrowTimeText;
    public TextView tomorrowSummaryText;
    public TextView tomorrowTitleText;
    public TextView tomorrowLocationText;
    public ImageView tomorrowFakeBg;
    public ImageView tomorrowColorLabel;
    public ImageView headerBackground;
    public TextView headerTitleText;
    public ConfigBuilder themeConfig;
    public ImageView calendarIcon;
    public ViewGroup eventToday;
    public ViewGroup eventTomorrow;
    public ImageView fakeBgToolbar;
    public ViewGroup headerToday;
    public ImageView newEvent;
    public ImageView options;
    public ViewGroup panel;
    public ViewGroup preview;
    public ViewGroup todayItem;
    public TabLayout tabLayout;
    public TextView today;
    public ViewGroup toolbar;
    public TextView todayTimeText;
    public TextView todaySummaryText;
    public ViewGroup viewGroup;
    public ViewPager2 viewPager;
    public TextView todayTitleText;
    public TextView weather;
    public ImageView weatherIcon;
    public TextView todayLocationText;
    public ImageView todayFakeBg;
    public ViewGroup tomorrowItem;
    /**
     * Tab titles and page classes are paired by index. The eight-entry tabTitles and
     * pageClassesWithUpgrade both begin with the upgrade page. The seven-entry pair drops that
     * page and keeps the rest in the same order.
     */
    public final int[] tabTitlesWithoutUpgrade = {R.string.time, R.string.appearance, R.string.toolbar_appearance, R.string.events_appearance, R.string.group_events, R.string.calendars, R.string.support};
    public final int[] tabTitles = {R.string.upgrade_title, R.string.time, R.string.appearance, R.string.toolbar_appearance, R.string.events_appearance, R.string.group_events, R.string.calendars, R.string.support};
    public final Class[] pageClasses = {TimePrefs.class, AppearanceSettingsFragment.class, ToolbarAppearanceFragment.class, EventsAppearanceFragment.class, GroupedEventsFragment.class, CalendarsPrefs.class, SupportPrefs.class};
    /**
     * getItemCount returns tabTitles.length and createFragment indexes pageClassesWithUpgrade at
     * the same position. Adding or reordering an entry in one array without the other mislabels
     * tabs or indexes past the end.
     */
    public final Class[] pageClassesWithUpgrade = {UpgradePrefs.class, TimePrefs.class, AppearanceSettingsFragment.class, ToolbarAppearanceFragment.class, EventsAppearanceFragment.class, GroupedEventsFragment.class, CalendarsPrefs.class, SupportPrefs.class};

    /**
     * Receives the Placeholder posted from onPostResume. Each delivery builds a fresh
     * ConfigBuilder into themeConfig, which onDestroy releases if it is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPlaceholderEvent(Placeholder event) {
        this.themeConfig = new ConfigBuilder(this);
        ConfigBuilder config = this.themeConfig;
        config.titleEnabled = true;
        // The title text comes from AppUtils.decode rather than from a string resource, and the
        // subtitle below is built the same way.
        config.titleText = AppUtils.decode("VLbf4W4N5BTXCK+xKj5lk9+TzzY=", 16);
        ConfigBuilder config2 = this.themeConfig;
        config2.subtitleEnabled = true;
        config2.subtitleText = AppUtils.decode("FBBUBcTGUzdjadbZ9p0UTJXYTTHVTJ8TFBBUVzDVTJXTk7TAcQ03rCf7wR3IYkVyEkIG92RhjB42D4UpfEsRT41vRod594P73fH49Yt//kiHGUqPx0SN7PGXgvFuJqg848xOa/2K/H8jisW5Vhivz7FPh1itaozgJATDpzFqYL5V0avCa6kBgRVq0eB4Ursjh8ZjR2H8F2/M7dW7mbONFHSeikACCpZsU/sCkoYKSHNy+lMNq/6ZGfbzDUht9Oi/RtD+xkKxBi2a8zNg1fEXO5rPjurl4vZp5CDvUkEemOpFGz6VmaZTBc9jKCaqIx17B4ArLTqxmTfdtay86g82XZulVWysj1dQCjDUuUJ+vV0bYD0jh9+tXgJrxmQgFkqnHpBWTJTU", 19);
        // The config targets the activity and is set translucent with lightTheme off,
        // navbarEnabled on and statusBarEnabled off. Its primary colours come from the primary and
        // primaryDark colour resources.
        this.themeConfig.setDisplayTarget(DisplayTarget.ACTIVITY);
        ConfigBuilder config3 = this.themeConfig;
        config3.primaryColor = R.color.primary;
        config3.primaryDarkColor = R.color.primaryDark;
        config3.lightTheme = false;
        config3.translucent = true;
        config3.navbarEnabled = true;
        config3.statusBarEnabled = false;
        try {
            // The class registered for RoutinesEvent in ClassRegistry is instantiated by
            // reflection and posted, and onRoutinesStart subscribes to that type. A missing entry
            // makes requireNonNull throw. That failure, like any reflection failure, is only
            // printed, and themeConfig stays configured.
            EventBus.getDefault().post(Objects.requireNonNull(ClassRegistry.classes.get(RoutinesEvent.class)).newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a zero-length range at the current moment, passing the Time set to now along with
     * it. begin and end are read from the clock separately, so they can differ by the milliseconds
     * between the two reads.
     */
    public final String formatNowTimeRange() {
        Time time = new Time();
        time.setToNow();
        FormatParams formatParams = new FormatParams();
        formatParams.begin = System.currentTimeMillis();
        formatParams.end = System.currentTimeMillis();
        return AppUtils.formatRangeWithTime(this, formatParams, time);
    }

    /**
     * Start of the sample window: now plus one day minus two hours, in the default time zone. At
     * 10:00 today this gives 08:00 tomorrow. Before 02:00 it falls late on the current day, for
     * example 01:00 gives 23:00 today.
     */
    public final Calendar getStartCalendar() {
        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getDefault());
        long currentTimeMillis = System.currentTimeMillis();
        calendar.setTimeInMillis((currentTimeMillis + TimeUnit.DAYS.toMillis(1L)) - TimeUnit.HOURS.toMillis(2L));
        return calendar;
    }

    /**
     * Formats the window from getStartCalendar to getEndCalendar through AppUtils.formatRange.
     * isCompact is passed through; callers take it from the compact time range setting or from its
     * change event.
     */
    public final String formatTimeRange(boolean isCompact) {
        FormatParams formatParams = new FormatParams();
        formatParams.begin = getStartCalendar().getTimeInMillis();
        formatParams.end = getEndCalendar().getTimeInMillis();
        return AppUtils.formatRange(formatParams, isCompact);
    }

    /**
     * End of the window: now plus one day plus three hours. That is five hours of elapsed time
     * after the start, give or take the milliseconds between the two clock reads. At 10:00 today
     * the window runs from 08:00 to 13:00 tomorrow.
     */
    public final Calendar getEndCalendar() {
        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getDefault());
        long currentTimeMillis = System.currentTimeMillis();
        calendar.setTimeInMillis((currentTimeMillis + TimeUnit.DAYS.toMillis(1L)) + TimeUnit.HOURS.toMillis(3L));
        return calendar;
    }

    /**
     * Formats the same five-hour window, but through formatRangeWithTime with the current Time.
     * When isCompact is false, every ", " becomes ",\n", so a result "A, B" renders as the two
     * lines "A," and "B". Callers in this class always pass false.
     */
    public final String formatTodayRange(boolean isCompact) {
        Time time = new Time();
        time.setToNow();
        FormatParams formatParams = new FormatParams();
        formatParams.begin = getStartCalendar().getTimeInMillis();
        formatParams.end = getEndCalendar().getTimeInMillis();
        String formatRangeWithTime = AppUtils.formatRangeWithTime(this, formatParams, time);
        if (isCompact) {
            return formatRangeWithTime;
        }
        return formatRangeWithTime.replace(", ", ",\n");
    }

    /**
     * Fills the preview from stored preferences. Texts and most sizes are set directly, then every
     * handler below is called with null so that each one reads its own preference.
     */
    public final void populatePreview() {
        this.toolbar.setVisibility(ToolbarAppearanceFragment.isShowToolbar(this) ? View.VISIBLE : View.GONE);
        // The toolbar title size reads "toolbar_title_size" from the "toolbar_appearance"
        // preferences, with a default of 20 sp. The date shown is today's, formatted by
        // AppUtils.formatDate.
        this.today.setTextSize(TypedValue.COMPLEX_UNIT_SP, AgendaApp.getNamedPrefs(this, "toolbar_appearance").getInt("toolbar_title_size", 20));
        this.today.setText(AppUtils.formatDate(System.currentTimeMillis(), this));
        this.headerTitleText.setText(R.string.group_header_example);
        this.todayTimeText.setText(formatNowTimeRange());
        this.todaySummaryText.setText(R.string.all_day);
        this.todayTitleText.setText(R.string.dinner_with_sundar_pichai);
        // The location line fills the event_location format string with the preview location text.
        this.todayLocationText.setText(getString(R.string.event_location, new Object[]{getString(R.string.preview_location)}));
        this.todaySummaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, EventsAppearanceFragment.getEventDateSize(this));
        // Description and location sizes are read straight from the "events" preferences, with
        // defaults of 14 and 12 sp.
        this.todayTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AgendaApp.getNamedPrefs(this, "events").getInt("event_description_size", 14));
        this.todayLocationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AgendaApp.getNamedPrefs(this, "events").getInt("event_location_size", 12));
        // The tomorrow sample shows the five-hour window twice. The time line uses
        // formatTodayRange(false), which breaks after commas. The summary uses formatTimeRange
        // with the stored compact flag. Its location is hidden and its colour label starts in the
        // accent colour.
        this.tomorrowTimeText.setText(formatTodayRange(false));
        this.tomorrowSummaryText.setText(formatTimeRange(EventsAppearanceFragment.isCompactTimeRange(this)));
        this.tomorrowTitleText.setText(R.string.meeting_with_tim_cook);
        this.tomorrowLocationText.setVisibility(View.GONE);
        this.tomorrowColorLabel.setColorFilter(ContextCompat.getColor(this, R.color.accent));
        // Today's sample takes the highlight text colour while today's events are highlighted, and
        // the normal events colour otherwise. Tomorrow's visible lines always take the normal
        // colour.
        setEventTextColor(AppearanceSettingsFragment.isHighlightTodayEvents(this) ? EventsAppearanceFragment.getHighlightsTextColor(this) : EventsAppearanceFragment.getEventsTextColor(this));
        int eventsTextColor = EventsAppearanceFragment.getEventsTextColor(this);
        this.tomorrowTimeText.setTextColor(eventsTextColor);
        this.tomorrowSummaryText.setTextColor(eventsTextColor);
        this.tomorrowTitleText.setTextColor(eventsTextColor);
        // Order matters here. onChangedRoundedCorners and onChangedHeadersRoundedCorners pick
        // drawables first. onChangedRoundTopBottom runs near the end so its shapes replace theirs,
        // and it reapplies colours to them. onChangedRoundedRectangle follows
        // onChangedKeyColorLabelShape so that the rounded label variant survives.
        onChangedToolbarRoundedCorners(null);
        onChangedToolbarColor(null);
        onChangedRoundedCorners(null);
        onChangedEventColor(null);
        onChangedEventHighlightColor(null);
        onChangedInvertTimeLabelPosition(null);
        onChangedKeyLabelColorAsBackground(null);
        onCompactModeChanged(null);
        onChangedGroupEvents(null);
        onChangedHeadersRoundedCorners(null);
        onChangedShowWeather(null);
        onChangedShowCalendarIcon(null);
        onChangedShowCalendarAddEventIcon(null);
        onChangedShowWidgetSettingsIcon(null);
        onChangedHeaderTitleTextSize(null);
        onChangedHeaderTitleTextColor(null);
        onChangedKeyColorLabelShape(null);
        onChangedListBgColor(null);
        onChangedListBgRoundedCorners(null);
        onChangedListBgPadding(null);
        onChangedRoundedRectangle(null);
        onEventSpacingChanged(null);
        onHeaderSpacingChanged(null);
        onChangedRoundTopBottom(null);
        onChangedShowWeatherIcon(null);
        onToolbarWeatherTextSizeChanged(null);
    }

    /**
     * Colours all four text lines of today's sample only. Tomorrow's lines are coloured separately
     * because they never take the highlight colour.
     */
    public final void setEventTextColor(int color) {
        this.todayTimeText.setTextColor(color);
        this.todaySummaryText.setTextColor(color);
        this.todayTitleText.setTextColor(color);
        this.todayLocationText.setTextColor(color);
    }

    /**
     * Reformats tomorrow's summary using the compact flag carried by the event, which must be
     * non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedCompactTimeRange(CompactTimeRangeChanged compactTimeRangeChanged) {
        this.tomorrowSummaryText.setText(formatTimeRange(compactTimeRangeChanged.value));
    }

    /**
     * The event's content is ignored: tomorrow's card is tinted with the stored event colour.
     * onChangedEventColorOpacity(null) then sets the drawable's alpha from the stored opacity,
     * which any newly set drawable needs again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedEventColor(EventColorChanged event) {
        this.tomorrowFakeBg.setColorFilter(EventsAppearanceFragment.getEventColor(this));
        onChangedEventColorOpacity(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedEventColorOpacity(EventColorOpacityChanged event) {
        // AppUtils.toAlpha turns the opacity setting into a drawable alpha, truncated to int. The
        // event's value is used when present, and the stored opacity otherwise.
        this.tomorrowFakeBg.getDrawable().setAlpha((int) (event == null ? AppUtils.toAlpha(EventsAppearanceFragment.getEventColorOpacity(this)) : AppUtils.toAlpha(event.value)));
    }

    /**
     * Each size handler here and in the next three methods reads its value only from a non-null
     * event. populatePreview sets the initial sizes from preferences directly instead of calling
     * these.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedEventDateSize(EventDateSizeChanged event) {
        this.todaySummaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedEventDescriptionSize(EventDescriptionSizeChanged event) {
        this.todayTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, event.value);
    }

    /**
     * Uses the event's colour when given, or the stored highlight colour, for today's card. It
     * then reapplies that card's stored highlight opacity to the current drawable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedEventHighlightColor(EventHighlightColorChanged event) {
        int eventHighlightColor = event == null ? EventsAppearanceFragment.getEventHighlightColor(this) : event.value;
        this.todayFakeBg.setColorFilter(eventHighlightColor);
        onChangedHighlightEventColorOpacity(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedEventLocationSize(EventLocationSizeChanged event) {
        this.todayLocationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedEventTimeSize(EventTimeSizeChanged event) {
        this.todayTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, event.value);
    }

    /**
     * Header visibility follows the stored grouping setting, not the event's content. Outside
     * super compact layout, both time lines hide while grouping is on. In super compact layout
     * they are left as they are, because onCompactModeChanged hides them there regardless of
     * grouping.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedGroupEvents(GroupEventsChanged event) {
        boolean isGroupingEnabled = GroupedEventsFragment.isGroupingEnabled(this);
        if (event != null) {
            TransitionManager.beginDelayedTransition(this.viewGroup);
        }
        this.headerToday.setVisibility(isGroupingEnabled ? View.VISIBLE : View.GONE);
        if (!AppearanceSettingsFragment.getLayoutAppearance(this).equals(getString(R.string.layout_super_compact))) {
            this.todayTimeText.setVisibility(isGroupingEnabled ? View.GONE : View.VISIBLE);
            this.tomorrowTimeText.setVisibility(isGroupingEnabled ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Tints the header with the event's colour or the stored one. It then calls
     * onChangedHeaderOpacity(null), whose null path sets alpha without swapping any drawable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedHeaderBackgroundColor(HeaderBackgroundColorChanged headerBackgroundColorChanged) {
        int backgroundColor = headerBackgroundColorChanged == null ? GroupedEventsFragment.getBackgroundColor(this) : headerBackgroundColorChanged.value;
        this.headerBackground.setColorFilter(backgroundColor);
        onChangedHeaderOpacity(null);
    }

    /**
     * Alpha comes from the event or from the stored header opacity. Drawables are reshaped only
     * for a real event, and only with both rounded corners and round top/bottom enabled. A visible
     * header then takes the rounded top and today's card goes square beneath it. At alpha 0,
     * today's card keeps the rounded top. Today's colour and opacity are reapplied to the new
     * drawable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedHeaderOpacity(HeaderOpacityChanged event) {
        float alpha;
        if (event == null) {
            alpha = (int) AppUtils.toAlpha(GroupedEventsFragment.getHeaderOpacity(this));
        } else {
            alpha = AppUtils.toAlpha(event.value);
        }
        if (event != null && EventsAppearanceFragment.isRoundedCorners(this) && EventsAppearanceFragment.isRoundTopBottom(this)) {
            if (0.0f != alpha) {
                this.headerBackground.setImageResource(R.drawable.round_top_bg);
                this.todayFakeBg.setImageResource(R.drawable.square_bg);
            } else {
                this.todayFakeBg.setImageResource(R.drawable.round_top_bg);
            }
            onChangedEventHighlightColor(null);
        }
        // Set last, so the header alpha applies whether or not its drawable was just replaced.
        this.headerBackground.getDrawable().setAlpha((int) alpha);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedHeaderTitleTextColor(HeaderTitleTextColorChanged event) {
        int headerTitleTextColor = event == null ? GroupedEventsFragment.getHeaderTitleTextColor(this) : event.value;
        this.headerTitleText.setTextColor(headerTitleTextColor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedHeaderTitleTextSize(HeaderTitleTextSizeChanged event) {
        int headerTitleTextSize = event == null ? GroupedEventsFragment.getHeaderTitleTextSize(this) : event.value;
        this.headerTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTitleTextSize);
    }

    /**
     * Ignores the Marker passed in and reads the stored header rounding. Rounded headers take the
     * rounded-top drawable when events use round top/bottom, and the fully rounded one otherwise;
     * unrounded headers are square. Colour and opacity are then reapplied through
     * onChangedHeaderBackgroundColor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedHeadersRoundedCorners(Marker marker) {
        boolean isRoundedCorners = GroupedEventsFragment.isRoundedCorners(this);
        this.headerBackground.setImageResource(isRoundedCorners ? EventsAppearanceFragment.isRoundTopBottom(this) ? R.drawable.round_top_bg : R.drawable.round_bg : R.drawable.square_bg);
        onChangedHeaderBackgroundColor(null);
    }

    /**
     * The same alpha conversion as tomorrow's card, here using the highlight opacity for today's
     * card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedHighlightEventColorOpacity(HighlightEventColorOpacityChanged event) {
        this.todayFakeBg.getDrawable().setAlpha((int) (event == null ? AppUtils.toAlpha(EventsAppearanceFragment.getHighlightEventColorOpacity(this)) : AppUtils.toAlpha(event.value)));
    }

    /**
     * The shape is compared with the circle string resource. Any other value gets the plain
     * vertical rectangle; the rounded variant is chosen only by onChangedRoundedRectangle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedKeyColorLabelShape(KeyColorLabelShapeChanged event) {
        String colorLabelShape = event == null ? EventsAppearanceFragment.getColorLabelShape(this) : event.value;
        if (event != null) {
            TransitionManager.beginDelayedTransition(this.viewGroup);
        }
        if (colorLabelShape.equals(AgendaApp.appContext.getString(R.string.circle))) {
            this.tomorrowColorLabel.setImageResource(R.drawable.circle);
        } else {
            this.tomorrowColorLabel.setImageResource(R.drawable.vertical_rectangle);
        }
    }

    /**
     * The accent path is taken when the event carries true or the stored setting is true.
     * Tomorrow's card is then tinted with the accent colour at the stored event opacity, and the
     * separate colour label is hidden. Otherwise the card goes back to the event colour and the
     * label shows again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedKeyLabelColorAsBackground(KeyLabelColorAsBackgroundChanged event) {
        if (event != null) {
            TransitionManager.beginDelayedTransition(this.preview);
        }
        if ((event != null && event.value) || EventsAppearanceFragment.isLabelColorAsBackground(this)) {
            this.tomorrowFakeBg.setColorFilter(ContextCompat.getColor(AgendaApp.appContext, R.color.accent));
            this.tomorrowFakeBg.getDrawable().setAlpha((int) AppUtils.toAlpha(EventsAppearanceFragment.getEventColorOpacity(this)));
            this.tomorrowColorLabel.setVisibility(View.GONE);
            return;
        }
        onChangedEventColor(null);
        this.tomorrowColorLabel.setVisibility(View.VISIBLE);
    }

    /**
     * A colour of 0 sets a transparent background colour with no shaped drawable. Any other colour
     * tints a rounded or square drawable, chosen from the stored list rounding setting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedListBgColor(ListBgColorChanged event) {
        int listBackgroundColor;
        if (event == null) {
            listBackgroundColor = AppearanceSettingsFragment.getListBackgroundColor(this);
        } else {
            listBackgroundColor = event.value;
        }
        if (listBackgroundColor == 0) {
            this.preview.setBackgroundColor(0);
            return;
        }
        this.preview.setBackgroundResource(AppearanceSettingsFragment.isListBackgroundRoundedCorners(this) ? R.drawable.round_bg : R.drawable.square_bg);
        this.preview.getBackground().setTint(listBackgroundColor);
    }

    /**
     * The event or stored padding goes through AppUtils.toPixels, is truncated to int, and is
     * applied equally on all four sides of the preview.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedListBgPadding(ListBgPaddingChanged event) {
        int pixels = (int) (event == null ? AppUtils.toPixels((float) AppearanceSettingsFragment.getListBackgroundPadding(this)) : AppUtils.toPixels((float) event.value));
        this.preview.setPadding(pixels, pixels, pixels, pixels);
    }

    /**
     * The colour is always the stored one; only the rounding can come from the event. With colour
     * 0 nothing changes, so a transparent background gains no drawable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedListBgRoundedCorners(ListBgRoundedCornersChanged event) {
        int listBackgroundColor;
        boolean roundedCorners;
        if (event == null) {
            listBackgroundColor = AppearanceSettingsFragment.getListBackgroundColor(this);
            roundedCorners = AppearanceSettingsFragment.isListBackgroundRoundedCorners(this);
        } else {
            listBackgroundColor = AppearanceSettingsFragment.getListBackgroundColor(this);
            roundedCorners = event.value;
        }
        if (listBackgroundColor == 0) {
            return;
        }
        this.preview.setBackgroundResource(roundedCorners ? R.drawable.round_bg : R.drawable.square_bg);
        this.preview.getBackground().setTint(listBackgroundColor);
    }

    /**
     * The event's flag is used when present, while rounding and header opacity are always read
     * from storage. Example with round top/bottom on: at header opacity 0, today's card gets the
     * rounded top and tomorrow's the rounded bottom. At a nonzero opacity, the header gets the
     * rounded top if headers are rounded, and today's card goes square. With the flag off and
     * rounded corners on, both cards use the fully rounded drawable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedRoundTopBottom(FlagHolder event) {
        boolean roundTopBottom;
        if (event == null) {
            roundTopBottom = EventsAppearanceFragment.isRoundTopBottom(this);
        } else {
            roundTopBottom = event.enabled;
        }
        boolean isRoundedCorners = EventsAppearanceFragment.isRoundedCorners(this);
        if (GroupedEventsFragment.getHeaderOpacity(this) == 0) {
            this.todayFakeBg.setImageResource(roundTopBottom ? R.drawable.round_top_bg : isRoundedCorners ? R.drawable.round_bg : R.drawable.square_bg);
        } else {
            this.todayFakeBg.setImageResource((roundTopBottom || !isRoundedCorners) ? R.drawable.square_bg : R.drawable.round_bg);
            this.headerBackground.setImageResource(GroupedEventsFragment.isRoundedCorners(this) ? roundTopBottom ? R.drawable.round_top_bg : R.drawable.round_bg : R.drawable.square_bg);
        }
        this.tomorrowFakeBg.setImageResource(roundTopBottom ? R.drawable.round_bottom_bg : isRoundedCorners ? R.drawable.round_bg : R.drawable.square_bg);
        // Every image was just replaced, so event, highlight and header colours and opacities are
        // re-applied to the new drawables; tomorrow's keeps the accent while it is the label's.
        if (EventsAppearanceFragment.isLabelColorAsBackground(this)) {
            onChangedKeyLabelColorAsBackground(null);
        } else {
            onChangedEventColor(null);
        }
        onChangedEventHighlightColor(null);
        onChangedHeaderBackgroundColor(null);
    }

    /**
     * Both sample cards become fully rounded or square. The new drawables start without the alpha
     * set earlier, so event and highlight colour and opacity are reapplied. The header is not
     * touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedRoundedCorners(RoundedCornersChanged event) {
        boolean isRoundedCorners = EventsAppearanceFragment.isRoundedCorners(this);
        this.todayFakeBg.setImageResource(isRoundedCorners ? R.drawable.round_bg : R.drawable.square_bg);
        this.tomorrowFakeBg.setImageResource(!isRoundedCorners ? R.drawable.square_bg : R.drawable.round_bg);
        onChangedEventColor(null);
        onChangedEventHighlightColor(null);
    }

    /**
     * Does nothing while the label is a circle. Otherwise the event's flag, or "rounded_rectangle"
     * from the "events" preferences (default false), picks the rounded or the plain vertical
     * rectangle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedRoundedRectangle(RoundedRectangleChanged event) {
        if (EventsAppearanceFragment.getColorLabelShape(this).equals(AgendaApp.appContext.getString(R.string.circle))) {
            return;
        }
        boolean roundedRectangle = event == null ? AgendaApp.getNamedPrefs(this, "events").getBoolean("rounded_rectangle", false) : event.value;
        this.tomorrowColorLabel.setImageResource(roundedRectangle ? R.drawable.vertical_rounded_rectangle : R.drawable.vertical_rectangle);
    }

    /**
     * The three toolbar icon toggles follow one pattern: the event value or the stored setting
     * decides visibility, and the preview animates only for a real event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedShowCalendarAddEventIcon(ShowAddEventIconChanged event) {
        boolean isShowCalendarAddEventIcon = event == null ? ToolbarAppearanceFragment.isShowCalendarAddEventIcon(this) : event.value;
        if (event != null) {
            TransitionManager.beginDelayedTransition(this.preview);
        }
        this.newEvent.setVisibility(isShowCalendarAddEventIcon ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedShowCalendarIcon(ShowCalendarIconChanged event) {
        boolean isShowCalendarIcon = event == null ? ToolbarAppearanceFragment.isShowCalendarIcon(this) : event.value;
        if (event != null) {
            TransitionManager.beginDelayedTransition(this.preview);
        }
        this.calendarIcon.setVisibility(isShowCalendarIcon ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedShowWeather(ShowWeatherChanged event) {
        boolean isShowWeather = event == null ? ToolbarAppearanceFragment.isShowWeather(this) : event.value;
        // Weather shows only when enabled and fine location is granted.
        // Otherwise both views are hidden.
        if (!isShowWeather || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            if (event != null) {
                TransitionManager.beginDelayedTransition(this.preview);
            }
            this.weather.setVisibility(View.GONE);
            this.weatherIcon.setVisibility(View.GONE);
        } else {
            // The forecast request completes asynchronously. When its data is null, nothing in the
            // preview changes, so the views keep their earlier visibility. Example: 21.6 from
            // getTemperature with celsius selected shows "22 ºC". The icon follows the stored
            // weather-icon setting.
            WeatherClient.getInstance(this).getWeather().enqueue((result) -> {
                WeatherData data = (WeatherData) result.getData();
                if (data != null) {
                    boolean celsius = ToolbarAppearanceFragment.getTemperatureType(this).equals("c");
                    this.weather.setText(Math.round(data.getTemperature(celsius ? 2 : 1)) + (celsius ? " ºC" : " ºF"));
                    this.weather.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToolbarAppearanceFragment.getWeatherTextSize(this));
                    this.weatherIcon.setImageDrawable(AppUtils.getWeatherIcon(data.iconCodes));
                    this.weatherIcon.getDrawable().setTint(ToolbarAppearanceFragment.getToolbarTextIconsColor(this));
                    if (event != null) {
                        TransitionManager.beginDelayedTransition(this.preview);
                    }
                    this.weather.setVisibility(View.VISIBLE);
                    this.weatherIcon.setVisibility(ToolbarAppearanceFragment.isShowWeatherIcon(this) ? View.VISIBLE : View.GONE);
                }
            });
        }
        // The toolbar date is refreshed on every call, whether or not weather is shown or has
        // arrived.
        this.today.setText(AppUtils.formatDate(System.currentTimeMillis(), this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedShowWeatherIcon(ShowWeatherIconChanged event) {
        boolean isShowWeatherIcon = event == null ? ToolbarAppearanceFragment.isShowWeatherIcon(this) : event.value;
        this.weatherIcon.setVisibility(isShowWeatherIcon ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedShowWidgetSettingsIcon(ShowWidgetSettingsIconChanged event) {
        boolean isShowWidgetSettingsIcon = event == null ? ToolbarAppearanceFragment.isShowWidgetSettingsIcon(this) : event.value;
        if (event != null) {
            TransitionManager.beginDelayedTransition(this.preview);
        }
        this.options.setVisibility(isShowWidgetSettingsIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetches only while fine location is granted. It then updates just the temperature text,
     * using the event's unit, and leaves size, icon and visibility as they were. It needs a
     * non-null event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedTemperatureType(TemperatureTypeChanged event) {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            WeatherClient.getInstance(this).getWeather().enqueue((result) -> {
                WeatherData data = (WeatherData) result.getData();
                if (data != null) {
                    boolean celsius = event.value.equals("c");
                    this.weather.setText(Math.round(data.getTemperature(celsius ? 2 : 1)) + (celsius ? " ºC" : " ºF"));
                }
            });
        }
    }

    /**
     * Tints the toolbar date, the weather text and the toolbar icons. The weather icon has no
     * drawable until a forecast has loaded, which is why it is checked for null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedTextIconsColor(TextIconsColorChanged event) {
        int toolbarTextIconsColor = event == null ? ToolbarAppearanceFragment.getToolbarTextIconsColor(this) : event.value;
        this.today.setTextColor(toolbarTextIconsColor);
        this.calendarIcon.getDrawable().setTint(toolbarTextIconsColor);
        this.newEvent.getDrawable().setTint(toolbarTextIconsColor);
        this.options.getDrawable().setTint(toolbarTextIconsColor);
        this.weather.setTextColor(toolbarTextIconsColor);
        if (this.weatherIcon.getDrawable() != null) {
            this.weatherIcon.getDrawable().setTint(toolbarTextIconsColor);
        }
    }

    /**
     * The colour comes from the IndexHolder's color field or from storage. Alpha always comes from
     * the stored toolbar opacity, and the text and icon colours are then reapplied from storage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedToolbarColor(IndexHolder indexHolder) {
        this.fakeBgToolbar.setColorFilter(indexHolder == null ? ToolbarAppearanceFragment.getToolbarColor(this) : indexHolder.color);
        this.fakeBgToolbar.getDrawable().setAlpha((int) AppUtils.toAlpha(ToolbarAppearanceFragment.getToolbarOpacity(this)));
        onChangedTextIconsColor(null);
    }

    /**
     * Any StringSetHolder event reformats the toolbar date using the current setting; the event's
     * content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedToolbarDateFormat(StringSetHolder stringSetHolder) {
        this.today.setText(AppUtils.formatDate(System.currentTimeMillis(), this));
    }

    /**
     * On the null path only the shape is set, and populatePreview calls onChangedToolbarColor
     * right after. A real event also reapplies colour and opacity to the new drawable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedToolbarRoundedCorners(ToolbarRoundedCornersChanged event) {
        if (event == null) {
            this.fakeBgToolbar.setImageResource(!ToolbarAppearanceFragment.isRoundedCorners(this) ? R.drawable.square_bg : R.drawable.round_bg);
        } else {
            this.fakeBgToolbar.setImageResource(!event.value ? R.drawable.square_bg : R.drawable.round_bg);
            onChangedToolbarColor(null);
        }
    }

    /**
     * Layout names are compared with the layout_compact and layout_super_compact string resources;
     * any other value is treated as the normal layout. Compact and super compact make the titles
     * and today's location single-line. Super compact also hides today's location and both time
     * lines, and the time lines also stay hidden while grouping is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onCompactModeChanged(CompactModeChanged event) {
        String layoutAppearance;
        if (event == null) {
            layoutAppearance = AppearanceSettingsFragment.getLayoutAppearance(this);
        } else {
            layoutAppearance = event.value;
        }
        boolean isCompact = layoutAppearance.equals(getString(R.string.layout_compact));
        boolean isSuperCompact = layoutAppearance.equals(getString(R.string.layout_super_compact));
        boolean isCompactTimeRange = EventsAppearanceFragment.isCompactTimeRange(this);
        if (event != null) {
            TransitionManager.beginDelayedTransition(this.viewGroup);
        }
        this.todayTitleText.setSingleLine(isCompact || isSuperCompact);
        this.todayLocationText.setSingleLine(isCompact || isSuperCompact);
        this.tomorrowTitleText.setSingleLine(isCompact || isSuperCompact);
        this.todayLocationText.setVisibility(isSuperCompact ? View.GONE : View.VISIBLE);
        this.todayTimeText.setVisibility((isSuperCompact || GroupedEventsFragment.isGroupingEnabled(this)) ? View.GONE : View.VISIBLE);
        this.tomorrowTimeText.setVisibility((isSuperCompact || GroupedEventsFragment.isGroupingEnabled(this)) ? View.GONE : View.VISIBLE);
        // With super compact and no grouping, the time moves into the summary. Today's summary
        // becomes the now range, ", " and the all-day text. Tomorrow's becomes
        // formatTodayRange(false), ", " and formatTimeRange. Otherwise the summaries hold only the
        // all-day text and the range.
        this.todaySummaryText.setText((!isSuperCompact || GroupedEventsFragment.isGroupingEnabled(this)) ? getString(R.string.all_day) : formatNowTimeRange() + ", " + getString(R.string.all_day));
        this.tomorrowSummaryText.setText((!isSuperCompact || GroupedEventsFragment.isGroupingEnabled(this)) ? formatTimeRange(isCompactTimeRange) : formatTodayRange(false) + ", " + formatTimeRange(isCompactTimeRange));
        // Super compact uses its own top and bottom padding dimensions; start and end padding are
        // the same in both layouts. All four are read from the application context's resources.
        if (isSuperCompact) {
            this.todayItem.setPadding(AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_start_padding), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_top_padding_super_compact), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_end_padding), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_bottom_padding_supper_compact));
            this.tomorrowItem.setPadding(AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_start_padding), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_top_padding_super_compact), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_end_padding), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_bottom_padding_supper_compact));
            return;
        }
        this.todayItem.setPadding(AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_start_padding), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_top_padding), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_end_padding), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_bottom_padding));
        this.tomorrowItem.setPadding(AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_start_padding), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_top_padding), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_end_padding), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_bottom_padding));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.options);
        // Constructed before any use of viewPager, tabLayout, headerToday, eventToday,
        // eventTomorrow or panel, none of which is assigned elsewhere in this class.
        new Options_ViewBinding(this, getWindow().getDecorView());
        setTitle(R.string.options);
        // The adapter always serves the eight-entry arrays. Each page is made by reflection from
        // pageClassesWithUpgrade[position]; a failed instantiation is printed and yields null.
        this.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                Object newInstance;
                AgendaApp.isEnabled();
                Class cls = Options.this.pageClassesWithUpgrade[position];
                try {
                    newInstance = cls.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    newInstance = null;
                }
                return (Fragment) newInstance;
            }

            @Override
            public int getItemCount() {
                AgendaApp.isEnabled();
                return Options.this.tabTitles.length;
            }
        });
        // Swiping is turned off, so pages change only through the tabs. One neighbouring page on
        // each side is kept alive off screen.
        this.viewPager.setUserInputEnabled(false);
        this.viewPager.setOffscreenPageLimit(1);
        // The mediator is created with autoRefresh false and labels each tab from tabTitles at its
        // page's position.
        new TabLayoutMediator(this.tabLayout, this.viewPager, false, (tab, position) -> {
            AgendaApp.isEnabled();
            tab.setText(this.tabTitles[position]);
        }).attach();
        // Both event containers use the same child ids, so each lookup must stay scoped to
        // eventToday or eventTomorrow.
        this.headerBackground = (ImageView) this.headerToday.findViewById(R.id.background);
        this.headerTitleText = (TextView) this.headerToday.findViewById(R.id.title);
        this.todayItem = (ViewGroup) this.eventToday.findViewById(R.id.item);
        this.todayTimeText = (TextView) this.eventToday.findViewById(R.id.time);
        this.todaySummaryText = (TextView) this.eventToday.findViewById(R.id.summary);
        this.todayTitleText = (TextView) this.eventToday.findViewById(R.id.title);
        this.todayLocationText = (TextView) this.eventToday.findViewById(R.id.location);
        this.todayFakeBg = (ImageView) this.eventToday.findViewById(R.id.fake_bg);
        this.tomorrowItem = (ViewGroup) this.eventTomorrow.findViewById(R.id.item);
        this.tomorrowTimeText = (TextView) this.eventTomorrow.findViewById(R.id.time);
        this.tomorrowSummaryText = (TextView) this.eventTomorrow.findViewById(R.id.summary);
        this.tomorrowTitleText = (TextView) this.eventTomorrow.findViewById(R.id.title);
        this.tomorrowLocationText = (TextView) this.eventTomorrow.findViewById(R.id.location);
        this.tomorrowFakeBg = (ImageView) this.eventTomorrow.findViewById(R.id.fake_bg);
        this.tomorrowColorLabel = (ImageView) this.eventTomorrow.findViewById(R.id.color);
        // Without calendar read permission the preview is not filled here.
        // onRequestPermissionsResult fills it once request 1234 is granted.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED) {
            populatePreview();
        }
        // Waits for the first layout so that the panel's height is known. The listener removes
        // itself so later layouts don't restart the animation, then slides the panel up from one
        // panel height below into place over 500 ms.
        this.panel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Options.this.panel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Options.this.panel.setTranslationY(Options.this.panel.getHeight());
                Options.this.panel.animate().translationY(0.0f).setDuration(500L).start();
            }
        });
        AgendaApp.isEnabled();
        // The welcome dialog shows on each creation until the "dialog_closed" preference is true.
        if (!AgendaApp.getPrefs(this).getBoolean("dialog_closed", false)) {
            WelcomeDialog.create().show(getSupportFragmentManager(), null);
        }
    }

    /**
     * themeConfig stays null until a Placeholder has been handled, so it is released only if one
     * was.
     */
    @Override
    public void onDestroy() {
        if (this.themeConfig != null) {
            this.themeConfig.release();
        }
        super.onDestroy();
    }

    /**
     * Visibility comes from the stored show-colours setting; the event's content is not read. The
     * transition is always animated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventColorLabelChanged(EventColorLabelChanged event) {
        TransitionManager.beginDelayedTransition(this.eventTomorrow);
        this.eventTomorrow.findViewById(R.id.color).setVisibility(EventsAppearanceFragment.isShowEventColors(this) ? View.VISIBLE : View.GONE);
    }

    /**
     * Spacing below today's sample is bottom padding on eventToday, converted by AppUtils.toPixels
     * and truncated to int.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventSpacingChanged(EventSpacingChanged event) {
        int pixels = (int) (event == null ? AppUtils.toPixels((float) EventsAppearanceFragment.getEventSpacing(this)) : AppUtils.toPixels((float) event.value));
        this.eventToday.setPadding(0, 0, 0, pixels);
    }

    /**
     * Today's lines take the new colour only while highlighting is off, because the highlight
     * colour applies otherwise. Tomorrow's three visible lines always take it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventsTextColorChanged(EventsTextColorChanged eventsTextColorChanged) {
        if (!AppearanceSettingsFragment.isHighlightTodayEvents(this)) {
            setEventTextColor(eventsTextColorChanged.value);
        }
        this.tomorrowTimeText.setTextColor(eventsTextColorChanged.value);
        this.tomorrowSummaryText.setTextColor(eventsTextColorChanged.value);
        this.tomorrowTitleText.setTextColor(eventsTextColorChanged.value);
    }

    /**
     * Spacing below the header is bottom padding on headerToday, converted the same way as event
     * spacing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onHeaderSpacingChanged(HeaderSpacingChanged event) {
        int pixels = (int) (event == null ? AppUtils.toPixels((float) GroupedEventsFragment.getHeaderSpacing(this)) : AppUtils.toPixels((float) event.value));
        this.headerToday.setPadding(0, 0, 0, pixels);
    }

    /**
     * Reapplies the stored event colour to tomorrow's card. Today's text colour is then chosen by
     * the event's flag rather than the stored setting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onHighlightChanged(HighlightChanged event) {
        onChangedEventColor(null);
        if (event.value) {
            setEventTextColor(EventsAppearanceFragment.getHighlightsTextColor(AgendaApp.appContext));
        } else {
            setEventTextColor(EventsAppearanceFragment.getEventsTextColor(AgendaApp.appContext));
        }
    }

    /**
     * Applies only while highlighting is on; otherwise today's lines keep the normal events
     * colour.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onHighlightsTextColorChanged(HighlightsTextColorChanged highlightsTextColorChanged) {
        if (AppearanceSettingsFragment.isHighlightTodayEvents(this)) {
            setEventTextColor(highlightsTextColorChanged.value);
        }
    }

    /**
     * Pairs with register in onResume. Registering a subscriber that is already registered makes
     * EventBus throw, so the two calls must stay balanced.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted after onResume has registered this activity, so onPlaceholderEvent is subscribed when
     * the event is queued to the main thread.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        try {
            EventBus.getDefault().post(Objects.requireNonNull(ClassRegistry.classes.get(Placeholder.class)).newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 1234 is the calendar request from onResume: a grant fills the preview, while a
     * denial or an empty result closes the activity. Code 4125 skips that step, and any other code
     * returns at once. Example: 1234 granted leads to populatePreview, then logs the grant and
     * posts LocationPermissionGranted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1234) {
            if (requestCode != 4125) {
                return;
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            populatePreview();
        } else {
            finish();
        }
        // Both request codes reach the location result handling below
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Object[] logArgs = {"Location permission granted"};
            AgendaApp.debugLog(logArgs);
            EventBus.getDefault().post(new LocationPermissionGranted());
        } else {
            Object[] logArgs = {"Location permission denied.  Weather snapshot skipped."};
            AgendaApp.debugLog(logArgs);
        }
    }

    /**
     * Registers for settings events first, then checks calendar read permission. If it is missing
     * and the platform asks for a rationale, a dialog offers OK, which requests it, and Cancel,
     * which closes the activity. Otherwise the request is made directly; both paths use code 1234.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        String[] permissions = {"android.permission.READ_CALENDAR"};
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_CALENDAR")) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle(R.string.calendar_permission_rationale_title);
            alertBuilder.setMessage(R.string.calendar_permission_rationale);
            alertBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
                ActivityCompat.requestPermissions(this, permissions, 1234);
            });
            alertBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                finish();
            });
            alertBuilder.create().show();
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, 1234);
    }

    /**
     * Receives the RoutinesEvent posted at the end of onPlaceholderEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onRoutinesStart(RoutinesEvent event) {
        AgendaApp.isEnabled();
    }

    /**
     * Visibility is read from the stored setting rather than the event, and the change is always
     * animated across viewGroup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onShowToolbarChanged(ShowToolbarChanged event) {
        TransitionManager.beginDelayedTransition(this.viewGroup);
        this.toolbar.setVisibility(ToolbarAppearanceFragment.isShowToolbar(this) ? View.VISIBLE : View.GONE);
    }

    /**
     * AppUtils caches are cleared each time the activity stops, before the superclass call.
     */
    @Override
    public void onStop() {
        AppUtils.clearCaches();
        super.onStop();
    }

    /**
     * Sets only alpha, so the tint from onChangedToolbarColor stays. It needs a non-null event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onToolbarOpacityChanged(ToolbarOpacityChanged event) {
        this.fakeBgToolbar.getDrawable().setAlpha((int) AppUtils.toAlpha(event.value));
    }

    /**
     * Needs a non-null event; populatePreview reads the initial size from preferences directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onToolbarTitleSizeChanged(ToolbarTitleSizeChanged event) {
        this.today.setTextSize(TypedValue.COMPLEX_UNIT_SP, event.value);
    }

    /**
     * Changes only the text size. A pending forecast callback from onChangedShowWeather sets the
     * stored size again when it completes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onToolbarWeatherTextSizeChanged(ToolbarWeatherTextSizeChanged event) {
        int weatherTextSize = event == null ? ToolbarAppearanceFragment.getWeatherTextSize(this) : event.value;
        this.weather.setTextSize(TypedValue.COMPLEX_UNIT_SP, weatherTextSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangedInvertTimeLabelPosition(InvertTimeLabelPositionChanged event) {}
}
