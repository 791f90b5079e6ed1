/*
 * Stand-in for the maker's download utilities (com.oblaren.gfc.DownloadUtils), which cannot be
 * had: the list of downloads the user started, by key, with their titles.
 */
package com.oblaren.gfc.DownloadUtils;

import android.content.Intent;

import java.util.LinkedHashMap;

public final class DownloadTaskManager {
	private static DownloadTaskManager instance;

	private final LinkedHashMap<String, String> titles = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, Intent> intents = new LinkedHashMap<String, Intent>();

	public static synchronized DownloadTaskManager getInstance() {
		if (instance == null) {
			instance = new DownloadTaskManager();
		}
		return instance;
	}

	/** Records a download; intent, when given, is what opening it shows. */
	public synchronized void addTask(String key, String title, Intent intent) {
		titles.put(key, title);
		intents.put(key, intent);
	}

	public synchronized void removeTask(String key) {
		titles.remove(key);
		intents.remove(key);
	}
}
