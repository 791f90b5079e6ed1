package com.oblaren.inputmethod.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The online list's screen changes, on the main thread: 0 a theme loaded, 1 no data (retry), 2
 * loading interrupted, 3 refresh finished with status arg1, 257 load the list.
 */
final class OnlineThemeHandler extends Handler {
	private OnlineThemeActivity activity;

	OnlineThemeHandler(OnlineThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.themeAdapter.setThemes(activity.themes);
			activity.loadingView.setVisibility(View.GONE);
			activity.noDataTextView.setVisibility(View.GONE);
			activity.themeGrid.setVisibility(View.VISIBLE);
			break;
		case 1:
			activity.loadingView.setVisibility(View.GONE);
			activity.themeGrid.setVisibility(View.GONE);
			activity.noDataTextView.setVisibility(View.VISIBLE);
			break;
		case 2:
			activity.loadingView.setVisibility(View.GONE);
			break;
		case 3:
			OnlineThemeActivity.finishRefresh(activity, msg.arg1);
			break;
		case 257:
			ThemeManager.getInstance().refreshOnlineThemes(activity.getApplicationContext());
			break;
		}
	}
}
