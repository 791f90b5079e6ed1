package com.oblaren.inputmethod.keyboard;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

/**
 * The input method's keyboard: the current layout's keys with the enter key following the
 * editor's action, the primary key (4122) showing the keyboard mode and the secondary key (4123)
 * opening the symbols.
 */
public final class ImeKeyboard extends ActionKeyboard {
	public ImeKeyboard(Context context, XmlPullParser xml) {
		super(context, xml);
	}
}
