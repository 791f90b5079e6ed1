/*
 * Thin static wrappers over the application's default SharedPreferences. Each getter returns the
 * stored value, or the given default when the key is absent. Each setter edits one key and applies
 * it.
 */
package com.oblaren.inputmethod.handwrite;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Static access to the default SharedPreferences of the application.
 */
public final class PreferenceHelper {

	private PreferenceHelper() {
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// apply() updates the in-memory value at once and writes to disk later, so a get that
		// follows already sees the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}
}
