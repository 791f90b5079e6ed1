package com.oblaren.gbime.engine;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The buffer of one user dictionary of the engine: the file of that name in the application's
 * files (UTF-8 lines "pinyin<TAB>word\n", as the Decoder keeps it), loaded into a buffer whose
 * rest is zeros.
 */
public final class UserDict {
	/** The least size of a buffer; a larger file gets twice its length. */
	private static final int BUFFER_SIZE = 64 * 1024;

	private final Context context;
	private String name;
	private byte[] data = new byte[0];

	/**
	 * kind 1 is a user dictionary (the only kind); lang 4 (Chinese, file "ime_gb_gbk") or 9
	 * (English, "ime_gb_en") names the file until setName.
	 */
	public UserDict(Context context, int kind, int lang) {
		this.context = context;
		this.name = lang == Decoder.LANG_ENGLISH ? "ime_gb_en" : "ime_gb_gbk";
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Reads the file into a new buffer; a missing file gives an empty one.
	 */
	public void load() {
		File file = new File(context.getFilesDir(), name);
		int length = file.isFile() ? (int) file.length() : 0;
		data = new byte[Math.max(BUFFER_SIZE, length * 2)];
		if (length == 0) {
			return;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				int done = 0;
				int n;
				while (done < length && (n = in.read(data, done, length - done)) != -1) {
					done += n;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			DebugLog.log("UserDict", "cannot read " + file + ": " + e);
		}
	}

	/**
	 * Writes the buffer up to its first zero to the file.
	 */
	public void save() {
		int length = 0;
		while (length < data.length && data[length] != 0) {
			length++;
		}
		File file = new File(context.getFilesDir(), name);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data, 0, length);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			DebugLog.log("UserDict", "cannot write " + file + ": " + e);
		}
	}

	public byte[] getData() {
		return data;
	}

	public int getSize() {
		return data.length;
	}
}
