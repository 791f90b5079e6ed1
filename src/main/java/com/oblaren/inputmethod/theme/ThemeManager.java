/*
 * Singleton holding two theme lists. getLocalThemes scans the folders and keeps the result for the
 * find methods. refreshOnlineThemes starts run on its own thread; the identity of loadThread marks
 * the load in progress, and release clears it so a running load ends as interrupted. knownThemes
 * keeps every parsed online item even after the list is released.
 */
package com.oblaren.inputmethod.theme;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

import com.oblaren.download.manager.DefaultDownloadManager;
import com.oblaren.download.manager.DownloadManager;
import com.oblaren.inputmethod.settings.ImeSettingsManager;

/**
 * The installed themes (the default theme and the theme folders found) and the server's themes.
 * The server's list is "theme/list.json":
 * {"themes": [{"name", "title", "author", "size", "updateTime", "about", "minVersionCode",
 * "previews": [paths], "file": path of the zip}]}, paths relative to the server's base URL.
 */
public final class ThemeManager implements Runnable {
	private static ThemeManager instance;

	/** Every online theme seen, by name, so that a screen still finds it after release. */
	private static final HashMap<String, OnlineThemeItem> knownThemes = new HashMap<String, OnlineThemeItem>();

	/**
	 * Replaced only by getLocalThemes; before its first call the finds return null.
	 */
	private ArrayList<ThemeInfo> localThemes = new ArrayList<ThemeInfo>();
	/**
	 * Replaced whole, never changed in place, so readers take the reference once and use that
	 * snapshot.
	 */
	private volatile ArrayList<OnlineThemeItem> onlineThemes = new ArrayList<OnlineThemeItem>();
	private volatile ThemeDataListener listener;
	/**
	 * Not null while a load runs; run compares it with its own thread.
	 */
	private volatile Thread loadThread;
	/**
	 * Read when a refresh starts; it prefixes every fetched, preview and download path.
	 */
	private String serverUrl;

	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	/**
	 * Lists the installed themes again: the default theme, then the theme folders (with a
	 * theme.properties) of the internal and the external theme folder.
	 */
	public final synchronized ArrayList<ThemeInfo> getLocalThemes(Context context) {
		// The default theme always comes first, whatever the folders hold.
		ArrayList<ThemeInfo> themes = new ArrayList<ThemeInfo>();
		ThemeInfo info = new ThemeInfo();
		info.isDefault = true;
		info.name = info.themeKey = info.themeId = "default";
		info.title = "默认主题";
		// An empty path, so findThemeByFile("") finds the default theme.
		info.themeSource = info.themePath = "";
		themes.add(info);
		addThemes(themes, ThemeUtils.getInternalThemeDir(context), ThemeData.TYPE_INTERNAL);
		addThemes(themes, ThemeUtils.getExternalThemeDir(), ThemeData.TYPE_EXTERNAL);
		localThemes = themes;
		return themes;
	}

	private static void addThemes(ArrayList<ThemeInfo> themes, String root, int type) {
		File[] dirs = new File(root).listFiles();
		if (dirs == null) {
			return;
		}
		// Sorted by path, so within a root the folders come in name order.
		Arrays.sort(dirs);
		for (File dir : dirs) {
			Properties p = new Properties();
			try {
				InputStream in = new FileInputStream(new File(dir, "theme.properties"));
				try {
					p.load(new java.io.InputStreamReader(in, "UTF-8"));
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// A folder with a missing or unreadable theme.properties, or a plain file, is
				// skipped.
				continue;
			}
			ThemeInfo info = new ThemeInfo();
			info.type = type;
			// A name in both roots is listed twice; findThemeByName returns the internal one,
			// listed first.
			info.name = info.themeKey = info.themeId = dir.getName();
			info.title = p.getProperty("name", dir.getName());
			info.author = p.getProperty("author", "");
			info.updateTime = p.getProperty("updateTime", "");
			info.about = p.getProperty("about", "");
			info.themeSource = info.themePath = dir.getAbsolutePath();
			long size = 0;
			ArrayList<String> previews = new ArrayList<String>();
			for (File file : dir.listFiles()) {
				// Only the folder's direct entries are added up.
				size += file.length();
				if (file.getName().contains("_prev")) {
					previews.add(file.getName());
				}
			}
			info.size = String.valueOf(size);
			// Sorted names make the first preview stable: "a_prev.png" comes before "b_prev.png".
			java.util.Collections.sort(previews);
			info.previewImages = previews.toArray(new String[previews.size()]);
			info.previewPath = previews.isEmpty() ? null : previews.get(0);
			themes.add(info);
		}
	}

	public final synchronized ThemeInfo findThemeByName(String name) {
		for (ThemeInfo info : localThemes) {
			if (info.name.equals(name)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * By its folder (package themes: their package).
	 */
	public final synchronized ThemeInfo findThemeByFile(String file) {
		for (ThemeInfo info : localThemes) {
			if (info.themePath.equals(file)) {
				return info;
			}
		}
		return null;
	}

	public final void setThemeDataListener(ThemeDataListener listener) {
		this.listener = listener;
	}

	public final boolean hasOnlineThemes() {
		return !onlineThemes.isEmpty();
	}

	/**
	 * A copy, so callers cannot change the shared list.
	 */
	public final ArrayList getOnlineThemes() {
		return new ArrayList<OnlineThemeItem>(onlineThemes);
	}

	public final OnlineThemeItem getOnlineTheme(int position) {
		ArrayList<OnlineThemeItem> themes = onlineThemes;
		// Out of range, -1 for example, gives null.
		return position >= 0 && position < themes.size() ? themes.get(position) : null;
	}

	public final OnlineThemeItem findOnlineTheme(String name) {
		for (OnlineThemeItem item : onlineThemes) {
			if (item.themeName.equals(name)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * An online theme seen before, also after the online list was released.
	 */
	public static OnlineThemeItem findThemeItem(String name) {
		// Locked because parseTheme writes on the loading thread.
		synchronized (knownThemes) {
			return knownThemes.get(name);
		}
	}

	final boolean isLoading() {
		return loadThread != null;
	}

	/**
	 * Loads the server's list on a thread; the listener is told each theme, then that it
	 * finished, or that it failed or was interrupted by release.
	 */
	public final synchronized void refreshOnlineThemes(Context context) {
		// Only one load at a time; a call during a load does nothing.
		if (loadThread != null) {
			return;
		}
		serverUrl = ImeSettingsManager.getInstance(context).getServerUrl();
		loadThread = new Thread(this, "online themes");
		loadThread.start();
	}

	@Override
	public final void run() {
		// Read once, so the whole load reports to the same listener, even after release clears the
		// field.
		ThemeDataListener l = listener;
		ArrayList<OnlineThemeItem> themes = new ArrayList<OnlineThemeItem>();
		try {
			JSONArray list = new JSONObject(fetch(serverUrl + "theme/list.json")).getJSONArray("themes");
			for (int i = 0; i < list.length(); i++) {
				themes.add(parseTheme(list.getJSONObject(i)));
			}
		} catch (Exception e) {
			// Cleared only if still this load's thread, so a newer load started after release
			// stays marked.
			if (loadThread == Thread.currentThread()) {
				loadThread = null;
			}
			if (l != null) {
				l.onLoadFailed();
			}
			return;
		}
		// release cleared or replaced loadThread: the result is dropped and onlineThemes stays as
		// release left it.
		if (loadThread != Thread.currentThread()) {
			if (l != null) {
				l.onLoadInterrupted();
			}
			return;
		}
		// Published before the callbacks, so getOnlineThemes returns the full list while they run.
		onlineThemes = themes;
		for (OnlineThemeItem item : themes) {
			if (l != null) {
				l.onThemeLoaded(item.displayName, item);
			}
		}
		// Cleared before onLoadFinished so that the listener may start a new refresh.
		loadThread = null;
		if (l != null) {
			l.onLoadFinished();
		}
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Ten seconds each; a timeout throws and the load ends with onLoadFailed.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private OnlineThemeItem parseTheme(JSONObject o) throws Exception {
		OnlineThemeItem item = new OnlineThemeItem();
		// name, file and previews are required; if one is missing the whole list fails.
		item.themeName = item.dirName = o.getString("name");
		item.displayName = o.optString("title", item.themeName);
		item.author = o.optString("author");
		item.size = o.optString("size");
		item.updateTime = o.optString("updateTime");
		item.about = o.optString("about");
		item.minVersionCode = o.optInt("minVersionCode");
		// Plain concatenation: base "B/" and file "z/a.zip" give "B/z/a.zip".
		item.downloadKey = serverUrl + o.getString("file");
		JSONArray previews = o.getJSONArray("previews");
		item.previewUrls = new String[previews.length()];
		for (int i = 0; i < item.previewUrls.length; i++) {
			item.previewUrls[i] = serverUrl + previews.getString(i);
		}
		item.previewPath = item.previewUrls.length > 0 ? item.previewUrls[0] : null;
		// The state stays 0 unless the theme folder holds theme.properties (1) or its download
		// runs or waits (2).
		int task = DefaultDownloadManager.getInstance().getTaskState(item.downloadKey);
		if (new File(ThemeUtils.getThemeRootDir() + item.dirName, "theme.properties").isFile()) {
			item.state = 1;
		} else if (task == DownloadManager.STATE_RUNNING || task == DownloadManager.STATE_WAITING) {
			item.state = 2;
		}
		synchronized (knownThemes) {
			// A later item with the same name replaces the earlier one.
			knownThemes.put(item.themeName, item);
		}
		return item;
	}

	/**
	 * Lets the online list go: stops telling the listener and interrupts a load.
	 */
	public final void release() {
		// knownThemes is kept.
		listener = null;
		loadThread = null;
		onlineThemes = new ArrayList<OnlineThemeItem>();
	}
}
