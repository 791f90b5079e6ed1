package com.oblaren.gbime.engine;

/**
 * One candidate of the engine: its index in the list, its type, the symbol it stands for and the
 * text it commits.
 */
public final class EngineCandidate {
	private final int index;
	private final int type;
	private final String symbol;
	private final String text;

	public EngineCandidate(int index, int type, String symbol, String text) {
		this.index = index;
		this.type = type;
		this.symbol = symbol;
		this.text = text;
	}

	public final int getIndex() {
		return index;
	}

	public final int getType() {
		return type;
	}

	public final String getSymbol() {
		return symbol;
	}

	public final String getText() {
		return text;
	}
}
