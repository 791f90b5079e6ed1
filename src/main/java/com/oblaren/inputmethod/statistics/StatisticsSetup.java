package com.oblaren.inputmethod.statistics;

import android.content.Context;
import android.content.pm.PackageManager;

import com.oblaren.gfc.GBStatistics.StatisticsAgent;

/**
 * Statistics at the input method's start: reports the start with the application's version.
 */
final class StatisticsSetup {

	static void init(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		StatisticsAgent.onEvent(context, "ime_start", version);
	}
}
