package com.oblaren.inputmethod.coinciding;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Gives an <img> of the list its drawable: the source is the drawable's resource id, taken from
 * the current theme at its size times the zoom.
 */
final class CoincidingImageGetter implements Html.ImageGetter {
	private final CoincidingAdapter adapter;

	CoincidingImageGetter(CoincidingAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final Drawable getDrawable(String source) {
		Drawable drawable = adapter.container.skin.getDrawable(Integer.parseInt(source));
		float zoom = adapter.container.getZoomScale();
		drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * zoom),
				(int) (drawable.getIntrinsicHeight() * zoom));
		return drawable;
	}
}
