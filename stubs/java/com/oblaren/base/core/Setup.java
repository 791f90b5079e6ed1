/*
 * Stand-in for the maker's base library (com.oblaren.base.core), which cannot be had: prepare()
 * readies the process for the library's HTTP calls (a cookie store for the server's sessions).
 */
package com.oblaren.base.core;

import java.net.CookieHandler;
import java.net.CookieManager;

public final class Setup {

	private Setup() {
	}

	public static synchronized void prepare() {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
	}
}
