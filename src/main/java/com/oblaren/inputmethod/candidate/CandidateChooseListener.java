package com.oblaren.inputmethod.candidate;

import com.oblaren.gbime.engine.EngineCandidate;

/**
 * Told which candidate was chosen in a candidate view.
 */
public interface CandidateChooseListener {
	void onChoose(EngineCandidate candidate);
}
