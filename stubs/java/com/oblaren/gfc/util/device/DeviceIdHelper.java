/*
 * Stand-in for the maker's device library (com.oblaren.gfc.util.device), which cannot be had:
 * the device id is a random id generated once and kept in the preferences "gfc_device".
 */
package com.oblaren.gfc.util.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdHelper {
	private static final String KEY = "device_id";
	private static SharedPreferences prefs;
	private static String deviceId;

	public static void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("gfc_device", Context.MODE_PRIVATE);
	}

	/**
	 * Reads the kept id, generating and keeping one the first time. Needs init.
	 */
	public static void load(Context context) {
		deviceId = prefs.getString(KEY, null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY, deviceId).apply();
		}
	}

	/**
	 * The id read by load, or null before.
	 */
	public static String getDeviceId(Context context) {
		return deviceId;
	}
}
