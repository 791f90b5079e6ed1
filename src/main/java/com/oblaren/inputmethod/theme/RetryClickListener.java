package com.oblaren.inputmethod.theme;

import android.view.View;

/**
 * The "no data" text loads the list again.
 */
final class RetryClickListener implements View.OnClickListener {
	private final OnlineThemeActivity activity;

	RetryClickListener(OnlineThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.loadThemeList();
	}
}
