package com.oblaren.inputmethod.theme;

import java.io.File;

/**
 * Deletes the theme folder of the detail screen, makes the default theme current when the deleted
 * one was in use (deleteResult 0 when deleted, 1 when not), then runs the delete animation on the
 * main thread.
 */
final class DeleteThemeThread extends Thread {
	final LocalThemeDetailActivity activity;

	DeleteThemeThread(LocalThemeDetailActivity activity) {
		this.activity = activity;
	}

	private static boolean delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		return file.delete();
	}

	@Override
	public final void run() {
		activity.deleteResult = delete(new File(activity.themeInfo.themePath)) ? 0 : 1;
		if (activity.isUsed) {
			ThemeUtils.applyTheme(activity.getApplicationContext(), ThemePrevImageView.TYPE_DEFAULT_THEME, "default", null);
		}
		activity.runOnUiThread(new DeleteThemeAnimRunnable(this));
	}
}
