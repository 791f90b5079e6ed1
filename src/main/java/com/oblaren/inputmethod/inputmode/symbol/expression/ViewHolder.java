package com.oblaren.inputmethod.inputmode.symbol.expression;

import android.widget.TextView;

/**
 * The view of one expression cell.
 */
final class ViewHolder {
	private final ExpressionAdapter adapter;
	TextView textView;

	ViewHolder(ExpressionAdapter adapter) {
		this.adapter = adapter;
	}
}
