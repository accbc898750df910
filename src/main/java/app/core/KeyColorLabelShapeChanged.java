package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new choice.
 */
public class KeyColorLabelShapeChanged {

    public String value;

    public KeyColorLabelShapeChanged(String value) {
        this.value = value;
    }

}
