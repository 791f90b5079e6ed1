package com.oblaren.inputmethod.handwrite.plugin;

/**
 * A skin a plugin brings: its name and the file it is read from.
 */
public final class PluginSkin {
    public String name;
    public String file;
}
