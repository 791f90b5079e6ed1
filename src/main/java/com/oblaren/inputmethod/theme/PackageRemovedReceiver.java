/*
 * Ends the local theme detail screen when the removed package is the one it shows.
 */
package com.oblaren.inputmethod.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the detail screen when its theme package was uninstalled.
 */
final class PackageRemovedReceiver extends BroadcastReceiver {
	private final LocalThemeDetailActivity activity;

	PackageRemovedReceiver(LocalThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// For a "package:" data URI the scheme-specific part is the package name.
		if (intent.getData() != null && intent.getData().getSchemeSpecificPart().equals(activity.packageName)) {
			activity.finish();
		}
	}
}
