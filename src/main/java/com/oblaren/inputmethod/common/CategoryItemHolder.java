package com.oblaren.inputmethod.common;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of the category manager.
 */
final class CategoryItemHolder {
	CheckBox checkBox;
	TextView title;
	ImageView operation;
}
