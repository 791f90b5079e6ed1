package com.oblaren.inputmethod.inputmode.symbol.expression;

/**
 * Told which expression was tapped.
 */
interface OnSelectListener {
	void onSelect(EmojiItem item);
}
