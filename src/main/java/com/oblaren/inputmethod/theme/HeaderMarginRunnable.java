package com.oblaren.inputmethod.theme;

/**
 * Slides the refresh header to the top margin in steps; at margin 0 the refresh starts.
 */
final class HeaderMarginRunnable implements Runnable {
	private final PullToRefreshView view;
	private final int margin;

	HeaderMarginRunnable(PullToRefreshView view, int margin) {
		this.view = view;
		this.margin = margin;
	}

	@Override
	public final void run() {
		int current = view.getHeaderTopMargin();
		while (current != margin) {
			int step = (margin - current) / 3;
			current += step != 0 ? step : (margin > current ? 1 : -1);
			view.handler.obtainMessage(0, current, 0).sendToTarget();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		if (margin == 0) {
			view.handler.sendEmptyMessage(1);
		}
	}
}
