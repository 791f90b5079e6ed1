package com.oblaren.inputmethod.xueu.plugin;

/**
 * An engine option a plugin action sets: class, item id and value.
 */
public final class PluginOption {
    private final int optionClass;
    private final int itemId;
    private final int value;

    public PluginOption(int optionClass, int itemId, int value) {
        this.optionClass = optionClass;
        this.itemId = itemId;
        this.value = value;
    }

    public final int getOptionClass() {
        return optionClass;
    }

    public final int getItemId() {
        return itemId;
    }

    public final int getValue() {
        return value;
    }
}
