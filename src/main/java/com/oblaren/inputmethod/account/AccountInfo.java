package com.oblaren.inputmethod.account;

/**
 * The account kept on this device: its name and its status (4 when logged in, 0 when not).
 */
public class AccountInfo {
	public String accountName;
	public int status;
}
