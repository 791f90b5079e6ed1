/*
 * Stand-in for the maker's download manager library (com.oblaren.download.manager), which cannot
 * be had: each task downloads over HTTP on its own thread into its file and broadcasts its state
 * (waiting, running with the sizes so far, complete, failed) to the application.
 */
package com.oblaren.download.manager;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public final class DefaultDownloadManager implements DownloadManager {
	private static DefaultDownloadManager instance;

	private final HashMap<String, DownloadTaskInfo> tasks = new HashMap<String, DownloadTaskInfo>();

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DefaultDownloadManager();
		}
		return instance;
	}

	@Override
	public synchronized int addTask(Context context, String key, String path, String tag) {
		int state = getTaskState(key);
		if (state == STATE_RUNNING || state == STATE_WAITING) {
			return 1;
		}
		File dir = new File(path).getParentFile();
		if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
			return -1;
		}
		final Context app = context.getApplicationContext();
		final DownloadTaskInfo task = new DownloadTaskInfo(key, path);
		tasks.put(key, task);
		broadcast(app, task);
		new Thread("download " + key) {
			@Override
			public void run() {
				download(app, task);
			}
		}.start();
		return 0;
	}

	private void download(Context context, DownloadTaskInfo task) {
		File file = new File(task.path);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(task.key).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			task.totalSize = connection.getContentLengthLong();
			task.state = STATE_RUNNING;
			broadcast(context, task);
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				long reported = 0;
				for (int n; !task.cancelled && (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					task.downloadedSize += n;
					if (task.downloadedSize - reported >= 32 * 1024) {
						reported = task.downloadedSize;
						broadcast(context, task);
					}
				}
			}
			if (task.cancelled) {
				file.delete();
				return;
			}
			if (task.totalSize <= 0) {
				task.totalSize = task.downloadedSize;
			}
			broadcast(context, task);
			task.state = STATE_COMPLETE;
		} catch (Exception e) {
			file.delete();
			task.state = STATE_FAILED;
		}
		broadcast(context, task);
	}

	private static void broadcast(Context context, DownloadTaskInfo task) {
		Intent intent = new Intent(ACTION_STATUS);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_KEY, task.key);
		intent.putExtra(EXTRA_STATE, task.state);
		context.sendBroadcast(intent);
	}

	@Override
	public synchronized void cancelTask(String key) {
		DownloadTaskInfo task = tasks.remove(key);
		if (task != null) {
			task.cancelled = true;
		}
	}

	@Override
	public synchronized DownloadTaskInfo getTaskInfo(String key) {
		return tasks.get(key);
	}

	@Override
	public synchronized int getTaskState(String key) {
		DownloadTaskInfo task = tasks.get(key);
		return task == null ? STATE_NONE : task.state;
	}
}
