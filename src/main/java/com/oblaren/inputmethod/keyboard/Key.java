package com.oblaren.inputmethod.keyboard;

import android.content.Context;

import com.oblaren.inputmethod.theme.ThemeManager2;

import org.xmlpull.v1.XmlPullParser;

/**
 * A key of a keyboard XML: its codes (android.view.KeyEvent key codes, or the action keys 4117,
 * 4122, 4123), label and icon, placed at the parse position.
 */
public class Key extends KeyBase {
	public int[] codes;
	/** What the key stands for when its label was set from outside, e.g. an input mode name. */
	public String logicCode;
	/** The icon's drawable resource, so a new theme can replace it; 0 for none. */
	int iconId;

	public Key(Context context, BuildState state, XmlPullParser xml) {
		x = state.x;
		y = state.y;
		width = state.getSize(context, xml, "keyWidth", state.keyWidth);
		height = state.getSize(context, xml, "keyHeight", state.keyHeight);
		String codeList = xml.getAttributeValue(null, "codes");
		String[] parts = codeList != null ? codeList.split(",") : new String[0];
		codes = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			codes[i] = Integer.parseInt(parts[i].trim());
		}
		label = xml.getAttributeValue(null, "keyLabel");
		iconId = ActionKeyboard.getDrawableResId(context, xml, "keyIcon");
		if (iconId != 0) {
			icon = ThemeManager2.getInstance(context).getDrawable(iconId);
		}
	}
}
