package app.core;

import android.os.Build;

/**
 * Platform and range checks.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Notification channels exist from Android 8 (API 26) on.
     */
    public static boolean supportsNotificationChannels() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Clamps a colour channel to 0..255; for example 300 gives 255 and -4 gives 0.
     */
    public static float clampChannel(int value) {
        return Math.max(0, Math.min(255, value));
    }

}
