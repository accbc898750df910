package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Classes that the screens instantiate or name at run time.
 */
public final class ClassRegistry {

    /**
     * Event classes the screens create with newInstance() and post.
     */
    public static final Map<Class<?>, Class<?>> classes = new HashMap<>();

    /**
     * Component class names, for ComponentName.
     */
    public static final Map<Class<?>, String> classNames = new HashMap<>();

    static {
        classes.put(Placeholder.class, Placeholder.class);
        classes.put(RoutinesEvent.class, RoutinesEvent.class);
        classNames.put(CalendarWidgetService.EventsRemoteViewsFactory.class,
                CalendarWidgetService.EventsRemoteViewsFactory.class.getName());
    }

    private ClassRegistry() {
    }

}
