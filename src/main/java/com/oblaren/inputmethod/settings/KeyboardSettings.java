/*
 * Reads keyboard preferences for ImeSettingsManager. Key preview is on unless the stored
 * preference turns it off.
 */
package com.oblaren.inputmethod.settings;

import android.content.Context;

import com.oblaren.inputmethod.handwrite.PreferenceHelper;

public final class KeyboardSettings {
	private final Context context;

	KeyboardSettings(Context context) {
		this.context = context;
	}

	public final boolean isKeyPreviewEnabled() {
		return PreferenceHelper.getBoolean(context, "keyboard_key_preview", true);
	}
}
