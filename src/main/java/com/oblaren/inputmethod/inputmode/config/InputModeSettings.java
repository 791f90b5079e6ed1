package com.oblaren.inputmethod.inputmode.config;

import android.content.Context;
import android.preference.PreferenceManager;

import com.oblaren.gbime.engine.EngineOption;
import com.oblaren.inputmethod.handwrite.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The engine options of the input modes (class, item id, value), kept in the default
 * SharedPreferences as "engine_option_<class>_<item>" = value.
 */
public final class InputModeSettings {
	private static final String PREFIX = "engine_option_";

	private static InputModeSettings instance;

	private final Context context;

	private InputModeSettings(Context context) {
		this.context = context;
	}

	public static synchronized InputModeSettings getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new InputModeSettings(app);
		}
		return instance;
	}

	/**
	 * Every option stored so far; an empty list when none is.
	 */
	public final List<EngineOption> getOptions() {
		List<EngineOption> options = new ArrayList<EngineOption>();
		for (Map.Entry<String, ?> entry
				: PreferenceManager.getDefaultSharedPreferences(context).getAll().entrySet()) {
			String key = entry.getKey();
			if (key.startsWith(PREFIX)) {
				String[] ids = key.substring(PREFIX.length()).split("_");
				options.add(new EngineOption(Integer.parseInt(ids[0]), Integer.parseInt(ids[1]),
						(Integer) entry.getValue()));
			}
		}
		return options;
	}

	/**
	 * Stores the option on (1) or off (0).
	 */
	public final void setOption(int optionClass, int itemId, boolean enabled) {
		PreferenceHelper.putInt(context, PREFIX + optionClass + "_" + itemId, enabled ? 1 : 0);
	}
}
