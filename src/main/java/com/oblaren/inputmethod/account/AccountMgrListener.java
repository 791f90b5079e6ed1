package com.oblaren.inputmethod.account;

/**
 * Told by AccountManager when a logout (or login) has finished.
 */
public interface AccountMgrListener {
	void onLogoutFinished();

	void onLoginFinished(int result);
}
