// Stand-in for the listener type of the outside colour-picker library (me.jfenn.colorpickerdialog),
// which can't be had here. Written from this app's callers, not from the library's source.
package me.jfenn.colorpickerdialog.interfaces;

/**
 * Receives the colour a person picked. The callers' lambdas take (pickerView, color).
 */
public interface OnColorPickedListener<T> {

    void onColorPicked(T pickerView, int color);
}
