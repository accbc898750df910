package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new switch state.
 */
public class RoundedCornersChanged {

    public boolean value;

    public RoundedCornersChanged(boolean value) {
        this.value = value;
    }

}
