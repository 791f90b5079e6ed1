package com.oblaren.inputmethod.statistics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.oblaren.gbpush.GBPushAgent;
import com.oblaren.inputmethod.GBIme;
import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.inputmethod.mdb.MdbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// The push AAR's classes lack the stack map frames the JVM's verifier asks for; instrumented by
// Robolectric, they get them.
@Config(instrumentedPackages = "com.umeng")
@RunWith(RobolectricTestRunner.class)
public class BuzzwordPushTest {

	/** The installed libraries are static: none of this test's stay for the next. */
	@After
	public void tearDown() {
		MdbManager.localMdbEntites.clear();
	}

	private static void push(Context context, String action) {
		Intent intent = new Intent(GBPushAgent.ACTION_MESSAGE);
		intent.putExtra(GBPushAgent.EXTRA_MESSAGE, "{\"msg_id\":\"m1\",\"display_type\":\"custom\","
				+ "\"body\":{\"custom\":\"好人,大人\"},\"extra\":{\"type\":\"buzzword\",\"action\":\"" + action + "\"}}");
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void buzzwordsAddedThenDeleted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Automatic update checks off: the start asks no server.
		PreferenceHelper.putInt(app, "update_frequency", 0);
		// The input method starts: the push agent gets its handler.
		Robolectric.buildService(GBIme.class).create();
		File dict = new File(app.getFilesDir(), "ime_gb_gbk");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		push(app, "add");
		assertEquals("haoren\t好人\ndaren\t大人\n", new String(Files.readAllBytes(dict.toPath()), StandardCharsets.UTF_8));
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("已更新2条热门词汇:", notification.extras.getString(Notification.EXTRA_TITLE));

		manager.cancelAll();
		push(app, "del");
		assertEquals("", new String(Files.readAllBytes(dict.toPath()), StandardCharsets.UTF_8));
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}
}
