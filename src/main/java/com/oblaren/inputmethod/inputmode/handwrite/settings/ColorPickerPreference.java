/*
 * Dialog preference that holds an int color and edits it through a ColorPickerView found in the
 * dialog layout. The caller seeds the color with setValue before the dialog opens; binding pushes
 * it into the view, and a confirmed close reads the view back into value and reports it to the
 * change listener.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.oblaren.syjymbzwinputmethod.R;

/**
 * 选色器.
 */
public final class ColorPickerPreference extends DialogPreference {
    private int value;
    private ColorPickerView colorPickerView;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerView getColorPickerView() {
        return colorPickerView;
    }

    public int getValue() {
        return value;
    }

    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        colorPickerView = (ColorPickerView) view.findViewById(R.id.colorPickerView);
        colorPickerView.setColor(value);
    }

    /**
     * A change listener must be registered, since its result is used without a check. A cancelled
     * close leaves value unchanged.
     */
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            value = colorPickerView.getColor();
            getOnPreferenceChangeListener().onPreferenceChange(this, value);
        }
    }

    public void setValue(int value) {
        this.value = value;
    }
}
