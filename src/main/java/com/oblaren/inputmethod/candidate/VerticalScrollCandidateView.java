package com.oblaren.inputmethod.candidate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.oblaren.inputmethod.theme.Themable;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * Scrolls the candidate view it holds up and down; its owner pages it with scrollTo.
 */
public class VerticalScrollCandidateView extends ScrollView implements Themable {

	public VerticalScrollCandidateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		updateTheme();
	}

	@Override
	public void updateTheme() {
		setBackgroundColor(ThemeManager2.getInstance(getContext()).getColor(
				R.color.gbime_candidate_board_bg_color));
	}
}
