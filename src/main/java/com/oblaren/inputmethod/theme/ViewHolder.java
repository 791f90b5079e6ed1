package com.oblaren.inputmethod.theme;

import android.widget.TextView;

/**
 * The views of one row of the local theme list.
 */
final class ViewHolder {
	final LocalThemeActivity activity;
	WGImageView previewImage;
	TextView nameText;
	TextView useButton;

	ViewHolder(LocalThemeActivity activity) {
		this.activity = activity;
	}
}
