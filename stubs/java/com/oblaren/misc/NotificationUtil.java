/*
 * Stand-in for the maker's misc library (com.oblaren.misc), which cannot be had: posts a
 * notification through the NotificationManager.
 */
package com.oblaren.misc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class NotificationUtil {
	private static final String CHANNEL = "gbime_messages";

	/**
	 * Posts a notification under tag (none when empty) and id. flags are added to the
	 * notification's flags, defaults are Notification.DEFAULT_* bits; contentIntent and largeIcon
	 * may be null.
	 */
	public static void showNotification(Context context, String ticker, String title, CharSequence text,
			String tag, int id, int flags, int iconId, PendingIntent contentIntent, Bitmap largeIcon, int defaults) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setTicker(ticker).setContentTitle(title).setContentText(text).setSmallIcon(iconId)
				.setDefaults(defaults).setAutoCancel(true);
		if (contentIntent != null) {
			builder.setContentIntent(contentIntent);
		}
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
		Notification notification = builder.build();
		notification.flags |= flags;
		manager.notify(tag == null || tag.length() == 0 ? null : tag, id, notification);
	}
}
