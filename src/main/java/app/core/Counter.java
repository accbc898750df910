package app.core;

/**
 * Mutable holder for a single integer.
 */
public class Counter {
    /**
     * Public and unsynchronized; callers read and update it directly.
     */
    public int value;
}
