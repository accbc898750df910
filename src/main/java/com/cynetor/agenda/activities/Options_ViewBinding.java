package com.cynetor.agenda.activities;

import app.core.ViewFinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.cynetor.agenda.free.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Fills the fields of Options from the given view tree. Every lookup is required, so a layout
 * missing any of these ids fails here, at construction, instead of leaving a field null.
 */
public class Options_ViewBinding implements Unbinder {
    public Options_ViewBinding(Options target, View source) {
        target.panel = ViewFinder.findRequiredViewAsType(source, R.id.panel, "field 'panel'", ViewGroup.class);

        target.viewGroup = ViewFinder.findRequiredViewAsType(source, R.id.container, "field 'viewGroup'", ViewGroup.class);

        target.preview = ViewFinder.findRequiredViewAsType(source, R.id.preview, "field 'preview'", ViewGroup.class);

        target.toolbar = ViewFinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);

        // This id comes from butterknife.R, not the app's R, so the layout must declare the icon
        // under that id.
        target.calendarIcon = ViewFinder.findRequiredViewAsType(source, butterknife.R.id.icon, "field 'calendarIcon'", ImageView.class);

        target.newEvent = ViewFinder.findRequiredViewAsType(source, R.id.new_event, "field 'newEvent'", ImageView.class);

        target.options = ViewFinder.findRequiredViewAsType(source, R.id.options, "field 'options'", ImageView.class);

        target.today = ViewFinder.findRequiredViewAsType(source, R.id.today, "field 'today'", TextView.class);

        target.eventToday = ViewFinder.findRequiredViewAsType(source, R.id.event_today, "field 'eventToday'", ViewGroup.class);

        target.eventTomorrow = ViewFinder.findRequiredViewAsType(source, R.id.event_tomorrow, "field 'eventTomorrow'", ViewGroup.class);

        target.fakeBgToolbar = ViewFinder.findRequiredViewAsType(source, R.id.fake_bg_toolbar, "field 'fakeBgToolbar'", ImageView.class);

        target.weather = ViewFinder.findRequiredViewAsType(source, R.id.weather, "field 'weather'", TextView.class);

        target.weatherIcon = ViewFinder.findRequiredViewAsType(source, R.id.weather_icon, "field 'weatherIcon'", ImageView.class);

        target.headerToday = ViewFinder.findRequiredViewAsType(source, R.id.today_header, "field 'headerToday'", ViewGroup.class);

        // The tab layout and view pager are looked up separately; the pager's declared type must
        // be ViewPager2 or the typed lookup fails.
        target.tabLayout = ViewFinder.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);

        target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager2.class);
    }
}
