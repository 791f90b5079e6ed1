package com.oblaren.inputmethod.layout;

import android.os.Handler;
import android.os.Message;

/**
 * Message 4: the gallery selection has settled, the cursor shows the selected preview.
 */
final class PreviewHandler extends Handler {
	private final LayoutDetailActivity activity;

	PreviewHandler(LayoutDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 4) {
			activity.cursorView.setImageResource(activity.cursorResIds[activity.selectedIndex % 3]);
		}
	}
}
