package com.oblaren.inputmethod;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * The launcher (not a test): under Robolectric, the host here, it starts the stand-in server, then
 * the input method on an editor or the named Activity, saves a screenshot to target/screens/ and
 * prints what the editor holds.
 *   mvn -q test -Dtest=Start -Dshow=ime [-Dtype="nihao "]
 *   mvn -q test -Dtest=Start -Dshow=LoginActivity [-Durl=...] [-Dextra.name=value ...]
 *   mvn -q test -Dtest=Start -Dshow=OnlineThemeDetailActivity -Dfrom=OnlineThemeActivity
 * (-Dfrom: the screen is the one that the first item of that list screen opens)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private static final int WIDTH = 480;

	@Test
	public void start() throws Exception {
		String base = TestServer.start(RuntimeEnvironment.getApplication());
		System.out.println("Stand-in server: " + base);
		String show = System.getProperty("show", "ime");
		if (show.equals("ime")) {
			ImeHost host = ImeHost.start();
			// Letters are tapped on the keyboard; a space takes the first candidate.
			for (char c : System.getProperty("type", "").toCharArray()) {
				if (c == ' ') {
					host.tapKey(android.view.KeyEvent.KEYCODE_SPACE);
				} else {
					host.type(String.valueOf(c));
				}
			}
			View input = host.getInputView();
			save(show, host.activity.getWindow().getDecorView(), input);
			System.out.println("Editor holds: \"" + host.getText() + "\"");
			host.finish();
		} else {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), findActivity(show));
			if (System.getProperty("url") != null) {
				intent.setData(Uri.parse(System.getProperty("url")));
			}
			for (String key : System.getProperties().stringPropertyNames()) {
				if (key.startsWith("extra.")) {
					putExtra(intent, key.substring(6), System.getProperty(key));
				}
			}
			if (System.getProperty("from") != null) {
				intent = openFirstItem(Robolectric.buildActivity(findActivity(System.getProperty("from")),
						new Intent(intent).setClass(RuntimeEnvironment.getApplication(),
								findActivity(System.getProperty("from")))).setup().get());
			}
			Activity activity = Robolectric.buildActivity(findActivity(show), intent).setup().get();
			save(show, activity.getWindow().getDecorView(), null);
			System.out.println("Showing " + activity.getClass().getName());
		}
	}

	/**
	 * Clicks the first item of the screen's list, once it has one (the list may load from the
	 * server), and returns the intent that the click starts.
	 */
	private static Intent openFirstItem(Activity list) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			AdapterView<?> items = findList(list.getWindow().getDecorView());
			if (items != null && items.getChildCount() > 0) {
				items.performItemClick(items.getChildAt(0), 0, items.getItemIdAtPosition(0));
				return shadowOf(list).getNextStartedActivity();
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException(list.getClass().getSimpleName() + " shows no item");
	}

	private static AdapterView<?> findList(View view) {
		if (view instanceof AdapterView && view.isShown()) {
			return (AdapterView<?>) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdapterView<?> list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	private static void putExtra(Intent intent, String key, String value) {
		if (value.equals("true") || value.equals("false")) {
			intent.putExtra(key, Boolean.parseBoolean(value));
		} else if (value.matches("-?\\d+")) {
			intent.putExtra(key, Integer.parseInt(value));
		} else {
			intent.putExtra(key, value);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> findActivity(String simpleName) throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
				PackageManager.GET_ACTIVITIES).activities) {
			if (info.name.endsWith("." + simpleName)) {
				return (Class<? extends Activity>) Class.forName(info.name);
			}
		}
		throw new IllegalArgumentException("No Activity named " + simpleName);
	}

	/**
	 * Draws the screen (and the input view below it) at 480 px wide into target/screens/NAME.png.
	 */
	private static void save(String name, View screen, View input) throws Exception {
		int screenHeight = input == null ? 800 : 240;
		layout(screen, screenHeight);
		int inputHeight = input == null ? 0 : layout(input, 0);
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, screenHeight + inputHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		screen.draw(canvas);
		if (input != null) {
			canvas.translate(0, screenHeight);
			input.draw(canvas);
		}
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getPath());
	}

	/**
	 * Lays the view out 480 px wide, at the height given or (0) at the height it wants.
	 */
	private static int layout(View view, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), height > 0
				? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, WIDTH, view.getMeasuredHeight());
		return view.getMeasuredHeight();
	}
}
