package com.oblaren.inputmethod.account;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.inputmethod.settings.ImeSettingsManager;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * The account of this device and the calls to the account service
 * (ImeSettingsManager.getServerUrl() + "account/..."). Each call runs on a worker thread; its
 * callback gets the answer on the main thread. The account (name, status, token) is kept in
 * the preferences.
 */
public final class AccountManager {
	private static AccountManager instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final AccountInfo accountInfo = new AccountInfo();
	private String token;

	private AccountManager(Context context) {
		this.context = context;
		refresh();
	}

	public static synchronized AccountManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new AccountManager(app);
		}
		return instance;
	}

	/** The manager of the running application. */
	public static AccountManager getInstance() {
		return getInstance(ActivityThread.currentApplication());
	}

	/** The manager when one was made, else null. */
	public static synchronized AccountManager peekInstance() {
		return instance;
	}

	public final AccountInfo getAccountInfo() {
		return accountInfo;
	}

	/** Reads the account again from the preferences. */
	public final synchronized void refresh() {
		accountInfo.accountName = PreferenceHelper.getString(context, "account_name", null);
		accountInfo.status = PreferenceHelper.getInt(context, "account_status", 0);
		token = PreferenceHelper.getString(context, "account_token", null);
	}

	public final void login(String accountName, String password, LoginCallback callback) {
		call("login", "name=" + encode(accountName) + "&password=" + encode(password), accountName, callback);
	}

	/** A registered account is logged in at once. */
	public final void register(String accountName, String password, RegisterCallback callback) {
		call("register", "name=" + encode(accountName) + "&password=" + encode(password), accountName, callback);
	}

	/** Has the service text a captcha to the phone; type "2" is for a password reset. */
	public final void sendCaptcha(String phone, String type, ResetPwdCallback callback) {
		call("captcha", "phone=" + encode(phone) + "&type=" + encode(type), null, callback);
	}

	public final void resetPassword(String accountName, String phone, String captcha, String password,
			ResetPwdCallback callback) {
		call("resetpwd", "name=" + encode(accountName) + "&phone=" + encode(phone) + "&captcha=" + encode(captcha)
				+ "&password=" + encode(password), null, callback);
	}

	/** Changes the password of the logged-in account. */
	public final void changePassword(String oldPassword, String newPassword, ChangePwdCallback callback) {
		call("changepwd", "name=" + encode(accountInfo.accountName) + "&token=" + encode(token) + "&old="
				+ encode(oldPassword) + "&password=" + encode(newPassword), null, callback);
	}

	/** Logs out on the service and on this device (the name stays for the next login). */
	public final void logout(final AccountMgrListener listener) {
		final String params = "name=" + encode(accountInfo.accountName) + "&token=" + encode(token);
		new Thread() {
			@Override
			public void run() {
				try {
					post("logout", params);
				} catch (Exception e) {
				}
				save(accountInfo.accountName, null, 0);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLogoutFinished();
					}
				});
			}
		}.start();
	}

	/**
	 * Calls the service on a worker thread. On success of a login or register (accountName not
	 * null) the account is kept as logged in.
	 */
	private void call(final String name, final String params, final String accountName,
			final AccountCallback callback) {
		new Thread() {
			@Override
			public void run() {
				int result;
				String error;
				try {
					JSONObject answer = post(name, params);
					result = answer.getInt("result");
					error = answer.optString("message", null);
					if (result == 0 && accountName != null) {
						save(accountName, answer.getString("token"), 4);
					}
				} catch (Exception e) {
					result = -1;
					error = context.getString(R.string.mdb_message_network_error);
				}
				final int r = result;
				final String e = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(r, e);
					}
				});
			}
		}.start();
	}

	private synchronized void save(String accountName, String token, int status) {
		PreferenceHelper.setString(context, "account_name", accountName);
		PreferenceHelper.setString(context, "account_token", token);
		PreferenceHelper.putInt(context, "account_status", status);
		refresh();
	}

	/** POSTs the form to the service and returns its JSON answer. */
	private JSONObject post(String name, String params) throws Exception {
		URL url = new URL(ImeSettingsManager.getInstance(context).getServerUrl() + "account/" + name);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}
}
