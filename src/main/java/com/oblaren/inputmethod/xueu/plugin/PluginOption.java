package com.oblaren.inputmethod.xueu.plugin;

import com.oblaren.gbime.engine.EngineOption;

/**
 * An engine option a plugin action sets: class, item id and value.
 */
public final class PluginOption extends EngineOption {

    public PluginOption(int optionClass, int itemId, int value) {
        super(optionClass, itemId, value);
    }
}
