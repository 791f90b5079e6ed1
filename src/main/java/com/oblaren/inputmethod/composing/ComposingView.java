package com.oblaren.inputmethod.composing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.inputmethod.theme.Themable;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * This class is used to draw a composing view which contains the composing
 * text. Its height is taken from the composing_height dimension, its width
 * depends on the text width added with left padding and right padding.
 * 
 */
public final class ComposingView extends View implements Themable {

	private ComposingTextProvider provider;

	private String composingText;

	/** Height value is got from dimens.xml. */
	private int height;

	private Drawable background;

	private int textColor;

	private int textSize;

	private TextPaint paint;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            A handle to current context
	 * @param attrs
	 *            Attribute set of specific layout instance
	 */
	public ComposingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		height = 0;
		composingText = null;

		final Resources res = context.getResources();
		final ThemeManager2 thmMgr = ThemeManager2.getInstance(context);
		background = thmMgr.getDrawable(R.drawable.gbime_composing_bg_icon);

		setBackgroundDrawable(background);
		textColor = thmMgr.getColor(R.color.gbime_composing_text_color);

		textSize = res.getDimensionPixelSize(R.dimen.composing_text_size);

		paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setColor(textColor);

		height = (int) res.getDimension(R.dimen.composing_height);
	}

	/**
	 * Get the composing text show in composing view.
	 * 
	 * @return composing text;
	 */
	public final String getComposingText() {
		// Without a provider this returns null, which update() treats as empty and hides the view.
		if (provider != null) {
			return provider.getComposingText();
		}
		return null;
	}

	/**
	 * Draw the composing text vertically centered, starting after the left
	 * padding.
	 * 
	 * @param canvas
	 *            The canvas used to draw text.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		DebugLog.log("ComposingView", "onDraw");
		String composing = composingText;
		if (composing == null || composing.equals("") || composing.length() <= 0) {
			DebugLog.log("ComposingView", "onDraw composing = !" + composing
					+ "! and return");
			return;
		}
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Centers the font's top-to-bottom box vertically: height 40, top -30, bottom 8 gives
		// (40-8-30)/2+30 = 31.
		int baseline = (this.getHeight() - fm.bottom + fm.top) / 2 - fm.top;
		// The 5 px gap here pairs with the extra 10 px in update(), which reserves 5 px on each
		// side.
		int start = this.getPaddingLeft() + 5;

		if (composing != null) {
			canvas.drawText(composing, start, baseline, paint);
		}
	}
	
	public final void setProvider(ComposingTextProvider provider){
		this.provider = provider;
	}

	public final void update() {
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		// Without layout params the method returns before refreshing composingText, so the last
		// cached text stays.
		if (layoutParams == null) {
			return;
		}

		int currentHeight = height;
		// onDraw reads only this cached copy, so new provider text appears only after update()
		// runs.
		composingText = getComposingText();
		String composing = composingText;
		this.setVisibility(View.VISIBLE);
		// Null or empty text hides the view and leaves the previous layout size untouched.
		if (composingText == null || composingText.equals("")) {
			this.setVisibility(View.INVISIBLE);
			return;
		}
		float showTextWidth = paint.measureText(composing, 0,
				composing.length());
		float width = this.getPaddingLeft() + this.getPaddingRight()+ 10 + showTextWidth;

		DebugLog.log("ComposingView", getClass().getName()
				+ "#onMeasure composingText = " + composing
				+ " and width = " + width + " and height = " + currentHeight);

		layoutParams.width = (int) width;
		layoutParams.height = currentHeight;
		this.setLayoutParams(layoutParams);
	}

	@Override
	public final void updateTheme() {
		final ThemeManager2 thmMgr = ThemeManager2.getInstance(getContext());

		// Text size is not reloaded here; only background and color follow the theme.
		background = null ;
		background = thmMgr.getDrawable(R.drawable.gbime_composing_bg_icon);
		setBackgroundDrawable(background);
		textColor = thmMgr.getColor(R.color.gbime_composing_text_color);
		if (paint != null) {
			paint.setColor(textColor);
		}
	}
}
