package com.oblaren.inputmethod.account;

import android.view.View;

/**
 * Posts the answer to the activity's handler as message 3 and enables the button again.
 */
final class ChangePwdCallback implements AccountCallback {
	private final ChangePwdActivity activity;
	private final View button;

	ChangePwdCallback(ChangePwdActivity activity, View button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public final void onResult(int result, String error) {
		activity.handler.obtainMessage(3, result, 0, error).sendToTarget();
		button.setEnabled(true);
	}
}
