/*
 * One callback with no arguments, for a header refresh to notify its listener.
 */
package com.oblaren.inputmethod.theme;

public interface OnHeaderRefreshListener {
	void onHeaderRefresh();
}
