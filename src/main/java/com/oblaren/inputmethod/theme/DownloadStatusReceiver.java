/*
 * Filters download broadcasts by the screen's themeKey and maps each state to a handler message.
 * It keeps themeInfo.state in step: 4 while unzipping, 1 once ready and 0 when unzipping fails.
 * The same object is the Runnable of the unzip thread, so the unzip runs off the thread that
 * receives the broadcast.
 */
package com.oblaren.inputmethod.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblaren.download.manager.DownloadManager;

/**
 * Turns the download manager's status of the screen's theme into the screen's messages; once
 * downloaded, unzips the theme on a thread of its own and tells the screen it is ready.
 */
final class DownloadStatusReceiver extends BroadcastReceiver implements Runnable {
	private final OnlineThemeDetailActivity activity;

	DownloadStatusReceiver(OnlineThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String key = intent.getStringExtra(DownloadManager.EXTRA_KEY);
		// Broadcasts without a key, or for another theme, are ignored.
		if (key == null || !key.equals(activity.themeKey)) {
			return;
		}
		// A missing state reads as STATE_NONE, which, like any state not listed, sends nothing.
		switch (intent.getIntExtra(DownloadManager.EXTRA_STATE, DownloadManager.STATE_NONE)) {
		case DownloadManager.STATE_WAITING:
			activity.handler.sendEmptyMessage(ThemeDetailHandler.MESSAGE_WAIT_DOWNLOAD);
			break;
		case DownloadManager.STATE_RUNNING:
			// The downloading flag limits the start and init messages to the first running
			// broadcast. Every running broadcast sends a progress update.
			if (!activity.downloading) {
				activity.handler.sendEmptyMessage(ThemeDetailHandler.MESSAGE_START_DOWNLOAD);
				activity.handler.sendEmptyMessage(ThemeDetailHandler.MESSAGE_INIT_PROGESS);
				activity.downloading = true;
			}
			activity.handler.sendEmptyMessage(ThemeDetailHandler.MESSAGE_UPDATE_PROGRESS);
			break;
		case DownloadManager.STATE_COMPLETE:
			activity.themeInfo.state = 4;
			activity.handler.sendEmptyMessage(ThemeDetailHandler.MESSAGE_UNZIPING);
			new Thread(this, "unzip theme").start();
			break;
		case DownloadManager.STATE_FAILED:
			activity.handler.sendEmptyMessage(ThemeDetailHandler.MESSAGE_DOWN_FAILED2);
			break;
		}
	}

	/** Unzips the downloaded theme. */
	@Override
	public final void run() {
		// A failed unzip resets the state to 0 and reuses the download-failed message.
		if (ThemeUtils.unzipTheme(activity.getApplicationContext(), activity.themeKey)) {
			activity.themeInfo.state = 1;
			OnlineThemeDetailActivity.sendThemeReadyMessage(activity, 0, activity.themeKey);
		} else {
			activity.themeInfo.state = 0;
			activity.handler.sendEmptyMessage(ThemeDetailHandler.MESSAGE_DOWN_FAILED2);
		}
	}
}
