package com.oblaren.inputmethod.handwrite.plugin;

/**
 * A layout a plugin brings: its name and the file it is read from.
 */
public final class PluginLayout {
	public String name;
	public String file;
}
