package com.oblaren.inputmethod.account;

import android.view.View;

/**
 * Posts the answer to the activity's handler as the given message (3 reset, 4 captcha).
 */
final class ResetPwdCallback extends AccountCallback {

	ResetPwdCallback(ResetPwdActivity activity, View button, int what) {
		super(activity.handler, button, what);
	}
}
