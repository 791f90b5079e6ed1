/*
 * LoginActivity's show-password box; the activity argument is accepted but not kept.
 */
package com.oblaren.inputmethod.account;

import android.widget.EditText;

/**
 * The show-password box of LoginActivity.
 */
final class LoginCheckedListener extends PasswordCheckedListener {

	LoginCheckedListener(LoginActivity activity, EditText pwdEdit) {
		super(pwdEdit);
	}
}
