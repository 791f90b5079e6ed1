/*
 * Stand-in for the native input engine (com.oblaren.gbime.engine.Decoder), which cannot be had:
 * a plain pinyin engine over the word libraries in use and the user dictionaries.
 */
package com.oblaren.gbime.engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Libraries and user dictionaries are UTF-8 lines "pinyin<TAB>word"; the pinyin is the
 * syllables' letters without separators, e.g. "nihao<TAB>你好".
 */
public final class Decoder {
	/** Language of the Chinese user dictionary. */
	public static final int LANG_CHINESE = 4;
	/** Language of the English user dictionary. */
	public static final int LANG_ENGLISH = 9;

	/** A candidate from a word library or a user dictionary. */
	public static final int TYPE_WORD = 0;
	/** The composing letters themselves. */
	public static final int TYPE_LETTERS = 1;

	/** Entries of the loaded word libraries, each {pinyin, word}. */
	private final List<String[]> library = new ArrayList<String[]>();
	private final UserWords chinese;
	private final UserWords english;
	private final StringBuilder composing = new StringBuilder();
	/**
	 * Fuzzy pinyin pairs in use, the item ids of option class 0: 8 h/f, 16 n/l, 32 ng/n,
	 * 64 zh/ch/sh with z/c/s, 128 k/g, 32768 r/l.
	 */
	private int fuzzy;

	/**
	 * userDictDir holds the user dictionaries.
	 */
	public Decoder(File userDictDir) {
		chinese = new UserWords(new File(userDictDir, "ime_gb_gbk"));
		english = new UserWords(new File(userDictDir, "ime_gb_en"));
	}

	// ---- word libraries ----

	public final synchronized void clearDictionaries() {
		library.clear();
	}

	/**
	 * Adds the entries of a library file; a file that can't be read adds nothing.
	 */
	public final synchronized void loadDictionary(File file) {
		try {
			library.addAll(readEntries(file));
		} catch (IOException e) {
			DebugLog.log("Decoder", "cannot read " + file + ": " + e);
		}
	}

	// ---- user dictionaries ----

	/**
	 * Adds a word to the user dictionary of lang (4 Chinese, 9 English). The pinyin of a Chinese
	 * word comes from the single-character entries of the loaded libraries; an English word is
	 * kept under its lower-cased form. False when the word is there already or has no pinyin.
	 */
	public final synchronized boolean addUserWord(int lang, String word) {
		return addWords(lang, new String[] { word }) > 0;
	}

	/**
	 * Adds each word as addUserWord does, writing the dictionary once; returns how many were added.
	 */
	public final synchronized int addWords(int lang, String[] words) {
		UserWords dict = userWords(lang);
		int count = 0;
		if (dict == null) {
			return 0;
		}
		for (String word : words) {
			if (add(dict, lang, word)) {
				count++;
			}
		}
		if (count > 0) {
			dict.save();
		}
		return count;
	}

	/**
	 * Removes the words from the user dictionary of lang; returns how many were there.
	 */
	public final synchronized int deleteWords(int lang, String[] words) {
		UserWords dict = userWords(lang);
		int count = 0;
		if (dict == null) {
			return 0;
		}
		dict.refresh();
		for (String word : words) {
			for (int i = dict.entries.size() - 1; i >= 0; i--) {
				if (dict.entries.get(i)[1].equals(word)) {
					dict.entries.remove(i);
					count++;
				}
			}
		}
		if (count > 0) {
			dict.save();
		}
		return count;
	}

	private UserWords userWords(int lang) {
		return lang == LANG_CHINESE ? chinese : lang == LANG_ENGLISH ? english : null;
	}

	private boolean add(UserWords dict, int lang, String word) {
		if (word == null || word.length() == 0) {
			return false;
		}
		dict.refresh();
		for (String[] entry : dict.entries) {
			if (entry[1].equals(word)) {
				return false;
			}
		}
		String pinyin = lang == LANG_ENGLISH ? word.toLowerCase() : toPinyin(word);
		if (pinyin == null) {
			return false;
		}
		dict.entries.add(new String[] { pinyin, word });
		return true;
	}

	/**
	 * The pinyin of each character from the libraries' single-character entries, joined; null when
	 * a character has none.
	 */
	private String toPinyin(String word) {
		StringBuilder pinyin = new StringBuilder();
		for (int i = 0; i < word.length(); i++) {
			String c = word.substring(i, i + 1);
			String syllable = null;
			for (String[] entry : library) {
				if (entry[1].equals(c)) {
					syllable = entry[0];
					break;
				}
			}
			if (syllable == null) {
				return null;
			}
			pinyin.append(syllable);
		}
		return pinyin.toString();
	}

	// ---- options ----

	/**
	 * Turns an option on (value not 0) or off.
	 */
	public final synchronized void setOption(int optionClass, int itemId, int value) {
		if (optionClass == 0) {
			fuzzy = value != 0 ? fuzzy | itemId : fuzzy & ~itemId;
		}
	}

	/**
	 * The letters with each fuzzy pair in use made one, e.g. "shang" gives "san" with zh/ch/sh
	 * and ng/n on.
	 */
	private String fold(String letters) {
		if ((fuzzy & 64) != 0) {
			letters = letters.replace("zh", "z").replace("ch", "c").replace("sh", "s");
		}
		if ((fuzzy & 32) != 0) {
			letters = letters.replace("ng", "n");
		}
		if ((fuzzy & 8) != 0) {
			letters = letters.replace('f', 'h');
		}
		if ((fuzzy & 128) != 0) {
			letters = letters.replace('k', 'g');
		}
		if ((fuzzy & 32768) != 0) {
			letters = letters.replace('r', 'l');
		}
		if ((fuzzy & 16) != 0) {
			letters = letters.replace('l', 'n');
		}
		return letters;
	}

	// ---- typing ----

	/**
	 * Adds a letter to the composing text.
	 */
	public final synchronized void inputLetter(char letter) {
		composing.append(Character.toLowerCase(letter));
	}

	/**
	 * Takes the last letter off the composing text; false when there was none.
	 */
	public final synchronized boolean deleteLetter() {
		if (composing.length() == 0) {
			return false;
		}
		composing.deleteCharAt(composing.length() - 1);
		return true;
	}

	public final synchronized void resetComposing() {
		composing.setLength(0);
	}

	public final synchronized String getComposingText() {
		return composing.toString();
	}

	/**
	 * The words whose pinyin starts with the composing letters (the fuzzy pairs in use made one),
	 * from the libraries and then the
	 * user dictionaries (an English word's pinyin is the word), each once, and last the letters
	 * themselves. Empty while nothing is composed.
	 */
	public final synchronized List<EngineCandidate> getCandidates() {
		List<EngineCandidate> candidates = new ArrayList<EngineCandidate>();
		String letters = composing.toString();
		if (letters.length() == 0) {
			return candidates;
		}
		String key = fold(letters);
		chinese.refresh();
		english.refresh();
		Set<String> words = new LinkedHashSet<String>();
		List<String[]> all = new ArrayList<String[]>(library);
		all.addAll(chinese.entries);
		all.addAll(english.entries);
		for (String[] entry : all) {
			if (fold(entry[0]).startsWith(key) && words.add(entry[1])) {
				candidates.add(new EngineCandidate(candidates.size(), TYPE_WORD, entry[0], entry[1]));
			}
		}
		candidates.add(new EngineCandidate(candidates.size(), TYPE_LETTERS, letters, letters));
		return candidates;
	}

	static List<String[]> readEntries(File file) throws IOException {
		List<String[]> entries = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(file), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// A buffer's tail of zeros ends the entries.
				int end = line.indexOf('\0');
				if (end >= 0) {
					line = line.substring(0, end);
				}
				int tab = line.indexOf('\t');
				if (tab > 0 && tab < line.length() - 1) {
					entries.add(new String[] { line.substring(0, tab), line.substring(tab + 1) });
				}
				if (end >= 0) {
					break;
				}
			}
		} finally {
			reader.close();
		}
		return entries;
	}

	/**
	 * One user dictionary file, read again when it changed on disk and written after each change.
	 */
	private static final class UserWords {
		final File file;
		final List<String[]> entries = new ArrayList<String[]>();
		private long stamp = -1;

		UserWords(File file) {
			this.file = file;
		}

		private long stampOf() {
			return file.isFile() ? file.lastModified() * 31 + file.length() : 0;
		}

		void refresh() {
			long now = stampOf();
			if (now == stamp) {
				return;
			}
			entries.clear();
			if (file.isFile()) {
				try {
					entries.addAll(readEntries(file));
				} catch (IOException e) {
					DebugLog.log("Decoder", "cannot read " + file + ": " + e);
				}
			}
			stamp = now;
		}

		void save() {
			StringBuilder text = new StringBuilder();
			for (String[] entry : entries) {
				text.append(entry[0]).append('\t').append(entry[1]).append('\n');
			}
			try {
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(text.toString().getBytes(StandardCharsets.UTF_8));
				} finally {
					out.close();
				}
			} catch (IOException e) {
				DebugLog.log("Decoder", "cannot write " + file + ": " + e);
			}
			stamp = stampOf();
		}
	}
}
