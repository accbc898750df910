package app.core;

/**
 * One row of the widget list or the preview: an event instance as read from the calendar
 * provider. begin and end are epoch millis; all-day instances are stored at UTC midnight.
 */
public class FormatParams {

    public long eventId;

    public String title;

    public long begin;

    public long end;

    public boolean allDay;

    public int color;

    public String location;

    public long calendarId;

    public String timezone;

    public int itemType;

    /**
     * Julian days of the instance's first and last day.
     */
    public int startDay;

    public int endDay;

    /**
     * Only event rows can be lit as running; header rows never are.
     */
    public boolean isHighlightable() {
        return itemType == EventItemType.EVENT;
    }

}
