package app.core;

/**
 * Where a ConfigBuilder's screen is shown.
 */
public enum DisplayTarget {
    ACTIVITY
}
