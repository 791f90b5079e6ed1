/*
 * Stand-in for the maker's download manager library (com.oblaren.download.manager), which cannot
 * be had: the download tasks, by key, and their states. Each change of a task is broadcast with
 * ACTION_STATUS, the task's key in EXTRA_KEY and its state in EXTRA_STATE.
 */
package com.oblaren.download.manager;

import android.content.Context;

public interface DownloadManager {
	String ACTION_STATUS = "com.oblaren.gdm.GBHttpFileDownloadTask.action.status";
	String EXTRA_KEY = "key";
	String EXTRA_STATE = "state";

	/** No such task. */
	int STATE_NONE = -1;
	int STATE_RUNNING = 0;
	int STATE_WAITING = 1;
	int STATE_COMPLETE = 2;
	int STATE_FAILED = 3;

	/**
	 * Downloads the URL key into the file path on a thread: 0 started, 1 already under way, -1 it
	 * cannot start.
	 */
	int addTask(Context context, String key, String path, String tag);

	void cancelTask(String key);

	DownloadTaskInfo getTaskInfo(String key);

	int getTaskState(String key);
}
