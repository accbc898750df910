/*
 * Mutable holder for one int colour value, which is set when the holder is built.
 */
package app.core;

public class IndexHolder {

    public int color;

    public IndexHolder(int color) {
        this.color = color;
    }

}
