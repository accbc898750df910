package app.core;

public final class TimeUtils {

    /**
     * -1 passes through unchanged. Other values truncate toward zero: 1999 gives 1, -1500 gives
     * -1.
     */
    public static int millisToSeconds(int i) {
        return i == -1 ? -1 : i / 1000;
    }

}
