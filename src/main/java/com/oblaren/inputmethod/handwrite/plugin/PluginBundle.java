/*
 * Plain holder for one parsed plugin bundle. The name is public, and the four lists start empty
 * and are handed out directly, so a parser fills them by adding to the returned lists.
 */
package com.oblaren.inputmethod.handwrite.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * One bundle of a plugin description: its skins, layouts, keyboards and actions.
 */
public final class PluginBundle {
    public String name;

    private final List<PluginSkin> skins = new ArrayList<PluginSkin>();
    private final List<PluginLayout> layouts = new ArrayList<PluginLayout>();
    private final List<PluginKeyboard> keyboards = new ArrayList<PluginKeyboard>();
    private final List<PluginAction> actions = new ArrayList<PluginAction>();

    public final List<PluginSkin> getSkins() {
        return skins;
    }

    public final List<PluginLayout> getLayouts() {
        return layouts;
    }

    public final List<PluginKeyboard> getKeyboards() {
        return keyboards;
    }

    public final List<PluginAction> getActions() {
        return actions;
    }
}
