package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new switch state.
 */
public class ShowCalendarIconChanged {

    public boolean value;

    public ShowCalendarIconChanged(boolean value) {
        this.value = value;
    }

}
