package com.oblaren.inputmethod.account;

import android.view.View;

/**
 * Unfolds and folds the help texts of RegisterActivity.
 */
final class RegisterAnimationListener extends HelpAnimationListener {

	RegisterAnimationListener(RegisterActivity activity, int flag, View view) {
		super(flag, view);
	}
}
