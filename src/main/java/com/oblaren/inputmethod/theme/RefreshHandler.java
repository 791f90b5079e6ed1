package com.oblaren.inputmethod.theme;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

/**
 * Moves the refresh header on the main thread: 0 to the top margin arg1; 1 the header is fully
 * shown, so the refresh starts.
 */
final class RefreshHandler extends Handler {
	private final PullToRefreshView view;

	RefreshHandler(PullToRefreshView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.headerView.getLayoutParams();
			lp.topMargin = msg.arg1;
			view.headerView.setLayoutParams(lp);
		} else if (msg.what == 1) {
			view.headerRefreshing();
		}
	}
}
