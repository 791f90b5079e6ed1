package com.oblaren.inputmethod.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.oblaren.download.manager.DownloadManager;
import com.oblaren.inputmethod.handwrite.PreferenceHelper;

/**
 * Theme folders, applying a theme, and downloading and unzipping one.
 */
public final class ThemeUtils {

	private ThemeUtils() {
	}

	/**
	 * Where downloaded themes are unzipped, one folder each.
	 */
	public static String getThemeRootDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/gbime/theme/";
	}

	public static String getExternalThemeDir() {
		return getThemeRootDir();
	}

	public static String getInternalThemeDir(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/theme/";
	}

	/**
	 * type ThemePrevImageView.TYPE_DEFAULT_THEME is the default theme; TYPE_FILE_THEME (a theme
	 * folder) and TYPE_APK_THEME (a theme package's folder) need the folder path with its
	 * theme.properties. Stores key as "current_theme" and the folder for ThemeManager2, which then
	 * answers with the theme's images and colours.
	 */
	public static boolean applyTheme(Context context, int type, String key, String path) {
		String dir = "";
		if (type != ThemePrevImageView.TYPE_DEFAULT_THEME) {
			if (path == null || !new File(path, "theme.properties").isFile()) {
				return false;
			}
			dir = new File(path).getAbsolutePath();
		} else {
			key = "default";
		}
		PreferenceHelper.setString(context, "current_theme", key);
		PreferenceHelper.setString(context, ThemeManager2.KEY_THEME_DIR, dir);
		ThemeManager2.getInstance(context);
		return true;
	}

	/**
	 * A downloaded theme, the folder dirName of the theme root; refused when it needs a newer
	 * application than this one.
	 */
	public static boolean applyTheme(Context context, int type, String dirName, int minVersionCode) {
		try {
			if (minVersionCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return applyTheme(context, type, dirName, getThemeRootDir() + dirName);
	}

	/**
	 * Starts downloading the theme zip (URL key) next to its folder dirName: 0 started, 1 already
	 * under way, -1 failed.
	 */
	public static int download(OnlineThemeDetailActivity activity, DownloadManager manager, String key,
			String dirName, String tag) {
		if (key == null || dirName == null) {
			return -1;
		}
		return manager.addTask(activity.getApplicationContext(), key, getThemeRootDir() + dirName + ".zip", tag);
	}

	/**
	 * Remembers which theme folder the download key is for, until it is unzipped.
	 */
	public static void saveDownloadKey(Context context, String key, String dirName) {
		PreferenceHelper.setString(context, "theme_download_" + key, dirName);
	}

	/**
	 * Unzips the downloaded zip of key into its theme folder and deletes the zip.
	 */
	static boolean unzipTheme(Context context, String key) {
		String dirName = PreferenceHelper.getString(context, "theme_download_" + key, null);
		if (dirName == null) {
			return false;
		}
		File zip = new File(getThemeRootDir() + dirName + ".zip");
		File dir = new File(getThemeRootDir() + dirName);
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			try {
				byte[] buffer = new byte[8192];
				for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
					if (entry.isDirectory() || entry.getName().contains("..")) {
						continue;
					}
					File file = new File(dir, entry.getName());
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return false;
		}
		zip.delete();
		PreferenceHelper.setString(context, "theme_download_" + key, null);
		return new File(dir, "theme.properties").isFile();
	}

	/**
	 * The named drawable of the theme package, scaled; null when it has none.
	 */
	public static Bitmap loadPackagePreview(Context context, String packageName, String name, int width, int height) {
		try {
			Resources res = context.getPackageManager().getResourcesForApplication(packageName);
			int id = res.getIdentifier(name, "drawable", packageName);
			Bitmap bitmap = id != 0 ? BitmapFactory.decodeResource(res, id) : null;
			return bitmap != null ? Bitmap.createScaledBitmap(bitmap, width, height, true) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
