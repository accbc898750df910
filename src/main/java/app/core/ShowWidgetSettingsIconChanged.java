package app.core;

/**
 * Posted on the event bus when a settings row changes; value is the new switch state.
 */
public class ShowWidgetSettingsIconChanged {

    public boolean value;

    public ShowWidgetSettingsIconChanged(boolean value) {
        this.value = value;
    }

}
