package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new choice.
 */
public class TemperatureTypeChanged {

    public String value;

    public TemperatureTypeChanged(String value) {
        this.value = value;
    }

}
