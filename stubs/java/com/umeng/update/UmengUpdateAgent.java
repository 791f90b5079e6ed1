/*
 * Stand-in for the update SDK's UmengUpdateAgent (com.umeng.update), which cannot be had. A check
 * asks the stand-in server (stubs/server) for the newest version, GET <base>update/version.json
 * ({"versionCode", "versionName", "updateLog"}), where <base> is the "server_base_url" preference
 * or else the app's string resource "server_base_url", compares it with the app's versionCode and
 * reports the status to the listener on the main thread.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static final int TIMEOUT = 10000;

	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	/**
	 * Whether a check that finds a newer version shows the update dialog itself.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * The automatic check.
	 */
	public static void update(Context context) {
		check(context);
	}

	/**
	 * The check the user asks for.
	 */
	public static void forceUpdate(Context context) {
		check(context);
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog)
				.setPositiveButton("知道了", null)
				.show();
	}

	private static void check(final Context context) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final UmengUpdateListener listener = updateListener;
		final boolean autoPopup = updateAutoPopup;
		if (updateOnlyWifi && !isWifi(context)) {
			report(handler, context, listener, autoPopup, 2, null);
			return;
		}
		new Thread("UmengUpdateAgent") {
			@Override
			public void run() {
				UpdateResponse response = fetch(context);
				report(handler, context, listener, autoPopup,
						response == null ? 3 : response.hasUpdate ? 0 : 1, response);
			}
		}.start();
	}

	private static void report(Handler handler, final Context context, final UmengUpdateListener listener,
			final boolean autoPopup, final int status, final UpdateResponse response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (autoPopup && status == 0) {
					showUpdateDialog(context, response);
				}
				if (listener != null) {
					listener.onUpdateReturned(status, response);
				}
			}
		});
	}

	private static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The server's answer, or null when there is none.
	 */
	private static UpdateResponse fetch(Context context) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getServerUrl(context)
					+ "update/version.json").openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				JSONObject json = new JSONObject(out.toString("UTF-8"));
				UpdateResponse response = new UpdateResponse();
				response.versionCode = json.getInt("versionCode");
				response.version = json.optString("versionName");
				response.updateLog = json.optString("updateLog");
				response.hasUpdate = response.versionCode > context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionCode;
				return response;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.w(TAG, "no answer: " + e);
			return null;
		}
	}

	/**
	 * A library can't name the app's R class, so the resource is looked up by name.
	 */
	private static String getServerUrl(Context context) {
		String url = PreferenceManager.getDefaultSharedPreferences(context).getString("server_base_url", null);
		if (url == null) {
			url = context.getString(context.getResources().getIdentifier("server_base_url", "string",
					context.getPackageName()));
		}
		return url;
	}
}
