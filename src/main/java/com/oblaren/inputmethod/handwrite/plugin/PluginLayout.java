package com.oblaren.inputmethod.handwrite.plugin;

import com.oblaren.inputmethod.layout.LayoutInfo;

/**
 * A keyboard layout a plugin brings: a LayoutInfo whose package folder the plugin names.
 */
public final class PluginLayout extends LayoutInfo {
}
