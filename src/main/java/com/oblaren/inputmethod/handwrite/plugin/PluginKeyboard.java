package com.oblaren.inputmethod.handwrite.plugin;

/**
 * A keyboard a plugin brings: its name and the file it is read from.
 */
public final class PluginKeyboard {
    public String name;
    public String file;
}
