package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new switch state.
 */
public class KeyLabelColorAsBackgroundChanged {

    public boolean value;

    public KeyLabelColorAsBackgroundChanged(boolean value) {
        this.value = value;
    }

}
