/*
 * Holds objects by string key in one lazily made, process-wide instance; nothing here removes
 * entries, and every read and write locks on that instance.
 */
package com.oblaren.inputmethod.cache;

import java.util.HashMap;

/**
 * Process-wide cache of drawables and inflated views, by key.
 */
public final class DrawableCache {
	private static DrawableCache instance;

	private final HashMap<String, Object> cache = new HashMap<String, Object>();

	private DrawableCache() {
	}

	/**
	 * Locked on the class so two threads cannot each make an instance.
	 */
	public static synchronized DrawableCache getInstance() {
		if (instance == null) {
			instance = new DrawableCache();
		}
		return instance;
	}

	/**
	 * For example buildKey("getEmojiDrawable", "emoji_icon/a.png") gives
	 * "getEmojiDrawable:emoji_icon/a.png".
	 */
	public static String buildKey(String owner, String name) {
		return owner + ":" + name;
	}

	public final synchronized Object get(String key) {
		// An unknown key gives null.
		return cache.get(key);
	}

	public final synchronized void put(String key, Object value) {
		cache.put(key, value);
	}
}
