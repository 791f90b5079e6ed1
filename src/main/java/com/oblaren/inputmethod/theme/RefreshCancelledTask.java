package com.oblaren.inputmethod.theme;

/**
 * Hides the refresh header once the refresh is cancelled.
 */
final class RefreshCancelledTask implements Runnable {
	private final OnlineThemeActivity activity;

	RefreshCancelledTask(OnlineThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.pullToRefreshView.onHeaderRefreshComplete();
	}
}
