package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;

/**
 * Told on the main thread when a preview image has loaded; path is the one it was asked for.
 */
interface ThemePreviewLoader {
	void onPreviewLoaded(String path, Bitmap bitmap);
}
