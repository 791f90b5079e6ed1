/*
 * Stand-in for the maker's statistics library (com.oblaren.gfc.GBStatistics), which cannot be
 * had: the events are written to the log instead of being sent.
 */
package com.oblaren.gfc.GBStatistics;

import android.content.Context;
import android.util.Log;

public class StatisticsAgent {
	static final String TAG = "Statistics";

	public static void onEvent(Context context, String event, String value) {
		Log.i(TAG, event + "=" + value);
	}

	public static void onLog(Context context, String event, String key, String value) {
		Log.i(TAG, event + ": " + key + "=" + value);
	}
}
