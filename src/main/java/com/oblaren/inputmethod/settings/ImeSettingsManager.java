package com.oblaren.inputmethod.settings;

import android.content.Context;

import com.oblaren.gbime.engine.Decoder;
import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * Settings of the input method as a whole, and the one engine (Decoder) it types with.
 */
public final class ImeSettingsManager {
	private static ImeSettingsManager instance;

	private final Context context;
	private final GlobalOptions globalOptions;
	private final KeyboardSettings keyboardSettings;
	private Decoder decoder;

	private ImeSettingsManager(Context context) {
		this.context = context;
		globalOptions = new GlobalOptions(context);
		keyboardSettings = new KeyboardSettings(context);
	}

	public static synchronized ImeSettingsManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new ImeSettingsManager(app);
		}
		return instance;
	}

	public final synchronized Decoder getDecoder() {
		if (decoder == null) {
			decoder = new Decoder(context.getFilesDir());
		}
		return decoder;
	}

	public final GlobalOptions getGlobalOptions() {
		return globalOptions;
	}

	public final KeyboardSettings getKeyboardSettings() {
		return keyboardSettings;
	}

	/**
	 * 0 hides the toolbar, 1 shows it.
	 */
	public final void setToolbarState(int state) {
		PreferenceHelper.putInt(context, "toolbar_state", state);
	}

	public final int getToolbarState() {
		return PreferenceHelper.getInt(context, "toolbar_state", 1);
	}

	/**
	 * Base URL of the servers, ending in "/": the "server_base_url" preference when set, else
	 * the string resource.
	 */
	public final String getServerUrl() {
		return PreferenceHelper.getString(context, "server_base_url",
				context.getString(R.string.server_base_url));
	}
}
