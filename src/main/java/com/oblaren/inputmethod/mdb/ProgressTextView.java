package com.oblaren.inputmethod.mdb;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A title that shows a download's progress: the part of the text left of the progress is drawn
 * in the finished colour, the rest in the unfinished colour.
 */
public class ProgressTextView extends TextView {
	private float progress;
	private int finishedTextColor;

	public ProgressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		finishedTextColor = getCurrentTextColor();
	}

	/**
	 * Progress in percent, 0 to 100.
	 */
	public final void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public final void setFinishedTextColor(int color) {
		finishedTextColor = color;
		invalidate();
	}

	public final void setUnfinishedTextColor(int color) {
		setTextColor(color);
	}

	public final void setMarginLeft(int margin) {
		setPadding(margin, getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

	public final void setMarginRight(int margin) {
		setPadding(getPaddingLeft(), getPaddingTop(), margin, getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Layout layout = getLayout();
		if (progress <= 0 || layout == null) {
			return;
		}
		// The text again over the finished part, in the finished colour.
		canvas.save();
		canvas.clipRect(0, 0, getWidth() * Math.min(progress, 100f) / 100f, getHeight());
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getPaint().setColor(finishedTextColor);
		layout.draw(canvas);
		canvas.restore();
	}
}
