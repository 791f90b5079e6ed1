package com.oblaren.inputmethod.candidate;

import android.view.View;

import com.oblaren.inputmethod.handwrite.FontScaleConfig;

/**
 * A category tab of the popup: its tag is the category index. The category becomes the current
 * one and its pages are shown.
 */
final class PopupItemClickListener implements View.OnClickListener {
	private final ToolbarPopupView popupView;

	PopupItemClickListener(ToolbarPopupView popupView) {
		this.popupView = popupView;
	}

	@Override
	public void onClick(View v) {
		CandidateDataSource source = popupView.getDataSource();
		if (source == null) {
			return;
		}
		String category = (String) source.getCategories().get((Integer) v.getTag());
		FontScaleConfig.getInstance(v.getContext()).setCurrentCategory(category);
		popupView.showCategory(category);
	}
}
