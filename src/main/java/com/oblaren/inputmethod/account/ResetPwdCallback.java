package com.oblaren.inputmethod.account;

import android.view.View;

/**
 * Posts the answer to the activity's handler as the given message (3 reset, 4 captcha) and
 * enables the button again.
 */
final class ResetPwdCallback implements AccountCallback {
	private final ResetPwdActivity activity;
	private final View button;
	private final int what;

	ResetPwdCallback(ResetPwdActivity activity, View button, int what) {
		this.activity = activity;
		this.button = button;
		this.what = what;
	}

	@Override
	public final void onResult(int result, String error) {
		activity.handler.obtainMessage(what, result, 0, error).sendToTarget();
		button.setEnabled(true);
	}
}
