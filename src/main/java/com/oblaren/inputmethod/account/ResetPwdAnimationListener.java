package com.oblaren.inputmethod.account;

import android.view.View;

/**
 * Unfolds and folds the help texts of ResetPwdActivity.
 */
final class ResetPwdAnimationListener extends HelpAnimationListener {

	ResetPwdAnimationListener(ResetPwdActivity activity, int flag, View view) {
		super(flag, view);
	}
}
