/*
 * Drives the theme screens under Robolectric. The local list and detail screens apply or delete
 * themes installed as folders holding theme.properties. The online list and detail screens load
 * from TestServer, then download, unzip and apply a theme. Each apply is checked through the
 * current_theme preference and through ThemeManager2, which then reports the theme's values. Work
 * done on background threads posts back to the main looper, so tests poll with waitFor, and
 * ThemeManager's online list is released after each test.
 */
package com.oblaren.inputmethod.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.syjymbzwinputmethod.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Creates a theme folder holding the given properties and an empty toolbar image. The internal
	 * theme dir is joined to the name with no separator, so that path is relied on to end in one.
	 */
	private File installTheme(String name, String properties) throws Exception {
		File dir = new File(ThemeUtils.getInternalThemeDir(context) + name);
		dir.mkdirs();
		FileWriter w = new FileWriter(new File(dir, "theme.properties"));
		w.write(properties);
		w.close();
		new File(dir, "gbime_toolbar_item_bg.png").createNewFile();
		return dir;
	}

	@org.junit.After
	public void releaseOnlineList() {
		// ThemeManager is a process-wide singleton that holds the online list; releasing it keeps
		// one test's list out of the next, where hasOnlineThemes is expected to be false.
		ThemeManager.getInstance().release();
	}

	private static void idle() {
		// Runs the main-looper tasks due within the next 50 ms of looper time, so posts delayed by
		// up to that much also run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
	}

	@Test
	public void managerListsTheDefaultThemeUsedAndAppliesAnInstalledOne() throws Exception {
		// One installed theme plus the built-in default makes the grid count 2.
		installTheme("night", "name=Night\ngbime_toolbar_layout_mode=4\n");
		ThemeManagerActivity local = Robolectric.buildActivity(ThemeManagerActivity.class).setup().get();
		idle();
		GridView grid = local.themeGrid;
		assertEquals(2, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("默认主题", ((TextView) first.findViewById(R.id.local_theme_name_textView)).getText().toString());
		TextView use0 = (TextView) first.findViewById(R.id.local_theme_use_title_textView);
		assertEquals("使用中", use0.getText().toString());
		// The default theme is the current one, so its use button reads 使用中 and is disabled.
		assertFalse(use0.isEnabled());

		View second = grid.getAdapter().getView(1, null, grid);
		TextView use1 = (TextView) second.findViewById(R.id.local_theme_use_title_textView);
		// Using the second theme stores its folder name as current_theme, makes ThemeManager2
		// report its layout mode of 4, and finishes the screen.
		assertTrue(use1.performClick());
		assertEquals("night", PreferenceHelper.getString(context, "current_theme", null));
		assertEquals(4, ThemeManager2.getInstance(context).getConfigInt("gbime_toolbar_layout_mode", 1));
		assertTrue(local.isFinishing());
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		// At most 500 rounds of a 10 ms sleep plus a looper run, after which the final assert
		// fails if the condition still does not hold.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void onlineThemeIsDownloadedUnzippedAndApplied() throws Exception {
		// The served list is expected to hold two themes, the first named 蓝天 with two preview
		// images.
		com.oblaren.inputmethod.TestServer.start(context);
		final OnlineThemeActivity online = Robolectric.buildActivity(OnlineThemeActivity.class).setup().get();
		waitFor(() -> online.themeGrid.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, online.themeGrid.getVisibility());
		assertEquals(View.GONE, online.loadingView.getVisibility());

		// The click only records an intent for the detail screen; the test builds that screen from
		// the recorded intent itself.
		assertTrue(online.themeGrid.performItemClick(null, 0, 0));
		Intent intent = shadowOf(online).getNextStartedActivity();
		final OnlineThemeDetailActivity detail = Robolectric.buildActivity(OnlineThemeDetailActivity.class, intent).setup().get();
		assertEquals("蓝天", ((TextView) detail.findViewById(R.id.online_theme_detail_name_textView)).getText().toString());
		assertEquals(2, detail.previewGallery.getAdapter().getCount());

		assertTrue(detail.downloadTextView.performClick());
		// Waits for themeInfo.state to reach 1 and the button to be enabled again; by then the
		// button reads 应用, the archive has been unpacked and the zip removed.
		waitFor(() -> detail.themeInfo.state == 1 && detail.downloadTextView.isEnabled());
		assertEquals("应用", detail.downloadTextView.getText().toString());
		assertTrue(new File(ThemeUtils.getThemeRootDir() + "blue_sky/gbime_keyboard_enter.png").isFile());
		assertFalse(new File(ThemeUtils.getThemeRootDir() + "blue_sky.zip").exists());

		// A second click on the same button, now reading 应用, applies the theme and finishes the
		// screen.
		assertTrue(detail.downloadTextView.performClick());
		assertTrue(detail.isFinishing());
		assertEquals("blue_sky", PreferenceHelper.getString(context, "current_theme", null));
		assertNotNull(ThemeManager2.getInstance(context).getDrawable("gbime_keyboard_enter"));
		// The candidate text color 0xFF1F4E79 comes from the downloaded theme, not from the app's
		// resources.
		assertEquals(0xFF1F4E79, ThemeManager2.getInstance(context).getColor(R.color.gbime_candidate_text_color));
	}

	/**
	 * Installs night with one preview image and opens its detail screen through the local list.
	 * Position 1 is night, because position 0 is the default theme.
	 */
	private LocalThemeDetailActivity openInstalledThemeDetail() throws Exception {
		installTheme("night", "name=Night\nauthor=Tester\ncolor.gbime_candidate_text_color=#FF0000FF\n");
		new File(ThemeUtils.getInternalThemeDir(context) + "night/night_prev_1.png").createNewFile();
		LocalThemeActivity local = Robolectric.buildActivity(ThemeManagerActivity.class).setup().get();
		assertTrue(local.themeGrid.performItemClick(null, 1, 1));
		Intent intent = shadowOf(local).getNextStartedActivity();
		// The detail screen is handed the theme's folder name as themeName.
		assertEquals("night", intent.getStringExtra("themeName"));
		return Robolectric.buildActivity(LocalThemeDetailActivity.class, intent).setup().get();
	}

	@Test
	public void localThemeDetailAppliesTheTheme() throws Exception {
		LocalThemeDetailActivity detail = openInstalledThemeDetail();
		assertEquals("Night", ((TextView) detail.findViewById(R.id.local_theme_detail_name_textView)).getText().toString());
		// The single preview file created by the helper gives one gallery item.
		assertEquals(1, detail.previewGallery.getAdapter().getCount());

		detail.findViewById(R.id.local_theme_detail_apply_textView).performClick();
		assertTrue(detail.isFinishing());
		assertEquals("night", PreferenceHelper.getString(context, "current_theme", null));
		// The #FF0000FF written in the properties comes back as Color.BLUE.
		assertEquals(android.graphics.Color.BLUE, ThemeManager2.getInstance(context).getColor(R.color.gbime_candidate_text_color));
	}

	@Test
	public void deletingALocalThemeRemovesItAndMakesTheDefaultCurrent() throws Exception {
		// night is applied before its detail screen opens, so the delete below removes the theme
		// in use.
		ThemeUtils.applyTheme(context, 1, "night", installTheme("night", "name=Night\n").getPath());
		final LocalThemeDetailActivity detail = openInstalledThemeDetail();

		detail.deleteImageView.performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals(0, detail.deleteResult);
		assertFalse(new File(detail.themeInfo.themePath).exists());
		// Deleting the current theme makes default current again, and ThemeManager2 goes back to
		// the app's own color.
		assertEquals("default", PreferenceHelper.getString(context, "current_theme", null));
		assertEquals(context.getColor(R.color.gbime_candidate_text_color), ThemeManager2.getInstance(context).getColor(R.color.gbime_candidate_text_color));
		// Only the default theme is left in the local list.
		assertEquals(1, ThemeManager.getInstance().getLocalThemes(context).size());

		// A theme not in use goes, and the one in use stays.
		final LocalThemeDetailActivity unused = openInstalledThemeDetail();
		// day is applied after night's screen has opened, so night is no longer in use when it is
		// deleted.
		ThemeUtils.applyTheme(context, 1, "day", installTheme("day", "name=Day\n").getPath());
		unused.deleteImageView.performClick();
		waitFor(() -> unused.isFinishing());
		assertFalse(new File(unused.themeInfo.themePath).exists());
		assertEquals("day", PreferenceHelper.getString(context, "current_theme", null));
	}

	@Test
	public void pullToRefreshLoadsTheListAgain() throws Exception {
		// The replace below relies on the returned base URL naming localhost.
		String base = com.oblaren.inputmethod.TestServer.start(context);
		final OnlineThemeActivity online = Robolectric.buildActivity(OnlineThemeActivity.class).setup().get();
		waitFor(() -> online.themeGrid.getChildCount() == 2);
		// The next load comes from the same server under another name.
		final String other = base.replace("localhost", "127.0.0.1");
		// Switching the host name lets the test tell the reloaded list from the first one by the
		// prefix of its downloadKey.
		PreferenceHelper.setString(context, "server_base_url", other);

		PullToRefreshView pull = online.pullToRefreshView;
		// A downward drag from y 100 to 700 in steps of 30 has to pull the header's top margin to
		// at least 0 before the finger is lifted.
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 130; y <= 700; y += 30) {
			pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		assertTrue(pull.getHeaderTopMargin() >= 0);
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 100, 700, 0));
		waitFor(() -> ThemeManager.getInstance().hasOnlineThemes()
				&& ThemeManager.getInstance().getOnlineTheme(0).downloadKey.startsWith(other));
		// Once the refresh is over, the header is hidden again and its top margin is back below 0.
		waitFor(() -> !online.isRefreshing && pull.getHeaderTopMargin() < 0);
		assertEquals(2, online.themeGrid.getAdapter().getCount());
	}

	@Test
	public void withTheServerDownTheListOffersARetryThatWorksOnceItIsUp() throws Exception {
		// Nothing is expected to listen on local port 9, so the list load fails and the no-data
		// text appears.
		PreferenceHelper.setString(context, "server_base_url", "http://127.0.0.1:9/");
		org.robolectric.android.controller.ActivityController<OnlineThemeActivity> controller =
				Robolectric.buildActivity(OnlineThemeActivity.class).setup();
		final OnlineThemeActivity online = controller.get();
		waitFor(() -> online.noDataTextView.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, online.themeGrid.getVisibility());

		com.oblaren.inputmethod.TestServer.start(context);
		// The no-data text works as a retry button, which now reaches the started server.
		assertTrue(online.noDataTextView.performClick());
		waitFor(() -> online.themeGrid.getVisibility() == View.VISIBLE && online.themeGrid.getAdapter().getCount() == 2);

		// Once the list is gone, a detail screen still finds its theme.
		controller.pause().stop().destroy();
		assertFalse(ThemeManager.getInstance().hasOnlineThemes());
		Intent intent = new Intent().putExtra("themeName", "green_tea");
		// With no list held, the detail screen still finds green_tea by name and stays open.
		OnlineThemeDetailActivity detail = Robolectric.buildActivity(OnlineThemeDetailActivity.class, intent).setup().get();
		assertFalse(detail.isFinishing());
		assertEquals("绿茶", detail.themeInfo.displayName);
	}
}
