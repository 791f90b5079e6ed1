/*
 * Seek bar for the handwriting recognition speed, whose maximum progress comes from a pixel
 * dimension resource. The public value is one above the raw progress, so setValue(5) stores
 * progress 4 and getValue returns 5.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.oblaren.syjymbzwinputmethod.R;

/**
 * 笔迹速度.
 */
public final class HandWriteSpeedSeekBarPreference extends SeekBarPreference {
    private final int maxTime;

    public HandWriteSpeedSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        maxTime = resources.getDimensionPixelSize(R.dimen.handwrite_max_recognise_time);
        setMaxProgress(maxTime);
    }

    /**
     * The value divided by 10 and rounded to two decimals: a value of 7 gives 0.7f.
     */
    public float getFloatValue() {
        return (float) (Math.round((float) getValue() / 10 * 100)) / 100;
    }

    public int getValue() {
        return super.getValue() + 1;
    }

    /**
     * 拖动条进度比设置值小1.
     */
    public void setValue(int value) {
        super.setValue(value - 1);
    }
}
