package com.oblaren.inputmethod.common;

/**
 * Told how far each edge of the adjusted bounds moved.
 */
public interface BoundsChangeListener {
	void onUpdate(int left, int top, int right, int bottom);
}
