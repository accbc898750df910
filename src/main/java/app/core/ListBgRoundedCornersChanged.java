package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new switch state.
 */
public class ListBgRoundedCornersChanged {

    public boolean value;

    public ListBgRoundedCornersChanged(boolean value) {
        this.value = value;
    }

}
