package app.core;

import android.content.ComponentName;
import android.content.Context;

/**
 * Names the widget's components.
 */
public final class WidgetComponents {

    private WidgetComponents() {
    }

    /**
     * The widget provider, whose widget ids AppWidgetManager lists.
     */
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, CalendarWidgetProvider.class);
    }

}
