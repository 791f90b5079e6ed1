/*
 * Stand-in for the maker's download manager library (com.oblaren.download.manager), which cannot
 * be had: one download task.
 */
package com.oblaren.download.manager;

public final class DownloadTaskInfo {
	final String key;
	final String path;
	volatile int state = DownloadManager.STATE_WAITING;
	volatile long downloadedSize;
	volatile long totalSize;
	volatile boolean cancelled;

	DownloadTaskInfo(String key, String path) {
		this.key = key;
		this.path = path;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	/** The size the server announced, at least 1 so that it can divide. */
	public long getTotalSize() {
		return Math.max(totalSize, 1);
	}
}
