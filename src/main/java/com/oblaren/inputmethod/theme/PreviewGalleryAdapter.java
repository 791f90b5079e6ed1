/*
 * Gives the detail screen's gallery one view per preview name of its ThemeInfo. The source depends
 * on themeType: the default theme's drawables by name, a theme package's images, the assets
 * through the preview cache, or else a theme folder. Only the folder case loads later and redraws
 * the gallery through onPreviewLoaded.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;

import com.oblaren.gbime.engine.DebugLog;

/**
 * The previews of an installed theme: the application's images for the default theme, the
 * package's for a theme package, the assets' or the theme folder's files otherwise.
 */
final class PreviewGalleryAdapter extends BaseAdapter implements ThemePreviewLoader {
	private LocalThemeDetailActivity activity;

	PreviewGalleryAdapter(LocalThemeDetailActivity activity) {
		this.activity = activity;
	}

	final void release() {
		activity = null;
	}

	@Override
	public final int getCount() {
		// Zero after release, so a gallery still attached shows nothing.
		return activity == null ? 0 : activity.themeInfo.previewImages.length;
	}

	@Override
	public final Object getItem(int position) {
		return activity.themeInfo.previewImages[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A third of the screen width at 3:4; 720 pixels gives 240 by 320.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth() / 3;
		int height = width * 4 / 3;
		ThemePrevImageView view = new ThemePrevImageView(activity, width);
		String name = activity.themeInfo.previewImages[position];
		if (activity.themeType == ThemePrevImageView.TYPE_DEFAULT_THEME) {
			Drawable d = DebugLog.getDrawableByName(activity, name);
			view.setImageDrawable(d);
		} else if (activity.themeType == ThemePrevImageView.TYPE_APK_THEME) {
			view.setImageBitmap(ThemeUtils.loadPackagePreview(activity, activity.packageName, name, width, height));
		} else if (activity.themeType == ThemePrevImageView.TYPE_FILE_ASSETS_THEME) {
			view.setImageBitmap(activity.previewCache.loadAssetBitmap(activity, name, width, height));
		} else {
			// The internal folder wins when it holds the file; otherwise the external folder is
			// used, even if the file is not there either.
			String dir = new File(activity.internalDirPath + name).isFile() ? activity.internalDirPath : activity.externalDirPath;
			view.setImageBitmap(activity.previewCache.loadFromDir(name, dir, this, width, height));
		}
		return view;
	}

	@Override
	public final void onPreviewLoaded(String path, Bitmap bitmap) {
		if (activity != null) {
			// Redraws all previews; the loaded one then comes from the cache.
			notifyDataSetChanged();
		}
	}
}
