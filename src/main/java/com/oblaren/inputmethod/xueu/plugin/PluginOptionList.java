package com.oblaren.inputmethod.xueu.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of one plugin action, in the order of the plugin description.
 */
public final class PluginOptionList {
    private final List<PluginOption> items = new ArrayList<PluginOption>();

    public final List<PluginOption> getItems() {
        return items;
    }
}
