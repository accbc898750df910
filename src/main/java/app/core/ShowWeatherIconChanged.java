package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new switch state.
 */
public class ShowWeatherIconChanged {

    public boolean value;

    public ShowWeatherIconChanged(boolean value) {
        this.value = value;
    }

}
