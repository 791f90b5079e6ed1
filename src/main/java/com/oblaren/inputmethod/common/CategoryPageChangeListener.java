/*
 * Works on the layout's package-visible cursorView and itemWidth, so the cursor math takes every
 * tab to be itemWidth wide, with tabs laid out left to right in page order.
 */
package com.oblaren.inputmethod.common;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

/**
 * Keeps the cursor under the page being shown and highlights its tab.
 */
final class CategoryPageChangeListener implements ViewPager.OnPageChangeListener {
	private final CategoryManageLayout layout;

	CategoryPageChangeListener(CategoryManageLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.cursorView.getLayoutParams();
		// The margin is the fractional page position times the tab width: halfway from page 1 to
		// page 2 with 120 px tabs gives (1 + 0.5) * 120 = 180 px.
		params.leftMargin = (int) ((position + positionOffset) * layout.itemWidth);
		layout.cursorView.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {
		layout.highlightTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
