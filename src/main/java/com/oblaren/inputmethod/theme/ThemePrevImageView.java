package com.oblaren.inputmethod.theme;

import android.content.Context;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * One preview of a theme detail's gallery. The TYPE_ constants tell the kinds of themes the
 * detail screen shows.
 */
final class ThemePrevImageView extends ImageView {
	static final int TYPE_DEFAULT_THEME = 0;
	static final int TYPE_FILE_THEME = 1;
	static final int TYPE_APK_THEME = 2;
	static final int TYPE_FILE_ASSETS_THEME = 3;

	ThemePrevImageView(Context context, int width) {
		super(context);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		setLayoutParams(new Gallery.LayoutParams(width, Gallery.LayoutParams.MATCH_PARENT));
	}
}
