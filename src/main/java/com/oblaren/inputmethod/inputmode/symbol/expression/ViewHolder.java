package com.oblaren.inputmethod.inputmode.symbol.expression;

import android.widget.TextView;

/**
 * The view of one expression cell.
 */
final class ViewHolder {
	TextView textView;

	ViewHolder(ExpressionAdapter adapter) {
	}
}
