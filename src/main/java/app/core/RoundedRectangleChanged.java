package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new switch state.
 */
public class RoundedRectangleChanged {

    public boolean value;

    public RoundedRectangleChanged(boolean value) {
        this.value = value;
    }

}
