package com.oblaren.inputmethod.inputmode.manager;

import android.content.Context;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.gbime.engine.Decoder;
import com.oblaren.gbime.engine.UserDict;
import com.oblaren.inputmethod.settings.ImeSettingsManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user dictionaries through the engine (ImeSettingsManager's Decoder): words added or
 * deleted, and a dictionary's buffer (UserDict) imported from or exported to a text file of one
 * word a line. lang is 4 for Chinese, 9 for English.
 */
public final class InputModeManager {
	private static final String TAG = "InputModeManager";
	private static InputModeManager instance;

	private final Context context;

	private InputModeManager(Context context) {
		this.context = context;
	}

	public static synchronized InputModeManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new InputModeManager(app);
		}
		return instance;
	}

	private Decoder getDecoder() {
		return ImeSettingsManager.getInstance(context).getDecoder();
	}

	/**
	 * Returns how many of the words were added.
	 */
	public final int addWords(int lang, String[] words) {
		return getDecoder().addWords(lang, words);
	}

	/**
	 * Returns how many of the words were deleted.
	 */
	public final int deleteWords(int lang, String[] words) {
		return getDecoder().deleteWords(lang, words);
	}

	/**
	 * Adds the words of the file at path (a line "pinyin<TAB>word" gives its word) to the user
	 * dictionary of lang through the engine, then fills data (size bytes) with the dictionary as
	 * the engine wrote it. Returns how many words were added, or -1 when the file can't be read.
	 */
	public final int importUserDict(int lang, byte[] data, int size, String path) {
		List<String> words = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path),
					StandardCharsets.UTF_8));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String word = line.substring(line.indexOf('\t') + 1).trim();
					if (word.length() > 0) {
						words.add(word);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			DebugLog.log(TAG, "cannot import " + path + ": " + e);
			return -1;
		}
		int count = addWords(lang, words.toArray(new String[words.size()]));
		UserDict dict = new UserDict(context, 1, lang);
		dict.load();
		int length = Math.min(size, dict.getSize());
		System.arraycopy(dict.getData(), 0, data, 0, length);
		Arrays.fill(data, length, size, (byte) 0);
		return count;
	}

	/**
	 * Writes the words of the buffer (size bytes, up to its first zero) to the file at path, one a
	 * line. Returns how many were written, or -1 when the file can't be written.
	 */
	public final int exportUserDict(int lang, byte[] data, int size, String path) {
		int length = 0;
		while (length < size && data[length] != 0) {
			length++;
		}
		StringBuilder text = new StringBuilder();
		int count = 0;
		for (String line : new String(data, 0, length, StandardCharsets.UTF_8).split("\n")) {
			String word = line.substring(line.indexOf('\t') + 1);
			if (word.length() > 0) {
				text.append(word).append('\n');
				count++;
			}
		}
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				out.write(text.toString().getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			DebugLog.log(TAG, "cannot export " + path + ": " + e);
			return -1;
		}
		return count;
	}
}
