package com.oblaren.inputmethod.inputmode.symbol;

import com.oblaren.gbime.engine.EngineCandidate;

/**
 * The symbols of the group the panel shows, as candidates whose text is the symbol.
 */
public final class SymbolCandidateProvider {
	private String[] symbols;

	SymbolCandidateProvider(SymbolView symbolView, String[] symbols) {
		this.symbols = symbols;
	}

	final void setSymbols(String[] symbols) {
		this.symbols = symbols;
	}

	public final int getCount() {
		return symbols == null ? 0 : symbols.length;
	}

	public final EngineCandidate getCandidate(int index) {
		return new EngineCandidate(index, 0, symbols[index], symbols[index]);
	}
}
