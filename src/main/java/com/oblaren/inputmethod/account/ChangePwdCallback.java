package com.oblaren.inputmethod.account;

import android.view.View;

/**
 * Posts the answer to the activity's handler as message 3.
 */
final class ChangePwdCallback extends AccountCallback {

	ChangePwdCallback(ChangePwdActivity activity, View button) {
		super(activity.handler, button, 3);
	}
}
