/*
 * Drives the account screens (register, log in, log out, reset and change password) through their
 * real views against the HTTP server that TestServer runs in this process. It checks toasts,
 * started intents and the stored account state. The server's static maps are read and written by
 * reflection, so a test can create an account or read a captcha without going through the screens.
 * Replies arrive from a background thread, so the helpers poll: they sleep briefly and idle the
 * main looper until a toast appears or the screen finishes. Account names are made unique because
 * the server and its maps live for the whole process.
 */
package com.oblaren.inputmethod.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblaren.inputmethod.TestServer;
import com.oblaren.inputmethod.mdb.MDB_Manager_Activity;
import com.oblaren.inputmethod.mdb.MDB_Sync_Manage_Activity;
import com.oblaren.syjymbzwinputmethod.R;

/** The account jobs, each started as the host starts the screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Counts the accounts made by account(); together with System.nanoTime it keeps names unique
	 * across tests that share one server.
	 */
	private static int count;
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The server starts once per process, but its URL is written into this test's application
		// preferences on every call, so each test must call it.
		TestServer.start(context);
	}

	/** The stand-in server's store (accounts, tokens or captchas). */
	@SuppressWarnings("unchecked")
	static Map<String, String> store(String name) throws Exception {
		// Reads a public static field of the server class; the map returned is the server's own,
		// so a put here changes what the server answers.
		return (Map<String, String>) Class.forName("StandInServer").getDeclaredField(name).get(null);
	}

	/** A new account on the server. */
	static String account(String password) throws Exception {
		// For example, the third call gives user3_ followed by the nanosecond clock; the password
		// goes straight into the server's store, skipping the register screen.
		String name = "user" + (++count) + "_" + System.nanoTime();
		store("passwords").put(name, password);
		return name;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Runs the main thread until the next toast, and returns its text. */
	static String clickAndWaitForToast(Activity activity, int id) throws Exception {
		// Counted before the click, so that only a toast raised by this click ends the wait.
		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		// Up to 300 rounds of 20 ms, about 6 s: the sleep gives the network thread time, and idle
		// runs what it posted back to the main thread, such as the toast. If none comes, the
		// latest older toast (or null) is returned and the caller's assertion fails.
		for (int i = 0; i < 300 && ShadowToast.shownToastCount() == toasts; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static LoginActivity login(String name, String password) throws Exception {
		// setup() takes the activity through create, start and resume, so its views can be filled
		// in.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.gbime_mdb_login_user_et, name);
		type(login, R.id.gbime_mdb_login_pwd_et, password);
		// The expected toast follows the server's store: for an account stored with secret1,
		// typing wrong99 expects the wrong-password text and typing secret1 the success text.
		assertEquals(password.equals(store("passwords").get(name)) ? "登录成功" : "密码错误",
				clickAndWaitForToast(login, R.id.gbime_mdb_login_button));
		return login;
	}

	@Test
	public void registerANewAccount() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String name = "new" + System.nanoTime();
		type(register, R.id.gbime_mdb_login_user_et, name);
		type(register, R.id.gbime_mdb_login_pwd_et, "secret1");
		assertEquals("注册成功", clickAndWaitForToast(register, R.id.gbime_mdb_register_btn));

		assertEquals("secret1", store("passwords").get(name));
		// On success the register screen finishes and starts the manager screen with status 4, the
		// same status that AccountManager now holds for the new name.
		assertTrue(register.isFinishing());
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(MDB_Manager_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(4, next.getIntExtra("status", 0));
		AccountInfo info = AccountManager.getInstance(context).getAccountInfo();
		assertEquals(name, info.accountName);
		assertEquals(4, info.status);

		// The name is taken now: the server's error is shown.
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.gbime_mdb_login_user_et, name);
		type(register, R.id.gbime_mdb_login_pwd_et, "secret2");
		assertEquals("该帐号已被注册", clickAndWaitForToast(register, R.id.gbime_mdb_register_btn));
		assertFalse(register.isFinishing());
		// After a server error the button is enabled again, so the user can retry.
		assertTrue(register.findViewById(R.id.gbime_mdb_register_btn).isEnabled());
	}

	@Test
	public void registerRefusesAnEmptyFieldAndAShortPassword() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.gbime_mdb_login_user_et, "someone");
		// Local checks run before any request: a missing password gives the empty-field text, and
		// a 5-character password gives the password notice.
		assertEquals(context.getString(R.string.mdb_message_userinfo_empty),
				clickAndWaitForToast(register, R.id.gbime_mdb_register_btn));
		type(register, R.id.gbime_mdb_login_pwd_et, "12345");
		assertEquals(context.getString(R.string.mdb_notice_msg_pwd),
				clickAndWaitForToast(register, R.id.gbime_mdb_register_btn));
		// No request reached the server, so nothing was stored.
		assertNull(store("passwords").get("someone"));
		assertTrue(register.findViewById(R.id.gbime_mdb_register_btn).isEnabled());
	}

	@Test
	public void helpTextUnfoldsUnderItsFieldAndFoldsAgain() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The toggle lies inside the password field's row, and the help text lies beside that row,
		// under the row's parent.
		View row = (View) login.findViewById(R.id.gbime_mdb_login_pwd_et).getParent();
		TextView help = (TextView) ((View) row.getParent()).findViewById(R.id.gbime_mdb_expandable);
		assertEquals(context.getString(R.string.gb_account_help_msg_pwd), help.getText().toString());
		assertEquals(View.GONE, help.getVisibility());
		row.findViewById(R.id.gbime_mdb_expandable_toggle).performClick();
		// Folding and unfolding are animated, so a second of looper time lets the animation end
		// before visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, help.getVisibility());
		row.findViewById(R.id.gbime_mdb_expandable_toggle).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, help.getVisibility());
	}

	/** On a narrow screen the help text wraps: it unfolds to its whole wrapped height. */
	@Test
	@Config(qualifiers = "w100dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void helpTextUnfoldsToItsWrappedHeight() {
		// Both screens share the help layout, where the toggle's grandparent holds the help text.
		for (Class<? extends Activity> screen : List.of(RegisterActivity.class, ResetPwdActivity.class)) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			View toggle = activity.findViewById(R.id.gbime_mdb_expandable_toggle);
			TextView help = (TextView) ((View) toggle.getParent().getParent()).findViewById(R.id.gbime_mdb_expandable);
			toggle.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// The 100dp width forces more than one line; the unfolded view must be at least as
			// tall as its text layout, so no wrapped line is cut off.
			assertTrue(help.getLineCount() > 1);
			assertTrue(help.getHeight() >= help.getLayout().getHeight());
		}
	}

	@Test
	public void logInAndAWrongPasswordShowsTheServersError() throws Exception {
		String name = account("secret1");
		LoginActivity login = login(name, "wrong99");
		// A wrong password keeps the screen open and the status at 0.
		assertFalse(login.isFinishing());
		assertEquals(0, AccountManager.getInstance(context).getAccountInfo().status);

		login = login(name, "secret1");
		assertTrue(login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MDB_Manager_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("selectItem", 0));
		assertEquals(4, AccountManager.getInstance(context).getAccountInfo().status);
		// The server's token map holds the account name as the value, so the login is found by
		// value.
		assertTrue(store("tokens").containsValue(name));
	}

	@Test
	public void syncManagePageShowsTheAccountAndLogsOut() throws Exception {
		String name = account("secret1");
		login(name, "secret1");
		MDB_Sync_Manage_Activity manage = Robolectric.buildActivity(MDB_Sync_Manage_Activity.class).setup().get();
		assertEquals("当前帐号：" + name,
				((TextView) manage.findViewById(R.id.mdb_sync_layout_current_account_tv)).getText().toString());

		// Logging out keeps the account name but sets status 0 and removes the server's token.
		logOut(manage);
		AccountInfo info = AccountManager.getInstance(context).getAccountInfo();
		assertEquals(0, info.status);
		assertEquals(name, info.accountName);
		assertFalse(store("tokens").containsValue(name));

		// Also when no screen has made the account manager yet (as after a restart).
		login(name, "secret1");
		// Clearing the singleton makes the next screen build AccountManager anew from stored
		// state, as after a restart.
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		logOut(Robolectric.buildActivity(MDB_Sync_Manage_Activity.class).setup().get());
		assertEquals(0, AccountManager.getInstance(context).getAccountInfo().status);
	}

	private static void logOut(MDB_Sync_Manage_Activity manage) throws Exception {
		manage.findViewById(R.id.mdb_sync_layout_logout_ll).performClick();
		// Logging out ends by finishing the screen; each round advances the looper clock by 100
		// ms, for up to 300 rounds.
		for (int i = 0; i < 300 && !manage.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(manage.isFinishing());
	}

	@Test
	public void sendACaptchaAndResetThePasswordWithIt() throws Exception {
		String name = account("secret1");
		Intent intent = new Intent(context, ResetPwdActivity.class).putExtra("accountname", name);
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
		TextView captchaButton = (TextView) reset.findViewById(R.id.gbime_mdb_send_captcha_btn);
		// On this screen the field with the password id takes the phone number.
		type(reset, R.id.gbime_mdb_login_pwd_et, "13800000001");
		assertEquals("验证码已发送，请查收短信", clickAndWaitForToast(reset, R.id.gbime_mdb_send_captcha_btn));
		// The captcha is read from the server's store, keyed by phone number.
		String captcha = store("captchas").get("13800000001");
		assertFalse(captchaButton.isEnabled());
		// Sending disables the button and starts a countdown shown in its label: 60, then 59 after
		// one second of looper time.
		assertEquals("60秒后重新获取", captchaButton.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后重新获取", captchaButton.getText().toString());

		// The x prefix makes the captcha wrong, which the server refuses before the right one is
		// tried.
		type(reset, R.id.gbime_mdb_reset_captcha_et, "x" + captcha);
		type(reset, R.id.gbime_mdb_reset_pwd_et, "secret2");
		assertEquals("验证码错误", clickAndWaitForToast(reset, R.id.gbime_mdb_login_button));
		type(reset, R.id.gbime_mdb_reset_captcha_et, captcha);
		assertEquals("密码修改成功", clickAndWaitForToast(reset, R.id.gbime_mdb_login_button));
		assertEquals("secret2", store("passwords").get(name));
		assertTrue(reset.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

		// The countdown ends and the captcha can be asked for again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(captchaButton.isEnabled());
		assertEquals("获取验证码", captchaButton.getText().toString());
	}

	@Test
	public void resetRefusesEmptyFields() throws Exception {
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
		// The checks run in a fixed order: the send button wants a phone number, and the reset
		// button wants the account name, then the phone, the captcha and the new password. Each
		// field is filled in turn to reach the next check.
		assertEquals(context.getString(R.string.mdb_message_phone_empty),
				clickAndWaitForToast(reset, R.id.gbime_mdb_send_captcha_btn));
		assertEquals(context.getString(R.string.mdb_message_accountname_empty),
				clickAndWaitForToast(reset, R.id.gbime_mdb_login_button));
		type(reset, R.id.gbime_mdb_login_user_et, "someone");
		assertEquals(context.getString(R.string.mdb_message_phone_empty),
				clickAndWaitForToast(reset, R.id.gbime_mdb_login_button));
		type(reset, R.id.gbime_mdb_login_pwd_et, "13800000002");
		assertEquals(context.getString(R.string.mdb_message_captcha_empty),
				clickAndWaitForToast(reset, R.id.gbime_mdb_login_button));
		type(reset, R.id.gbime_mdb_reset_captcha_et, "123456");
		assertEquals(context.getString(R.string.mdb_message_pwd_empty),
				clickAndWaitForToast(reset, R.id.gbime_mdb_login_button));
		assertFalse(reset.isFinishing());
	}

	@Test
	public void changeThePasswordAndLogInWithTheNewOne() throws Exception {
		String name = account("secret1");
		login(name, "secret1");
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		type(change, R.id.gbime_mdb_old_pwd_et, "wrong99");
		type(change, R.id.gbime_mdb_new_pwd_et, "secret2");
		// With a wrong old password the server answers with its own error text.
		assertEquals("原密码错误", clickAndWaitForToast(change, R.id.gbime_mdb_confirm_btn));
		// The old password is still wrong here, yet the local length check answers first, so a
		// too-short password never reaches the server.
		type(change, R.id.gbime_mdb_new_pwd_et, "short");
		assertEquals(context.getString(R.string.mdb_notice_msg_pwd),
				clickAndWaitForToast(change, R.id.gbime_mdb_confirm_btn));

		type(change, R.id.gbime_mdb_old_pwd_et, "secret1");
		type(change, R.id.gbime_mdb_new_pwd_et, "secret2");
		assertEquals("密码修改成功", clickAndWaitForToast(change, R.id.gbime_mdb_confirm_btn));
		assertTrue(change.isFinishing());
		// As after a login, success returns to the manager screen at item 2.
		assertEquals(2, shadowOf(change).getNextStartedActivity().getIntExtra("selectItem", 0));

		// Afterwards only the new password logs in; the login screen with the old one stays open.
		assertFalse(login(name, "secret1").isFinishing());
		assertTrue(login(name, "secret2").isFinishing());
	}
}
