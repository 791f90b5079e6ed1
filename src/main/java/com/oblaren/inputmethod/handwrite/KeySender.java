package com.oblaren.inputmethod.handwrite;

/**
 * Sends a key (an android.view.KeyEvent key code) to the editor through the input method.
 */
public interface KeySender {
	void sendKey(int keyCode);
}
