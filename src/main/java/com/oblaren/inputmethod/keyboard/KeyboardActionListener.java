package com.oblaren.inputmethod.keyboard;

/**
 * What the keyboard and the panels do through the input method: keys are android.view.KeyEvent
 * key codes, or the action keys 4117 (enter), 4122 and 4123.
 */
public interface KeyboardActionListener {
	void sendKey(int keyCode);

	void onPress(int keyCode);

	void onRelease(int keyCode);

	/**
	 * Returns false when there is no editor to take the text.
	 */
	boolean commitText(String text);
}
