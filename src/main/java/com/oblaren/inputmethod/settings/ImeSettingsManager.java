package com.oblaren.inputmethod.settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.oblaren.gbime.engine.Decoder;
import com.oblaren.gbime.engine.EngineOption;
import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.inputmethod.handwrite.plugin.PluginAction;
import com.oblaren.inputmethod.handwrite.plugin.PluginConfig;
import com.oblaren.inputmethod.inputmode.config.InputModeSettings;
import com.oblaren.inputmethod.mdb.MdbManager;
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
			loadDictionaries();
		}
		return decoder;
	}

	/**
	 * The engine gets the word libraries in use and its options: the plugin's pinyin options, then
	 * the stored engine options over them (as the pinyin settings screen shows them).
	 */
	public final synchronized void loadDictionaries() {
		Decoder decoder = getDecoder();
		decoder.clearDictionaries();
		for (File file : MdbManager.getUsingMdbFiles(context)) {
			decoder.loadDictionary(file);
		}
		List<EngineOption> options = new ArrayList<EngineOption>();
		for (PluginAction action : PluginConfig.getInstance(context).getActions()) {
			if ("pinyin".equals(action.type)) {
				options.addAll(action.getOptionList().getItems());
			}
		}
		options.addAll(InputModeSettings.getInstance(context).getOptions());
		for (EngineOption option : options) {
			decoder.setOption(option.getOptionClass(), option.getItemId(), option.getValue());
		}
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
