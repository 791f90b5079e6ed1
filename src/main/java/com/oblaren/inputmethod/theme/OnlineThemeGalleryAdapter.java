/*
 * Shows an online theme's previews from the detail screen's previewUrls, loaded through its
 * previewCache with this adapter as the callback. A loaded preview redraws the whole gallery, so
 * the cache is asked again and returns the image. release detaches the screen.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The previews of an online theme, loaded from the server.
 */
final class OnlineThemeGalleryAdapter extends BaseAdapter implements ThemePreviewLoader {
	private OnlineThemeDetailActivity activity;

	OnlineThemeGalleryAdapter(OnlineThemeDetailActivity activity) {
		this.activity = activity;
	}

	final void release() {
		activity = null;
	}

	@Override
	public final int getCount() {
		// Zero after release or before the URLs are known.
		return activity == null || activity.previewUrls == null ? 0 : activity.previewUrls.length;
	}

	@Override
	public final Object getItem(int position) {
		return activity.previewUrls[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A third of the screen width at 3:4; 1080 pixels gives 360 by 480.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth() / 3;
		// A new view each time; convertView is not reused.
		ThemePrevImageView view = new ThemePrevImageView(activity, width);
		if (activity.previewCache != null) {
			view.setImageBitmap(activity.previewCache.load(activity.previewUrls[position], this, width, width * 4 / 3));
		}
		return view;
	}

	@Override
	public final void onPreviewLoaded(String path, Bitmap bitmap) {
		if (activity != null) {
			notifyDataSetChanged();
		}
	}
}
