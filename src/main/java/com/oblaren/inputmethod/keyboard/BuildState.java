package com.oblaren.inputmethod.keyboard;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

/**
 * Where the parse of a keyboard XML stands: the next key's position, the current row's height
 * and the keyboard's default key size.
 */
public final class BuildState {
	/** Width of the keyboard, the base of "N%p" sizes. */
	public final int width;
	public int x;
	public int y;
	public int rowHeight;
	public int keyWidth;
	public int keyHeight;

	BuildState(int width) {
		this.width = width;
	}

	/**
	 * The attribute as pixels: "N%p" of the keyboard width or a dimension ("54dp", "12.5px",
	 * also the compiled form "54.0dip"); defValue when it is missing or unreadable.
	 */
	public final int getSize(Context context, XmlPullParser xml, String attr, int defValue) {
		String value = xml.getAttributeValue(null, attr);
		if (value == null) {
			return defValue;
		}
		value = value.trim();
		try {
			if (value.endsWith("%p")) {
				return (int) (Float.parseFloat(value.substring(0, value.length() - 2)) * width / 100);
			}
			int end = value.length();
			while (end > 0 && Character.isLetter(value.charAt(end - 1))) {
				end--;
			}
			float number = Float.parseFloat(value.substring(0, end));
			String unit = value.substring(end);
			int type = unit.equals("dp") || unit.equals("dip") ? TypedValue.COMPLEX_UNIT_DIP
					: unit.equals("sp") ? TypedValue.COMPLEX_UNIT_SP
					: unit.equals("pt") ? TypedValue.COMPLEX_UNIT_PT
					: unit.equals("in") ? TypedValue.COMPLEX_UNIT_IN
					: unit.equals("mm") ? TypedValue.COMPLEX_UNIT_MM
					: TypedValue.COMPLEX_UNIT_PX;
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			return (int) TypedValue.applyDimension(type, number, metrics);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
