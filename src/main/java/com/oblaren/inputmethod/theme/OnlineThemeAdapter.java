/*
 * Fills the online theme grid from a private copy of the list given to setThemes. Each row shows a
 * preview from its own ThemePreviewCache, the display name and a state label. The adapter is also
 * the cache's loader callback: the row's image is tagged with its preview path, so a preview that
 * arrives later is matched back to the row still showing it. release empties the list and the
 * cache.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * The online themes' grid: preview, name, and whether it is downloaded or in use.
 */
final class OnlineThemeAdapter extends BaseAdapter implements ThemePreviewLoader {
	private final OnlineThemeActivity activity;
	private final GridView grid;
	/**
	 * Holds OnlineThemeItem objects; getView casts each entry.
	 */
	private ArrayList themes = new ArrayList();
	private final ThemePreviewCache previews = new ThemePreviewCache();

	OnlineThemeAdapter(OnlineThemeActivity activity, GridView grid) {
		this.activity = activity;
		this.grid = grid;
	}

	/** Whether the online list is being loaded. */
	static boolean isLoading() {
		return ThemeManager.getInstance().isLoading();
	}

	/**
	 * A null name is never current; "default" against "default" is.
	 */
	static boolean isCurrentTheme(String themeName, String currentTheme) {
		return themeName != null && themeName.equals(currentTheme);
	}

	final void setThemes(ArrayList themes) {
		// Copied so that changes to the caller's list don't show in the grid until the next
		// setThemes.
		this.themes = new ArrayList(themes);
		notifyDataSetChanged();
	}

	/**
	 * getCount drops to 0, but no change is announced here.
	 */
	final void release() {
		themes = new ArrayList();
		previews.clear();
	}

	@Override
	public final int getCount() {
		return themes.size();
	}

	@Override
	public final Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.thememgr_local_theme_item, parent, false);
		}
		OnlineThemeItem item = (OnlineThemeItem) themes.get(position);
		// Half the screen width with a 4:3 height; a 1080 pixel screen gives 540 by 405.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth() / 2;
		WGImageView image = (WGImageView) convertView.findViewById(R.id.local_theme_preview_imageView);
		image.resetSize(width, width * 3 / 4);
		// A recycled row takes the new path as tag, so a late preview for its old path no longer
		// finds it.
		image.setTag(item.previewPath);
		image.setImageBitmap(previews.load(item.previewPath, this, width, width * 3 / 4));
		((TextView) convertView.findViewById(R.id.local_theme_name_textView)).setText(item.displayName);
		TextView state = (TextView) convertView.findViewById(R.id.local_theme_use_title_textView);
		// Only state 1 counts as downloaded; states 0, 2 and 4 all show the download label. The
		// preference is read again for each row.
		if (item.state != 1) {
			state.setText(R.string.thememgr_download);
		} else if (isCurrentTheme(item.themeName, PreferenceHelper.getString(activity, "current_theme", "default"))) {
			state.setText(R.string.thememgr_local_theme_used);
		} else {
			state.setText(R.string.thememgr_online_theme_downloaded);
		}
		return convertView;
	}

	@Override
	public final void onPreviewLoaded(String path, Bitmap bitmap) {
		// Null when no shown row carries this path any more, for example after scrolling; the
		// bitmap is then not set.
		ImageView image = (ImageView) grid.findViewWithTag(path);
		if (image != null) {
			image.setImageBitmap(bitmap);
		}
	}
}
