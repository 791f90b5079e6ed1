package com.oblaren.inputmethod.inputmode.symbol;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the symbols of the type chosen in the type list.
 */
final class CoincideListener implements AdapterView.OnItemClickListener {
	private final SymbolView symbolView;

	CoincideListener(SymbolView symbolView) {
		this.symbolView = symbolView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		symbolView.showGroup(position);
	}
}
