package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new switch state.
 */
public class CompactTimeRangeChanged {

    public boolean value;

    public CompactTimeRangeChanged(boolean value) {
        this.value = value;
    }

}
