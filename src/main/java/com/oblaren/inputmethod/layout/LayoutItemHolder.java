package com.oblaren.inputmethod.layout;

import android.widget.TextView;

/**
 * The views of one grid cell, kept as the cell's tag, and the name of the layout it shows.
 */
final class LayoutItemHolder {
	LGImageView previewView;
	TextView nameView;
	TextView useTitleView;
	String layoutName;
}
