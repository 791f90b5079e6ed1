package com.oblaren.inputmethod;

import android.app.Activity;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.inputmethod.keyboard.ImeKeyboardView;
import com.oblaren.inputmethod.keyboard.Key;
import com.oblaren.inputmethod.keyboard.KeyBase;
import com.oblaren.inputmethod.mdb.MdbManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test-side host of the input method: starts GBIme the way the system does (service created,
 * input started on a focused editor of an Activity, IME window shown, which creates the input
 * view and starts it), so tests and the launcher can touch the input view and read the editor.
 */
public final class ImeHost {
	public final Activity activity;
	public final EditText editor;
	public final GBIme ime;
	private final ServiceController<GBIme> service;

	/**
	 * A plain Activity whose only view is an editor.
	 */
	public static ImeHost start() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		EditText editor = new EditText(controller.get());
		controller.get().setContentView(editor);
		return new ImeHost(controller, editor);
	}

	/**
	 * Starts the input method on an editor of a running Activity.
	 */
	public ImeHost(ActivityController<? extends Activity> controller, EditText editor) {
		this.activity = controller.get();
		this.editor = editor;
		controller.windowFocusChanged(true);
		editor.requestFocus();
		// The installed word libraries are kept per process, but each test has a files dir of its own.
		MdbManager.localMdbEntites.clear();
		MdbManager.hasUpdate = false;
		// Automatic update checks off: the start asks no server.
		PreferenceHelper.putInt(activity, "update_frequency", 0);
		service = Robolectric.buildService(GBIme.class).create();
		ime = service.get();
		startInput();
		// The system gives the IME window its token; then showing it creates and starts the input view.
		ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
				ClassParameter.from(IBinder.class, new Binder()));
		ime.showWindow(true);
		idle();
	}

	/**
	 * (Re)starts input on the editor, as when it gains focus or its options change; a shown input
	 * view is started again.
	 */
	public void startInput() {
		EditorInfo info = new EditorInfo();
		InputConnection ic = editor.onCreateInputConnection(info);
		ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
				ClassParameter.from(InputConnection.class, ic),
				ClassParameter.from(EditorInfo.class, info),
				ClassParameter.from(boolean.class, false));
		idle();
	}

	public View getInputView() {
		return ReflectionHelpers.getField(ime, "mInputView");
	}

	public String getText() {
		return editor.getText().toString();
	}

	/**
	 * Runs what is posted, key events sent to the editor included.
	 */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Presses and releases the keyboard's first key with this code, as a finger would.
	 */
	public void tapKey(int code) {
		ImeKeyboardView view = (ImeKeyboardView) ime.mainView.getKeyboardView();
		KeyBase key = null;
		for (KeyBase k : view.getKeyboard().getKeyList()) {
			if (k instanceof Key && ((Key) k).codes[0] == code) {
				key = k;
				break;
			}
		}
		float sx = view.getWidth() * 1.0f / view.getKeyboard().getWidth();
		float sy = view.getHeight() * 1.0f / view.getKeyboard().getHeight();
		float x = (key.x + key.width / 2.0f) * sx;
		float y = (key.y + key.height / 2.0f) * sy;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/**
	 * Taps the letters of a word, e.g. "nihao".
	 */
	public void type(String letters) {
		for (char c : letters.toCharArray()) {
			tapKey(android.view.KeyEvent.KEYCODE_A + (Character.toLowerCase(c) - 'a'));
		}
	}

	/**
	 * Ends the input view and the service.
	 */
	public void finish() {
		ime.hideWindow();
		service.destroy();
		idle();
	}
}
