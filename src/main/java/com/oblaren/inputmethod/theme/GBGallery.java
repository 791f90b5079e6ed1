package com.oblaren.inputmethod.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The preview gallery of the layout and theme detail screens: a horizontal list of previews,
 * one selected at a time.
 */
public class GBGallery extends Gallery {

	public GBGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
