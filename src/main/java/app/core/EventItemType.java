package app.core;

/**
 * Row kinds of the widget list (FormatParams.itemType).
 */
public final class EventItemType {

    public static final int HEADER = 0;

    public static final int EVENT = 1;

    private EventItemType() {
    }

}
