package com.oblaren.inputmethod.theme;

/**
 * Hides the refresh header once the refresh is succeeded.
 */
final class RefreshSucceededTask implements Runnable {
	private final OnlineThemeActivity activity;

	RefreshSucceededTask(OnlineThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.pullToRefreshView.onHeaderRefreshComplete();
	}
}
