package com.oblaren.inputmethod.handwrite;

/**
 * Told when the input view is finished, e.g. to close what it shows.
 */
public interface FinishInputViewListener {
	void onFinishInputView();
}
