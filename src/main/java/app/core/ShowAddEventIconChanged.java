package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new switch state.
 */
public class ShowAddEventIconChanged {

    public boolean value;

    public ShowAddEventIconChanged(boolean value) {
        this.value = value;
    }

}
