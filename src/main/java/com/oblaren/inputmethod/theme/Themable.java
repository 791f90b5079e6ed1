package com.oblaren.inputmethod.theme;

/**
 * A view that takes its look from the current theme and applies it again when the theme changes.
 */
public interface Themable {
	void updateTheme();
}
