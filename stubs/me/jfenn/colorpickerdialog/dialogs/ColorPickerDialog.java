// Stand-in for the outside colour-picker library (me.jfenn.colorpickerdialog), which can't be had
// here. Written from this app's callers, not from the library's source: only the members they use.
package me.jfenn.colorpickerdialog.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * A dialog in which a person types a colour as hex text ("#AARRGGBB" with alpha, "#RRGGBB"
 * without), next to a small swatch that follows the text. OK hands the colour to the listener;
 * Cancel does nothing. Text that doesn't parse keeps the last colour that did.
 */
public class ColorPickerDialog extends AppCompatDialogFragment {

    private int theme;
    private String title;
    private int color = Color.BLACK;
    private boolean alphaEnabled = true;
    private OnColorPickedListener<ColorPickerDialog> listener;

    public ColorPickerDialog withTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public ColorPickerDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialog withColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog withAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
        return this;
    }

    public ColorPickerDialog withListener(OnColorPickedListener<ColorPickerDialog> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int padding = Math.round(16 * requireContext().getResources().getDisplayMetrics().density);
        View preview = new View(requireContext());
        preview.setBackgroundColor(color);
        EditText hex = new EditText(requireContext());
        hex.setSingleLine(true);
        hex.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        hex.setText(alphaEnabled ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF));
        hex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                color = parse(s.toString());
                preview.setBackgroundColor(color);
            }
        });

        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(padding, padding, padding, 0);
        layout.addView(preview, new LinearLayout.LayoutParams(2 * padding, 2 * padding));
        LinearLayout.LayoutParams hexParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        hexParams.setMarginStart(padding);
        layout.addView(hex, hexParams);

        return new AlertDialog.Builder(requireContext(), theme)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    color = parse(hex.getText().toString());
                    if (listener != null) {
                        listener.onColorPicked(this, color);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** The colour the text names (alpha forced to 0xFF when alpha is off), or the current one. */
    private int parse(String text) {
        try {
            int parsed = Color.parseColor(text.trim());
            return alphaEnabled ? parsed : parsed | 0xFF000000;
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException ex) {
            return color;
        }
    }
}
