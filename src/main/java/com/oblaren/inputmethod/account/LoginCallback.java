package com.oblaren.inputmethod.account;

import android.view.View;

/**
 * Posts the answer to the activity's handler as message 3.
 */
final class LoginCallback extends AccountCallback {

	LoginCallback(LoginActivity activity, View button) {
		super(activity.handler, button, 3);
	}
}
