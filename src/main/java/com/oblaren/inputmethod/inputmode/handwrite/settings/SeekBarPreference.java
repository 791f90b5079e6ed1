/*
 * Dialog preference that edits an int through a SeekBar in the dialog layout and reports the
 * confirmed value to its change listener. value holds the raw progress: setValue seeds it, binding
 * copies it and maxProgress into the bar, and a confirmed close copies the bar's progress back.
 * Subclasses shift the public value by overriding getValue and setValue.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * 拖动条.
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    protected int value;

    private SeekBar seekbar;
    /**
     * Applied only when the dialog is bound, so setMaxProgress must be called before the dialog
     * opens; both subclasses call it in their constructors.
     */
    private int maxProgress = 100;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getValue() {
        return value;
    }

    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(this);
        seekbar.setMax(maxProgress);
        // The max is set first so that a seeded value above the default 100 is not clamped to the
        // old maximum.
        seekbar.setProgress(value);
    }

    protected void onDialogClosed(boolean positiveResult) {
        DebugLog.debug("SeekBarPreference", "onDialogClosed positiveResult: " + positiveResult);
        if (positiveResult) {
            value = seekbar.getProgress();
            // The listener gets the raw progress, not a subclass's shifted getValue; a listener
            // must be registered. A cancelled close keeps the old value.
            getOnPreferenceChangeListener().onPreferenceChange(this, value);
        }
    }

    /**
     * Only logs here; subclasses override it to react while the bar is dragged.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        DebugLog.debug("SeekBarPreference", "onProgressChanged, progress : " + progress + ", fromUser : " + fromUser);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        DebugLog.debug("SeekBarPreference", "onStartTrackingTouch");
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        DebugLog.debug("SeekBarPreference", "onStopTrackingTouch");
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
