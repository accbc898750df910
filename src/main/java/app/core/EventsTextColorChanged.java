package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new value (a colour or a size).
 */
public class EventsTextColorChanged {

    public int value;

    public EventsTextColorChanged(int value) {
        this.value = value;
    }

}
