/*
 * Holds one mutable boolean, set by the constructor and publicly writable afterwards.
 */
package app.core;

public class FlagHolder {

    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

}
