package com.oblaren.inputmethod.common;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of the category manager.
 */
final class CategoryItemHolder {
	private final CategoryManageAdapter adapter;
	CheckBox checkBox;
	TextView title;
	ImageView operation;

	CategoryItemHolder(CategoryManageAdapter adapter, byte unused) {
		this.adapter = adapter;
	}
}
