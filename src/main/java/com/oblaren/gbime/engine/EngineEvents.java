/*
 * Counts named events in a static map until commit adds them to the "engine_events" preferences
 * and empties the map; both methods lock the class, so recording and committing never interleave.
 */
package com.oblaren.gbime.engine;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * Counts of the user's actions: recordEvent counts in memory, commit adds the counts to the
 * "engine_events" preferences.
 */
public final class EngineEvents {
	private static final HashMap<String, Integer> counts = new HashMap<String, Integer>();

	private EngineEvents() {
	}

	public static synchronized void recordEvent(Context context, String event) {
		Integer count = counts.get(event);
		counts.put(event, count == null ? 1 : count + 1);
	}

	public static synchronized void commit(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("engine_events", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			// Stored totals accumulate, e.g. a stored 5 plus 3 pending writes 8.
			editor.putInt(e.getKey(), prefs.getInt(e.getKey(), 0) + e.getValue());
		}
		editor.apply();
		// Clearing keeps the next commit from adding the same counts again.
		counts.clear();
	}

	public static boolean isSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
