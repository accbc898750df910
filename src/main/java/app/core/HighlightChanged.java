package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new switch state.
 */
public class HighlightChanged {

    public boolean value;

    public HighlightChanged(boolean value) {
        this.value = value;
    }

}
