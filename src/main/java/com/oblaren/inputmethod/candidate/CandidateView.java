/*
 * Builds one clickable TextView per engine candidate in a row that scrolls sideways, and hands the
 * tapped candidate, kept in the view's tag, to the choose listener. The theme colour is held in a
 * field so rows made later match the current theme.
 */
package com.oblaren.inputmethod.candidate;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.gbime.engine.EngineCandidate;
import com.oblaren.inputmethod.theme.Themable;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * The candidate row shown in place of the toolbar while composing: the engine's candidates side
 * by side, scrolled sideways; a tap chooses one.
 */
public final class CandidateView extends HorizontalScrollView implements View.OnClickListener, Themable {
	private final LinearLayout items;
	private CandidateChooseListener chooseListener;
	private int textColor;

	public CandidateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		items = new LinearLayout(context);
		items.setGravity(Gravity.CENTER_VERTICAL);
		// Wrap-content width lets the row grow past the view so it can scroll.
		addView(items, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// Run here so textColor is set before the first setCandidates.
		updateTheme();
	}

	public final void setChooseListener(CandidateChooseListener listener) {
		chooseListener = listener;
	}

	public final void setCandidates(List<EngineCandidate> candidates) {
		items.removeAllViews();
		int padding = (int) getResources().getDimension(R.dimen.candidate_item_padding);
		for (EngineCandidate candidate : candidates) {
			TextView item = new TextView(getContext());
			item.setText(candidate.getText());
			// onClick reads the candidate back from this tag.
			item.setTag(candidate);
			item.setGravity(Gravity.CENTER);
			item.setPadding(padding, 0, padding, 0);
			item.setTextColor(textColor);
			// getDimension already gives pixels, so the size is set in pixels to avoid scaling it
			// a second time.
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.candidate_text_size));
			item.setOnClickListener(this);
			items.addView(item, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// A new list starts at its left end.
		scrollTo(0, 0);
	}

	/**
	 * Closes the scrolled-open board: the row goes back to its first candidate.
	 */
	public final void dismissCandidateBoardView() {
		scrollTo(0, 0);
	}

	@Override
	public final void onClick(View v) {
		// Taps before a listener is set are dropped.
		if (chooseListener != null) {
			chooseListener.onChoose((EngineCandidate) v.getTag());
		}
	}

	@Override
	public final void updateTheme() {
		ThemeManager2 theme = ThemeManager2.getInstance(getContext());
		setBackgroundDrawable(theme.getDrawable(R.drawable.gbime_candidate_bg));
		textColor = theme.getColor(R.color.gbime_candidate_text_color);
		// Recolours rows already built; every child is a TextView, as setCandidates adds only
		// those.
		for (int i = 0; i < items.getChildCount(); i++) {
			((TextView) items.getChildAt(i)).setTextColor(textColor);
		}
	}
}
