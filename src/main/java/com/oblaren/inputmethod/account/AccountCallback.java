package com.oblaren.inputmethod.account;

/**
 * Answer of one account call, given on the main thread: result 0 on success, else the
 * service's error text.
 */
interface AccountCallback {
	void onResult(int result, String error);
}
