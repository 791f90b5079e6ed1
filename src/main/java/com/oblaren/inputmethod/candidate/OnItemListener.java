package com.oblaren.inputmethod.candidate;

/**
 * What the toolbar's popups report to the main view.
 */
public interface OnItemListener {
	/** An input mode was chosen in the input-mode popup, e.g. "pinyin", "english", "symbol_zh". */
	void onInputModeSelected(String inputMode);

	/** The single-hand switch of the settings popup was turned on or off. */
	void onSingleHandModeChanged(boolean singleHand);
}
