package com.oblaren.inputmethod.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Preview images by path, scaled to the size asked for. Files and URLs load on a thread of their
 * own and are handed to the ThemePreviewLoader on the main thread; once loaded they are returned
 * at once.
 */
final class ThemePreviewCache {
	private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private final HashSet<String> loading = new HashSet<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private static Bitmap decode(InputStream in, int width, int height) throws Exception {
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null && width > 0 && height > 0) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			return bitmap;
		} finally {
			in.close();
		}
	}

	final synchronized Bitmap loadAssetBitmap(Context context, String name, int width, int height) {
		Bitmap bitmap = bitmaps.get(name);
		if (bitmap == null) {
			try {
				bitmap = decode(context.getAssets().open(name), width, height);
			} catch (Exception e) {
				return null;
			}
			if (bitmap != null) {
				bitmaps.put(name, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * The image of the file name in the folder dir (ending in "/"), see load; the loader is given
	 * the name.
	 */
	final Bitmap loadFromDir(String name, String dir, ThemePreviewLoader loader, int width, int height) {
		return fetch(name, dir + name, loader, width, height);
	}

	/**
	 * The image of the file path or http URL when it is loaded already, else null and the loader
	 * is told when it is.
	 */
	final Bitmap load(String path, ThemePreviewLoader loader, int width, int height) {
		return fetch(path, path, loader, width, height);
	}

	private synchronized Bitmap fetch(final String asked, final String path, final ThemePreviewLoader loader,
			final int width, final int height) {
		Bitmap bitmap = bitmaps.get(path);
		if (bitmap != null || asked == null || !loading.add(path)) {
			return bitmap;
		}
		new Thread(new Runnable() {
			public void run() {
				Bitmap b = null;
				try {
					b = decode(path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path), width, height);
				} catch (Exception e) {
					// no preview
				}
				delivered(asked, path, b, loader);
			}
		}).start();
		return null;
	}

	private synchronized void delivered(final String asked, String path, final Bitmap bitmap, final ThemePreviewLoader loader) {
		loading.remove(path);
		if (bitmap != null) {
			bitmaps.put(path, bitmap);
			handler.post(new Runnable() {
				public void run() {
					loader.onPreviewLoaded(asked, bitmap);
				}
			});
		}
	}

	final synchronized void clear() {
		bitmaps.clear();
	}
}
