package com.cynetor.agenda.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SeekBarPreference;

import org.greenrobot.eventbus.EventBus;

import app.core.Counter;

/**
 * A seek-bar row that stores its int in the page's store and, on a user change, posts its change
 * event with the new value.
 */
public class CustomSeekBarPreference extends SeekBarPreference {

    private Counter changeEvent;

    public CustomSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBarPreference(Context context) {
        super(context);
    }

    /**
     * The event posted after each accepted user change; null posts nothing.
     */
    public void setChangeEvent(Counter event) {
        this.changeEvent = event;
    }

    /**
     * SeekBarPreference calls this only for a change made on the seek bar, not for setValue(int).
     */
    @Override
    public boolean callChangeListener(Object newValue) {
        boolean accepted = super.callChangeListener(newValue);
        if (accepted && changeEvent != null) {
            changeEvent.value = (Integer) newValue;
            EventBus.getDefault().post(changeEvent);
        }
        return accepted;
    }

}
