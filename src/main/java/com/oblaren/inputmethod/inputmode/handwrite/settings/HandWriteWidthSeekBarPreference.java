/*
 * Seek bar for the stroke width that also drives a width preview view in the dialog. Like the
 * speed bar, its public value is the raw progress plus one.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.oblaren.syjymbzwinputmethod.R;

/**
 * 笔迹宽度.
 */
public final class HandWriteWidthSeekBarPreference extends SeekBarPreference {
    private final int maxWidth;

    public HandWriteWidthSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        // Example: a 45 px maximum brush width gives 30 here; rounding down to a multiple of ten
        // and subtracting one sets max progress 29, so getValue ranges from 1 to 30.
        maxWidth = (resources.getDimensionPixelSize(R.dimen.handwrite_brush_maxwidth) * 2) / 3;
        setMaxProgress((maxWidth / 10 * 10) - 1);
    }

    private HandWriteWidthView widthView;

    public int getValue() {
        return super.getValue() + 1;
    }

    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        widthView = (HandWriteWidthView) view.findViewById(R.id.handwrite_width_view);
        // The preview receives the raw progress field and is then hidden, so it is kept up to date
        // but not shown.
        widthView.setHWWidth(value);
        widthView.invalidate();
        widthView.setVisibility(View.GONE);		// don't show the demo view
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // widthView stays null until the dialog is first bound.
        if (widthView != null) {
            widthView.setHWWidth(progress);
            widthView.invalidate();
        }
    }

    /**
     * 拖动条进度比宽度值小1.
     */
    public void setValue(int value) {
        super.setValue(value - 1);
    }
}
