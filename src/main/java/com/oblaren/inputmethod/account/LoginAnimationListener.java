package com.oblaren.inputmethod.account;

import android.view.View;

/**
 * Unfolds and folds the help texts of LoginActivity.
 */
final class LoginAnimationListener extends HelpAnimationListener {

	LoginAnimationListener(LoginActivity activity, int flag, View view) {
		super(flag, view);
	}
}
