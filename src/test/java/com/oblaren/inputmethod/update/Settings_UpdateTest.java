/*
 * Tests update checking: the Settings_Update screen's check-now item, its frequency choice, and
 * the automatic check run by UpdateChecker built with true and by GBIme's start. TestServer is
 * started before each test and answers with a newer version. update_last_time is set to now first,
 * so a screen opened in a test starts no check of its own. Waits poll the main looper while the
 * checker's progress dialog shows, and results are read from the latest toast or alert dialog.
 */
package com.oblaren.inputmethod.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblaren.inputmethod.GBIme;
import com.oblaren.inputmethod.TestServer;
import com.oblaren.syjymbzwinputmethod.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class Settings_UpdateTest {
	/**
	 * One day in milliseconds, used to place the last-check time before or after a due point.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestServer.start(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Checked just now, so opening the screen checks nothing by itself.
		prefs.edit().putLong("update_last_time", System.currentTimeMillis()).commit();
	}

	/**
	 * Finds the preference's row by identity in the list adapter and clicks that position.
	 */
	private static void click(Settings_Update activity, int keyId) {
		Preference preference = activity.findPreference(activity.getString(keyId));
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				list.performItemClick(null, i, i);
			}
		}
	}

	/** Waits until the checker's answer has come back (it closes the progress dialog). */
	private static void awaitAnswer(UpdateChecker checker) throws InterruptedException {
		// Up to 1000 rounds of a 10 ms sleep plus a looper run while the progress dialog is still
		// shown.
		for (int i = 0; i < 1000 && checker.progressDialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(!checker.progressDialog.isShowing());
	}

	private String checkNow(Settings_Update activity) throws InterruptedException {
		ShadowToast.reset();
		click(activity, R.string.ime_settings_update_check_key);
		awaitAnswer(activity.updateChecker);
		// Returns null if no toast was shown since the reset.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void checkNowReportsNewVersionNoUpdateAndNoAnswer() throws Exception {
		Settings_Update activity = Robolectric.buildActivity(Settings_Update.class).setup().get();

		// The server names version 2, the app is 1.
		assertEquals(null, checkNow(activity));
		// A newer version is reported through this dialog rather than a toast, which is why the
		// toast text was null; its title carries the version name 1.1.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getTitle().toString().contains("1.1"));

		// With the app's versionCode raised to 2, the server's version is no longer newer, so the
		// check reports that there is no update.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 2;
		assertEquals(context.getString(R.string.ime_update_noupdate), checkNow(activity));

		// Port 0 gets a free port, which is closed again at once, so a connection to it is
		// expected to fail and the check to report a timeout.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		prefs.edit().putString("server_base_url", "http://localhost:" + closedPort + "/").commit();
		assertEquals(context.getString(R.string.ime_update_timeout), checkNow(activity));
	}

	@Test
	public void chosenFrequencyIsStoredAndShown() {
		Settings_Update activity = Robolectric.buildActivity(Settings_Update.class).setup().get();
		Preference setting = activity.findPreference(activity.getString(R.string.ime_settings_update_setting_key));
		// With no frequency stored, the summary reads 每周.
		assertEquals("每周", setting.getSummary());

		click(activity, R.string.ime_settings_update_setting_key);
		// Item 1 of the choice dialog is stored as frequency 1, and the summary changes to 每天.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals(1, prefs.getInt("update_frequency", 0));
		assertEquals("每天", setting.getSummary());

		// A new screen reads the stored frequency back into its summary.
		activity = Robolectric.buildActivity(Settings_Update.class).setup().get();
		assertEquals("每天", activity.findPreference(activity.getString(R.string.ime_settings_update_setting_key)).getSummary());
	}

	@Test
	public void automaticCheckRunsOnlyWhenDue() throws Exception {
		prefs.edit().putInt("update_frequency", 3).commit();
		// The test treats frequency 3 as a three-day interval: a last check one minute short of
		// three days ago is not due, so its time is left as it was.
		long notDue = System.currentTimeMillis() - 3 * DAY + 60000;
		prefs.edit().putLong("update_last_time", notDue).commit();
		// Building the checker with true runs the automatic check by itself.
		new UpdateChecker(context, true);
		assertEquals(notDue, prefs.getLong("update_last_time", 0));

		// One minute past three days is due, and the check writes a new update_last_time.
		long due = System.currentTimeMillis() - 3 * DAY - 60000;
		prefs.edit().putLong("update_last_time", due).commit();
		// awaitAnswer lets the due check finish before the stored time is compared.
		awaitAnswer(new UpdateChecker(context, true));
		assertNotEquals(due, prefs.getLong("update_last_time", 0));

		// Frequency 0: never.
		prefs.edit().putInt("update_frequency", 0).putLong("update_last_time", 0).commit();
		// The stored time staying 0 shows that no check started, even though the last check is as
		// old as it can be.
		new UpdateChecker(context, true);
		assertEquals(0, prefs.getLong("update_last_time", -1));
	}

	@Test
	public void inputMethodChecksAtStartWhenDue() throws Exception {
		// Frequency 1 with the last check two days back makes a check due when GBIme is created.
		prefs.edit().putInt("update_frequency", 1).putLong("update_last_time", System.currentTimeMillis() - 2 * DAY).commit();
		long start = System.currentTimeMillis();
		Robolectric.buildService(GBIme.class).create();
		// The service writes the new check time during create, before the answer arrives.
		assertTrue(prefs.getLong("update_last_time", 0) >= start);
		// The server names a newer version: the dialog shows on the service's context, after the
		// progress dialog (an AlertDialog too).
		for (int i = 0; i < 1000 && (ShadowAlertDialog.getLatestAlertDialog() == null
				|| ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The update dialog's title names version 1.1.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("1.1"));

		// Frequency 0: never.
		prefs.edit().putInt("update_frequency", 0).putLong("update_last_time", 0).commit();
		// A second GBIme created with frequency 0 leaves update_last_time untouched.
		Robolectric.buildService(GBIme.class).create();
		assertEquals(0, prefs.getLong("update_last_time", -1));
	}
}
