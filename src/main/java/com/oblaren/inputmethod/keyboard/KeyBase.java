package com.oblaren.inputmethod.keyboard;

import android.graphics.drawable.Drawable;

/**
 * What a key draws and where: label or icon on its background, and the alternative label and
 * text shown for it; x, y, width and height in keyboard coordinates.
 */
public class KeyBase {
	public CharSequence label;
	public Drawable icon;
	/** Null draws the keyboard's default key background. */
	public Drawable background;
	public CharSequence altLabel;
	public CharSequence altText;
	public int x;
	public int y;
	public int width;
	public int height;

	public final boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
