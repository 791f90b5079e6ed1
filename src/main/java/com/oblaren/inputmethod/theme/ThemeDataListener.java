package com.oblaren.inputmethod.theme;

/**
 * Told, on the loading thread, how loading the online themes goes.
 */
public interface ThemeDataListener {
	void onThemeLoaded(String label, ThemeData data);

	void onLoadFinished();

	void onLoadFailed();

	void onLoadInterrupted();
}
