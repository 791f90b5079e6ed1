package com.oblaren.inputmethod.account;

import android.os.Handler;
import android.view.View;

/**
 * Answer of one account call, given on the main thread: posted to the screen's handler as
 * message `what` with arg1 0 on success, else 1 and the service's error text; the button that
 * made the call is enabled again.
 */
class AccountCallback {
	private final Handler handler;
	private final View button;
	private final int what;

	AccountCallback(Handler handler, View button, int what) {
		this.handler = handler;
		this.button = button;
		this.what = what;
	}

	final void onResult(int result, String error) {
		handler.obtainMessage(what, result, 0, error).sendToTarget();
		button.setEnabled(true);
	}
}
