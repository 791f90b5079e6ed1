package com.oblaren.gbime.engine;

/**
 * One engine option: its class, the item in that class and the value (0 is off).
 */
public class EngineOption {
	private final int optionClass;
	private final int itemId;
	private final int value;

	public EngineOption(int optionClass, int itemId, int value) {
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
