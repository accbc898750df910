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

    public CustomSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The event posted after each user change; null posts nothing.
     */
    public void setChangeEvent(Counter event) {
        this.changeEvent = event;
    }

    /**
     * SeekBarPreference calls this only for a change made on the seek bar, not for setValue(int).
     * A row with a change event stores the value and posts the event whatever the page's listener
     * answers; a row without one keeps that answer.
     */
    @Override
    public boolean callChangeListener(Object newValue) {
        boolean accepted = super.callChangeListener(newValue);
        if (changeEvent == null) {
            return accepted;
        }
        changeEvent.value = (Integer) newValue;
        EventBus.getDefault().post(changeEvent);
        return true;
    }

}
