package com.oblaren.inputmethod.theme;

/**
 * Hides the refresh header once the refresh is failed.
 */
final class RefreshFailedTask implements Runnable {
	private final OnlineThemeActivity activity;

	RefreshFailedTask(OnlineThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.pullToRefreshView.onHeaderRefreshComplete();
	}
}
