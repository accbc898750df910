/*
 * Converts milliseconds to whole seconds by truncating (1999 gives 1), but returns -1 unchanged.
 */
package app.core;

public final class TimeUtils {

    public static int millisToSeconds(int millis) {
        return millis == -1 ? -1 : millis / 1000;
    }

}
