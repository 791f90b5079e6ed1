package com.oblaren.inputmethod.settings;

import android.content.Context;

import com.oblaren.inputmethod.handwrite.PreferenceHelper;

/**
 * Global handwriting: writing over the whole keyboard, not only in the handwriting area.
 */
public final class GlobalOptions {
	private final Context context;

	GlobalOptions(Context context) {
		this.context = context;
	}

	public final boolean isEnabled() {
		return PreferenceHelper.getBoolean(context, "global_handwrite_enabled", false);
	}

	/**
	 * Active only while enabled and switched on.
	 */
	public final boolean isActive() {
		return isEnabled() && PreferenceHelper.getBoolean(context, "global_handwrite_active", false);
	}
}
