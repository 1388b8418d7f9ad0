// Stand-in for the QuadFlask colour picker's dialog builder (com.flask.colorpicker, obfuscated as
// j.b_2, with the member names its callers use): an AlertDialog holding a ColorPickerView, whose
// positive button hands the selected colour to the callback.
package com.flask.colorpicker.j;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;

public class b_2 {
    /** Positive-button callback: the selected colour, and all colours (just that one here). */
    public interface ClickListener {
        void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
    }

    private final AlertDialog.Builder builder;
    private final ColorPickerView picker;

    private b_2(Context context, int theme) {
        builder = new AlertDialog.Builder(context, theme);
        picker = new ColorPickerView(context);
        builder.setView(picker);
    }

    /** with(context, theme). */
    public static b_2 t(Context context, int theme) {
        return new b_2(context, theme);
    }

    /** setTitle. */
    public b_2 o(String title) {
        builder.setTitle(title);
        return this;
    }

    /** initialColor. */
    public b_2 h(int color) {
        picker.setSelectedColor(color);
        return this;
    }

    /** wheelType: the stand-in draws one style only. */
    public b_2 r(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    /** density: the number of swatch columns. */
    public b_2 d(int density) {
        picker.setDensity(density);
        return this;
    }

    /** setOnColorSelectedListener: told each colour touched. */
    public b_2 m(ColorPickerView.OnColorSelected listener) {
        picker.setOnColorSelected(listener);
        return this;
    }

    /** setPositiveButton. */
    public b_2 n(CharSequence text, ClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> {
            int color = picker.getSelectedColor();
            listener.onClick(dialog, color, new Integer[]{color});
        });
        return this;
    }

    /** setNegativeButton. */
    public b_2 l(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** build. */
    public AlertDialog c() {
        return builder.create();
    }
}
