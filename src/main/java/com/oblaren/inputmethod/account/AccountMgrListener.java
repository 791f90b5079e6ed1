package com.oblaren.inputmethod.account;

/**
 * Told by AccountManager when a logout has finished. onLoginFinished is not called: a login
 * answers through its LoginCallback.
 */
public interface AccountMgrListener {
	void onLogoutFinished();

	void onLoginFinished(int result);
}
