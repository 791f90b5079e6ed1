/*
 * Keeps the popup's page indicator on the page the pager settles on; scroll progress and scroll
 * state changes are ignored.
 */
package com.oblaren.inputmethod.candidate;

import android.support.v4.view.ViewPager;

/**
 * Moves the popup's page indicator to the page shown.
 */
final class PopupPageChangeListener implements ViewPager.OnPageChangeListener {
	private final ToolbarPopupView popupView;

	PopupPageChangeListener(ToolbarPopupView popupView) {
		this.popupView = popupView;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// position is the zero-based index of the newly selected page.
		popupView.setIndicatorState(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
