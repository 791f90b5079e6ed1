package com.oblaren.inputmethod.candidate;

import com.oblaren.gbime.engine.EngineCandidate;

/**
 * Told which candidate the user chose.
 */
public interface CandidateChooseListener {
	void onChoose(EngineCandidate candidate);
}
