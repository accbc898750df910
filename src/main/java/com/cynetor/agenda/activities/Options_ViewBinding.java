/*
 * Looks up the views of an Options screen inside a source view and stores each one in the matching
 * field of the target, then clears those fields again on unbind. The constructor does every lookup
 * at once through Utils.findRequiredViewAsType, which fails if an id is absent or the view is not
 * of the stated class. The quoted field name in each call is used only in that failure message.
 * The binding can be cleared once; a second unbind throws because target is already null.
 */
package com.cynetor.agenda.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynetor.agenda.free.R;
import com.google.android.material.tabs.TabLayout;

public class Options_ViewBinding implements Unbinder {
    /**
     * Holds the screen until unbind; null afterwards marks the binding as cleared.
     */
    private Options target;

    public Options_ViewBinding(Options target, View source) {
        this.target = target;

        target.panel = Utils.findRequiredViewAsType(source, R.id.panel, "field 'panel'", ViewGroup.class);

        target.viewGroup = Utils.findRequiredViewAsType(source, R.id.container, "field 'viewGroup'", ViewGroup.class);

        target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", ViewGroup.class);

        // The toolbar is bound as a plain ViewGroup, so only ViewGroup methods are reachable
        // without a cast.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);

        target.calendarIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'calendarIcon'", ImageView.class);

        target.newEvent = Utils.findRequiredViewAsType(source, R.id.new_event, "field 'newEvent'", ImageView.class);

        target.options = Utils.findRequiredViewAsType(source, R.id.options, "field 'options'", ImageView.class);

        target.today = Utils.findRequiredViewAsType(source, R.id.today, "field 'today'", TextView.class);

        target.eventToday = Utils.findRequiredViewAsType(source, R.id.event_today, "field 'eventToday'", ViewGroup.class);

        target.eventTomorrow = Utils.findRequiredViewAsType(source, R.id.event_tomorrow, "field 'eventTomorrow'", ViewGroup.class);

        target.fakeBgToolbar = Utils.findRequiredViewAsType(source, R.id.fake_bg_toolbar, "field 'fakeBgToolbar'", ImageView.class);

        target.weather = Utils.findRequiredViewAsType(source, R.id.weather, "field 'weather'", TextView.class);

        target.weatherIcon = Utils.findRequiredViewAsType(source, R.id.weather_icon, "field 'weatherIcon'", ImageView.class);

        target.headerToday = Utils.findRequiredViewAsType(source, R.id.today_header, "field 'headerToday'", ViewGroup.class);

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);

        // The tab layout and pager are bound separately; pairing them is left to Options.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager2.class);
    }

    @Override
    public void unbind() {
        Options target = this.target;
        // Guards against a double unbind, which would otherwise silently null fields a second
        // time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropped before the fields so the binding itself no longer references the screen.
        this.target = null;

        // After this block, any Options code that still reads these fields sees null, so view
        // access must stop once unbind has run.
        target.panel = null;
        target.viewGroup = null;
        target.preview = null;
        target.toolbar = null;
        target.calendarIcon = null;
        target.newEvent = null;
        target.options = null;
        target.today = null;
        target.eventToday = null;
        target.eventTomorrow = null;
        target.fakeBgToolbar = null;
        target.weather = null;
        target.weatherIcon = null;
        target.headerToday = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
