package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a loaded preview in the row whose image carries its path as tag.
 */
final class LocalThemeAdapterCallback implements ThemePreviewLoader {
	private final LocalThemeAdapter adapter;

	LocalThemeAdapterCallback(LocalThemeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onPreviewLoaded(String path, Bitmap bitmap) {
		ImageView image = (ImageView) adapter.activity.themeGrid.findViewWithTag(path);
		if (image != null) {
			image.setImageBitmap(bitmap);
		}
	}
}
