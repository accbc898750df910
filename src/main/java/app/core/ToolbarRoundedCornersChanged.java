package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new switch state.
 */
public class ToolbarRoundedCornersChanged {

    public boolean value;

    public ToolbarRoundedCornersChanged(boolean value) {
        this.value = value;
    }

}
