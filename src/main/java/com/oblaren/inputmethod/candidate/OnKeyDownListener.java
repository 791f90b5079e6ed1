package com.oblaren.inputmethod.candidate;

/**
 * Gets the keys the toolbar does not use itself; true when the key was handled.
 */
public interface OnKeyDownListener {
	boolean onKeyDown(int keyCode);
}
