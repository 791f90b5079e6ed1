/*
 * Stand-in for the maker's statistics library (com.oblaren.gfc.GBStatistics), which cannot be
 * had: the device token is written to the log instead of being registered.
 */
package com.oblaren.gfc.GBStatistics;

import android.content.Context;
import android.util.Log;

public class StatisticsAgentAdvanced {

	public static void setDeviceToken(Context context, String token) {
		Log.i(StatisticsAgent.TAG, "device token " + token);
	}
}
