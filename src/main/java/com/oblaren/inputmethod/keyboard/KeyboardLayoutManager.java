package com.oblaren.inputmethod.keyboard;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.inputmethod.cache.DrawableCache;
import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.inputmethod.layout.LayoutInfo;
import com.oblaren.syjymbzwinputmethod.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The keyboard layouts: the default layout (keyboard XML in res/xml, bundled previews) and the
 * layout packages, folders in the layouts folder (files dir "layouts") holding "keyboard.xml" and
 * up to three previews "preview1.png" to "preview3.png". The packages shipped in assets
 * "layouts/" are copied there when the folder does not exist yet. The current layout is kept in a
 * preference; the keyboard reads its XML through getKeyboardParser().
 */
public final class KeyboardLayoutManager {
	public static final String DEFAULT_LAYOUT = "default";
	public static final String KEY_CURRENT_LAYOUT = "current_keyboard_layout";
	static final String LAYOUTS_DIR = "layouts";
	static final String KEYBOARD_FILE = "keyboard.xml";
	static final String[] PREVIEW_FILES = {"preview1.png", "preview2.png", "preview3.png"};
	private static final String TAG = "KeyboardLayoutManager";

	private static KeyboardLayoutManager instance;

	private Context context;

	private KeyboardLayoutManager() {
	}

	/**
	 * Activities call this from their field initialisers, before they are attached: the context
	 * is only kept here and used by the other methods. A null context keeps the one given before.
	 */
	public static synchronized KeyboardLayoutManager getInstance(Context context) {
		if (instance == null) {
			instance = new KeyboardLayoutManager();
		}
		if (context != null) {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * The default layout first, then the packages by folder name. A folder without keyboard.xml
	 * is no package.
	 */
	public final List<LayoutInfo> getLayouts() {
		List<LayoutInfo> layouts = new ArrayList<LayoutInfo>();
		LayoutInfo info = new LayoutInfo();
		info.layoutName = DEFAULT_LAYOUT;
		info.displayName = context.getString(R.string.layout_manage_default_name);
		layouts.add(info);

		File[] folders = getLayoutsDir().listFiles();
		if (folders == null) {
			return layouts;
		}
		Arrays.sort(folders);
		for (File folder : folders) {
			if (!new File(folder, KEYBOARD_FILE).isFile()) {
				continue;
			}
			info = new LayoutInfo();
			info.layoutName = folder.getName();
			info.displayName = folder.getName();
			info.packagePath = folder.getPath();
			info.preview1Path = getPreviewPath(folder, 0);
			info.preview2Path = getPreviewPath(folder, 1);
			info.preview3Path = getPreviewPath(folder, 2);
			layouts.add(info);
		}
		return layouts;
	}

	/**
	 * The layout at this position of getLayouts(), or null.
	 */
	public final LayoutInfo getLayout(int index) {
		List<LayoutInfo> layouts = getLayouts();
		if (index < 0 || index >= layouts.size()) {
			return null;
		}
		return layouts.get(index);
	}

	public final String getCurrentLayout() {
		return PreferenceHelper.getString(context, KEY_CURRENT_LAYOUT, DEFAULT_LAYOUT);
	}

	public final void setCurrentLayout(String layoutName) {
		PreferenceHelper.setString(context, KEY_CURRENT_LAYOUT, layoutName);
	}

	/**
	 * A preview of the layout: path is a preview file, or a package folder for its first
	 * preview. Null when there is none (the default layout has bundled previews instead).
	 * Previews are kept in the DrawableCache once loaded.
	 */
	public final Bitmap loadPreview(String layoutName, String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (file.isDirectory()) {
			file = new File(file, PREVIEW_FILES[0]);
		}
		String key = DrawableCache.buildKey(layoutName, file.getPath());
		Bitmap bitmap = (Bitmap) DrawableCache.getInstance().get(key);
		if (bitmap == null && file.isFile()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				DebugLog.log(TAG, "cannot read " + file + ": " + e);
			}
			if (bitmap != null) {
				DrawableCache.getInstance().put(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * A parser over the current layout's keyboard XML; the default layout's when the current one
	 * is the default or its package has no keyboard.xml any more.
	 */
	public final XmlPullParser getKeyboardParser() {
		String name = getCurrentLayout();
		File file = new File(getLayoutsDir(), name + File.separator + KEYBOARD_FILE);
		if (!DEFAULT_LAYOUT.equals(name) && file.isFile()) {
			try {
				XmlPullParser parser = Xml.newPullParser();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				copy(new FileInputStream(file), bytes);
				parser.setInput(new ByteArrayInputStream(bytes.toByteArray()), "UTF-8");
				return parser;
			} catch (Exception e) {
				DebugLog.log(TAG, "cannot read " + file + ": " + e);
			}
		}
		return context.getResources().getXml(R.xml.gbime_keyboard_qwerty);
	}

	private static String getPreviewPath(File folder, int index) {
		File file = new File(folder, PREVIEW_FILES[index]);
		return file.isFile() ? file.getPath() : null;
	}

	/**
	 * The layouts folder; on first use it receives the packages shipped in assets.
	 */
	private File getLayoutsDir() {
		File dir = new File(context.getFilesDir(), LAYOUTS_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
			try {
				copyAssets(context.getAssets(), LAYOUTS_DIR, dir);
			} catch (IOException e) {
				DebugLog.log(TAG, "cannot copy the bundled layouts: " + e);
			}
		}
		return dir;
	}

	/**
	 * Copies the asset file or folder at path to target.
	 */
	private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
		String[] names = assets.list(path);
		if (names.length == 0) {
			target.getParentFile().mkdirs();
			copy(assets.open(path), new FileOutputStream(target));
		}
		for (String name : names) {
			copyAssets(assets, path + "/" + name, new File(target, name));
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
