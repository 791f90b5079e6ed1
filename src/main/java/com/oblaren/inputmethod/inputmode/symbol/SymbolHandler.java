/*
 * Drives the held-delete repeat of the symbol panel; DeleteTouchListener posts the first message
 * 400 ms after the press.
 */
package com.oblaren.inputmethod.inputmode.symbol;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

/**
 * Repeats the delete key while the delete button stays pressed.
 */
final class SymbolHandler extends Handler {
	static final int MSG_REPEAT_DELETE = 1;
	static final long REPEAT_DELAY = 400;
	static final long REPEAT_INTERVAL = 50;

	private final SymbolView symbolView;

	SymbolHandler(SymbolView symbolView) {
		this.symbolView = symbolView;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REPEAT_DELETE:
			// Each message sends one delete and posts the next one 50 ms later; once the button is
			// no longer pressed or no listener is set, nothing is posted and the repeat ends.
			if (symbolView.deleteButton.isPressed() && symbolView.keyboardActionListener != null) {
				symbolView.keyboardActionListener.sendKey(KeyEvent.KEYCODE_DEL);
				sendEmptyMessageDelayed(MSG_REPEAT_DELETE, REPEAT_INTERVAL);
			}
			break;
		}
	}
}
