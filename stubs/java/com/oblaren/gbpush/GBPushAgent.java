/*
 * Stand-in for the maker's push library (com.oblaren.gbpush), which cannot be had. A push
 * message arrives as a broadcast ACTION_MESSAGE whose extra EXTRA_MESSAGE holds the message JSON,
 * e.g. {"msg_id":"1","display_type":"custom","body":{"custom":"a,b"},"extra":{"type":"buzzword"}}
 * (the format of com.umeng.message.entity.UMessage): messages of display type "custom" go to the
 * handler's dealWithCustomMessage, the others to dealWithNotificationMessage.
 */
package com.oblaren.gbpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.oblaren.misc.NotificationUtil;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GBPushAgent {
	public static final String ACTION_MESSAGE = "com.oblaren.gbpush.action.MESSAGE";
	public static final String EXTRA_MESSAGE = "message";
	private static final String TAG = "GBPushAgent";

	private static GBPushAgent instance;
	private static String rootDir = ".gbpush";
	private static int notificationIconId = android.R.drawable.stat_notify_chat;

	private final Context context;
	private MessageHandler messageHandler;
	private boolean registered;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				UMessage msg = new UMessage(new JSONObject(intent.getStringExtra(EXTRA_MESSAGE)));
				if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
					messageHandler.dealWithCustomMessage(context, msg);
				} else {
					messageHandler.dealWithNotificationMessage(context, msg);
				}
			} catch (JSONException e) {
				Log.w(TAG, "bad message: " + e);
			}
		}
	};

	private GBPushAgent(Context context) {
		this.context = context;
	}

	public static synchronized GBPushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new GBPushAgent(app);
		}
		return instance;
	}

	/**
	 * The folder, in the application's files, of the agent's own files.
	 */
	public static void setRootDir(String dir) {
		rootDir = dir;
	}

	public static void setNotificationIconId(int id) {
		notificationIconId = id;
	}

	/**
	 * Sets the handler and starts receiving messages.
	 */
	public synchronized void setMessageHandler(MessageHandler handler) {
		messageHandler = handler;
		if (!registered) {
			IntentFilter filter = new IntentFilter(ACTION_MESSAGE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
			} else {
				context.registerReceiver(receiver, filter);
			}
			registered = true;
		}
	}

	/**
	 * Stops receiving messages.
	 */
	public synchronized void disable() {
		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}

	/**
	 * The token of this device, generated once and kept in the root folder.
	 */
	public static String getDeviceToken(Context context) {
		File file = new File(new File(context.getFilesDir(), rootDir), "device_token");
		try {
			if (file.isFile()) {
				byte[] data = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				try {
					in.read(data);
				} finally {
					in.close();
				}
				return new String(data, "UTF-8");
			}
			String token = UUID.randomUUID().toString();
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(token.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return token;
		} catch (IOException e) {
			Log.w(TAG, "device token: " + e);
			return null;
		}
	}

	/**
	 * The message's extra value of key, or "" when there is none.
	 */
	public static String getParam(Map<String, String> extra, String key) {
		return getParam(extra, key, "");
	}

	public static String getParam(Map<String, String> extra, String key, String defValue) {
		String value = extra == null ? null : extra.get(key);
		return value == null ? defValue : value;
	}

	/**
	 * Receives the messages. A custom message is only logged; a notification message shows its
	 * title and text.
	 */
	public static class MessageHandler {

		public void dealWithCustomMessage(Context context, UMessage msg) {
			Log.i(TAG, "custom message " + msg.msg_id + ": " + msg.custom);
		}

		public void dealWithNotificationMessage(Context context, UMessage msg) {
			NotificationUtil.showNotification(context, msg.ticker, msg.title, msg.text, "", 0, 0,
					notificationIconId, null, null, 0);
		}
	}
}
