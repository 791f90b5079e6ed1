package com.oblaren.inputmethod.common;

import android.view.View;

/**
 * A category tab: its tag is the page to show.
 */
final class CategoryTabClickListener implements View.OnClickListener {
	private final CategoryManageLayout layout;

	CategoryTabClickListener(CategoryManageLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.setCurrentViewPager((Integer) v.getTag());
	}
}
