/*
 * Feeds the detail screen's gallery from two arrays on the activity, indexed by position: a loaded
 * bitmap is shown when present, otherwise the bundled resource id at the same index. The resource
 * array sets the count, so the bitmap array needs at least as many slots.
 */
package com.oblaren.inputmethod.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The three previews of the detail screen: the layout's own preview images, and the bundled
 * default previews where the layout has none.
 */
final class PreviewGalleryAdapter extends BaseAdapter {
	private final LayoutDetailActivity activity;

	PreviewGalleryAdapter(LayoutDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.previewResIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is either a Bitmap or a boxed Integer resource id, so callers must check its
		// type.
		if (activity.previewBitmaps[position] != null) {
			return activity.previewBitmaps[position];
		}
		return activity.previewResIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps its setup; only a new one gets full-cell params and fit-center
		// scaling. The image is set on every call, so a reused view never shows a stale preview.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(activity);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		if (activity.previewBitmaps[position] != null) {
			imageView.setImageBitmap(activity.previewBitmaps[position]);
		} else {
			imageView.setImageResource(activity.previewResIds[position]);
		}
		return imageView;
	}
}
