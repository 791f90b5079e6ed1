package com.oblaren.inputmethod.handwrite.plugin;

import com.oblaren.inputmethod.xueu.plugin.PluginOptionList;

/**
 * An action of a plugin: what it applies to (type), the key value and the event it answers, and
 * the options it sets.
 */
public final class PluginAction {
    public String type;
    public String keyValue;
    public String event;

    private final PluginOptionList optionList = new PluginOptionList();

    public final PluginOptionList getOptionList() {
        return optionList;
    }
}
