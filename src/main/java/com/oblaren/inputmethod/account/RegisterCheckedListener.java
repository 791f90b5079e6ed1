/*
 * RegisterActivity's show-password box; the activity argument is accepted but not kept.
 */
package com.oblaren.inputmethod.account;

import android.widget.EditText;

/**
 * The show-password box of RegisterActivity.
 */
final class RegisterCheckedListener extends PasswordCheckedListener {

	RegisterCheckedListener(RegisterActivity activity, EditText pwdEdit) {
		super(pwdEdit);
	}
}
