package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new choice.
 */
public class CompactModeChanged {

    public String value;

    public CompactModeChanged(String value) {
        this.value = value;
    }

}
