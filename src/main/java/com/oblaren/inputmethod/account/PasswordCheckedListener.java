/*
 * Switches one password field between plain and masked text as its check box changes.
 */
package com.oblaren.inputmethod.account;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Shows the password while the box is checked, hides it otherwise.
 */
class PasswordCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final EditText pwdEdit;

	PasswordCheckedListener(EditText pwdEdit) {
		this.pwdEdit = pwdEdit;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		pwdEdit.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		// Puts the cursor back after the last character, since swapping the transformation can
		// move it.
		pwdEdit.setSelection(pwdEdit.length());
	}
}
