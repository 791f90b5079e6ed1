package com.oblaren.inputmethod.inputmode.symbol.expression;

import android.view.View;

/**
 * A cell of the expression grid: reports its item to the adapter's listener.
 */
final class ItemClickListener implements View.OnClickListener {
	private final ExpressionAdapter adapter;
	private final EmojiItem item;

	ItemClickListener(ExpressionAdapter adapter, EmojiItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onSelect(item);
		}
	}
}
