package com.oblaren.inputmethod.mdb;

import android.content.Context;
import android.os.Handler;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.inputmethod.settings.ImeSettingsManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The word libraries: the installed ones (the default library from the assets and the downloaded
 * ones) in the files folder "mdb" as "<name>.txt" (lines "pinyin<TAB>word") with their description
 * "<name>.json", whether each is in use (MdbOpenHelper), the server's URLs, and downloads.
 */
public class MdbManager {
	private static final String TAG = "MdbManager";
	/** Name of the library shipped in the assets (assets/mdb/default.json and default.txt). */
	static final String DEFAULT_NAME = "default";
	private static final String DIR = "mdb";

	/** The installed libraries by name, the default one first. */
	public static final Map<String, MdbEntity> localMdbEntites = Collections
			.synchronizedMap(new LinkedHashMap<String, MdbEntity>());
	/** The libraries being downloaded, by name. */
	static final Map<String, MdbEntity> downloadingMdbEntites = Collections
			.synchronizedMap(new HashMap<String, MdbEntity>());
	/** Set when the libraries in use changed; the engine then loads them again. */
	public static volatile boolean hasUpdate = false;
	/** The folder localMdbEntites was read from. */
	private static File loadedDir;

	static File getMdbDir(Context context) {
		return new File(context.getFilesDir(), DIR);
	}

	/**
	 * Reads the installed libraries into localMdbEntites, first copying the default library from
	 * the assets when it is missing. A library with nothing stored in the database is in use.
	 */
	public static void initMdbentites(Context context) {
		File dir = getMdbDir(context);
		dir.mkdirs();
		for (String file : new String[] { DEFAULT_NAME + ".json", DEFAULT_NAME + ".txt" }) {
			File target = new File(dir, file);
			if (!target.exists()) {
				try {
					copy(context.getAssets().open(DIR + "/" + file), target);
				} catch (IOException e) {
					DebugLog.log(TAG, "cannot copy " + file + ": " + e);
				}
			}
		}
		loadedDir = dir;
		String[] names = dir.list();
		Arrays.sort(names);
		MdbOpenHelper mdbOpenHelper = new MdbOpenHelper(context);
		synchronized (localMdbEntites) {
			localMdbEntites.clear();
			for (int pass = 0; pass < 2; pass++) {
				for (String file : names) {
					// The default library in the first pass, the others in the second.
					if (!file.endsWith(".json") || file.equals(DEFAULT_NAME + ".json") != (pass == 0)) {
						continue;
					}
					MdbEntity mdbEntity = readEntity(new File(dir, file));
					if (mdbEntity == null || !new File(dir, mdbEntity.getName() + ".txt").isFile()) {
						continue;
					}
					Boolean using = mdbOpenHelper.isUsing(mdbEntity.getName());
					mdbEntity.setUsing(using == null || using.booleanValue());
					localMdbEntites.put(mdbEntity.getName(), mdbEntity);
				}
			}
		}
		mdbOpenHelper.close();
	}

	/**
	 * The files of the installed libraries in use, the default library included.
	 */
	public static List<File> getUsingMdbFiles(Context context) {
		if (localMdbEntites.isEmpty() || !getMdbDir(context).equals(loadedDir)) {
			initMdbentites(context);
		}
		List<File> files = new ArrayList<File>();
		synchronized (localMdbEntites) {
			for (MdbEntity mdbEntity : localMdbEntites.values()) {
				if (mdbEntity.isUsing()) {
					files.add(new File(getMdbDir(context), mdbEntity.getName() + ".txt"));
				}
			}
		}
		return files;
	}

	/**
	 * An installed library from its description file, or null.
	 */
	private static MdbEntity readEntity(File file) {
		try {
			InputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			try {
				new DataInputStream(in).readFully(data);
			} finally {
				in.close();
			}
			MdbEntity mdbEntity = createMdbEntityFromJSONObject(new JSONObject(new String(data, "UTF-8")));
			if (mdbEntity != null) {
				mdbEntity.isDefault = DEFAULT_NAME.equals(mdbEntity.getName());
				mdbEntity.setInstallState(1);
			}
			return mdbEntity;
		} catch (IOException e) {
			DebugLog.log(TAG, "cannot read " + file + ": " + e);
		} catch (JSONException e) {
			DebugLog.log(TAG, "bad " + file + ": " + e);
		}
		return null;
	}

	/**
	 * A library from the server's JSON, or null without a name. Keys: name, displayName, version,
	 * downloadURL (absolute, or relative to the server URL), wordCounts, keyWords, updateTime.
	 */
	public static MdbEntity createMdbEntityFromJSONObject(JSONObject jsonObject) {
		String name = jsonObject.optString("name", null);
		if (isEmptyString(name)) {
			return null;
		}
		MdbEntity mdbEntity = new MdbEntity();
		mdbEntity.name = name;
		mdbEntity.displayName = jsonObject.optString("displayName", name);
		mdbEntity.version = jsonObject.optString("version", null);
		mdbEntity.downloadURL = jsonObject.optString("downloadURL", null);
		mdbEntity.wordCounts = jsonObject.optInt("wordCounts");
		mdbEntity.keyWords = jsonObject.optString("keyWords", null);
		mdbEntity.updateTime = jsonObject.optString("updateTime", null);
		mdbEntity.json = jsonObject.toString();
		return mdbEntity;
	}

	/**
	 * The URL of one online list, e.g. "<server>mdb/category/place.json". test asks the server
	 * for its test data.
	 */
	public static String getRequestURL(Context context, String key, boolean test) {
		return ImeSettingsManager.getInstance(context).getServerUrl() + "mdb/category/" + key + ".json"
				+ (test ? "?test=1" : "");
	}

	/**
	 * The URL of the newest version of one library, e.g. "<server>mdb/version/beijing.json".
	 */
	public static String getSingleRequestURL(Context context, boolean test, MdbEntity mdbEntity) {
		return ImeSettingsManager.getInstance(context).getServerUrl() + "mdb/version/"
				+ mdbEntity.getName() + ".json" + (test ? "?test=1" : "");
	}

	/**
	 * 1 installed and current, 2 not installed, 3 downloading, 4 newer version online.
	 */
	public static int getState(Context context, MdbEntity mdbEntity) {
		if (mdbEntity == null) {
			return 2;
		}
		if (downloadingMdbEntites.containsKey(mdbEntity.getName())) {
			return 3;
		}
		MdbEntity localMdbEntity = localMdbEntites.get(mdbEntity.getName());
		if (localMdbEntity == null) {
			return 2;
		}
		String version = mdbEntity.getVersion();
		return version == null || version.equals(localMdbEntity.getVersion()) ? 1 : 4;
	}

	/**
	 * Starts downloading the library into "<name>.tmp" and returns the thread, or null while it is
	 * downloaded already. The thread sends handler 3 (progress), then 4 (installed), 5 (failed) or
	 * 6 (stopped by an interrupt), each with the entity. An installed library keeps its in-use
	 * state; a new one is in use.
	 */
	public static Thread downLoad(Context context, final Handler handler, final MdbEntity mdbEntity) {
		final String name = mdbEntity.getName();
		if (downloadingMdbEntites.containsKey(name)) {
			return null;
		}
		final Context appContext = context.getApplicationContext();
		String url = mdbEntity.getDownloadURL();
		final String downloadURL = url.contains("://") ? url
				: ImeSettingsManager.getInstance(context).getServerUrl() + url;
		final MdbEntity localMdbEntity = localMdbEntites.get(name);
		mdbEntity.setProgress(0);
		mdbEntity.setInstallState(3);
		if (localMdbEntity != null) {
			localMdbEntity.setProgress(0);
			localMdbEntity.setInstallState(3);
		}
		downloadingMdbEntites.put(name, mdbEntity);
		Thread thread = new Thread() {
			@Override
			public void run() {
				File tmp = new File(getMdbDir(appContext), name + ".tmp");
				boolean installed = false;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(downloadURL).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						int length = connection.getContentLength();
						InputStream in = connection.getInputStream();
						OutputStream out = new FileOutputStream(tmp);
						try {
							byte[] buffer = new byte[1024];
							int n;
							int done = 0;
							while (!isInterrupted() && (n = in.read(buffer)) != -1) {
								out.write(buffer, 0, n);
								done += n;
								int progress = length > 0 ? (int) (done * 100L / length) : 0;
								if (progress != mdbEntity.getProgress()) {
									mdbEntity.setProgress(progress);
									if (localMdbEntity != null) {
										localMdbEntity.setProgress(progress);
									}
									sendMsg(handler, 3, mdbEntity);
								}
							}
						} finally {
							out.close();
							in.close();
						}
						installed = !isInterrupted() && install(appContext, mdbEntity, tmp);
					}
					connection.disconnect();
				} catch (IOException e) {
					DebugLog.log(TAG, "download of " + name + " failed: " + e);
				} catch (JSONException e) {
					DebugLog.log(TAG, "bad description of " + name + ": " + e);
				} finally {
					tmp.delete();
					downloadingMdbEntites.remove(name);
					if (!installed) {
						mdbEntity.setInstallState(MdbManager.getState(appContext, mdbEntity));
						if (localMdbEntity != null) {
							localMdbEntity.setInstallState(1);
						}
					}
					mdbEntity.setProgress(0);
					sendMsg(handler, installed ? 4 : isInterrupted() ? 6 : 5, mdbEntity);
				}
			}
		};
		thread.start();
		return thread;
	}

	/**
	 * Moves the downloaded file in place, writes the description and puts the new entity into
	 * localMdbEntites.
	 */
	private static boolean install(Context context, MdbEntity mdbEntity, File tmp) throws IOException, JSONException {
		String name = mdbEntity.getName();
		File dir = getMdbDir(context);
		File file = new File(dir, name + ".txt");
		file.delete();
		if (!tmp.renameTo(file)) {
			return false;
		}
		OutputStream out = new FileOutputStream(new File(dir, name + ".json"));
		try {
			out.write(mdbEntity.json.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		MdbOpenHelper mdbOpenHelper = new MdbOpenHelper(context);
		Boolean using = mdbOpenHelper.isUsing(name);
		if (using == null) {
			using = Boolean.TRUE;
			mdbOpenHelper.insert(name, true);
		}
		mdbOpenHelper.close();
		MdbEntity installed = createMdbEntityFromJSONObject(new JSONObject(mdbEntity.json));
		installed.setInstallState(1);
		installed.setUsing(using.booleanValue());
		localMdbEntites.put(name, installed);
		mdbEntity.setInstallState(1);
		if (installed.isUsing()) {
			hasUpdate = true;
		}
		return true;
	}

	/**
	 * Deletes an installed library's files; true when its word file is gone. The default library
	 * stays.
	 */
	public static boolean deleteLocalFile(Context context, MdbEntity mdbEntity) {
		if (mdbEntity.isDefault()) {
			return false;
		}
		File dir = getMdbDir(context);
		new File(dir, mdbEntity.getName() + ".json").delete();
		File file = new File(dir, mdbEntity.getName() + ".txt");
		file.delete();
		return !file.exists();
	}

	/**
	 * Forgets a deleted library.
	 */
	public static void deleteMdbentites(Context context, String name) {
		localMdbEntites.remove(name);
		MdbOpenHelper mdbOpenHelper = new MdbOpenHelper(context);
		mdbOpenHelper.delete(name);
		mdbOpenHelper.close();
	}

	/**
	 * Deletes the files of downloads that did not finish.
	 */
	public static void deleteAllTemporaryFile(Context context) {
		File[] files = getMdbDir(context).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().endsWith(".tmp")) {
				file.delete();
			}
		}
	}

	public static void sendMsg(Handler handler, int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public static boolean isEmptyString(String str) {
		return str == null || str.trim().length() == 0;
	}

	private static void copy(InputStream in, File target) throws IOException {
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
