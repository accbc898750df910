package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new switch state.
 */
public class ShowWeatherChanged {

    public boolean value;

    public ShowWeatherChanged(boolean value) {
        this.value = value;
    }

}
