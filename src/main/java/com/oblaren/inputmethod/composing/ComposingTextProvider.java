package com.oblaren.inputmethod.composing;

/**
 * Gives the composing view the text being composed.
 */
public interface ComposingTextProvider {
	String getComposingText();
}
