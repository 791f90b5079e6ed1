/*
 * Tests the word-library manager screens against a local TestServer. The static MdbManager maps
 * outlive activities, so setUp and tearDown clear them and setUp also resets hasUpdate.
 * openManager builds MDB_Manager_Activity and returns the MDB_info_Activity that hosts the local
 * list. waitFor polls a condition while running the main looper, so results posted to the main
 * thread are applied. The tests cover switching the bundled library off and on, browsing and
 * downloading from the online tree, updating and deleting an installed library, retrying a failed
 * fetch, parsing tree JSON, install states and the cap of 100 libraries in use.
 */
package com.oblaren.inputmethod.mdb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.inputmethod.TestServer;
import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.syjymbzwinputmethod.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MdbManagerActivityTest {
	private Application app;
	/**
	 * Folder under the app's files dir that holds each installed library's .json descriptor and
	 * .txt words.
	 */
	private File mdbDir;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		mdbDir = new File(app.getFilesDir(), "mdb");
		MdbManager.localMdbEntites.clear();
		MdbManager.downloadingMdbEntites.clear();
		MdbManager.hasUpdate = false;
		// Started before each test so the online tree and downloads have a server to fetch from.
		TestServer.start(app);
	}

	/** The installed libraries are static: none of this test's stay for the next. */
	@After
	public void tearDown() {
		MdbManager.localMdbEntites.clear();
		MdbManager.downloadingMdbEntites.clear();
	}

	/**
	 * Up to 250 polls 20 ms apart, about 5 seconds; the final assert turns a timeout into a test
	 * failure.
	 */
	private static void waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 250 && !cond.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(cond.call());
	}

	/** Opens the word-library manager and returns its first page. */
	private static MDB_info_Activity openManager() {
		// The list page is found through its grid's context, which is the MDB_info_Activity; null
		// if no pager page holds the grid.
		MDB_Manager_Activity manager = Robolectric.buildActivity(MDB_Manager_Activity.class).setup().get();
		// The next frame lays out the pager, which adds its pages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewGroup pager = manager.findViewById(R.id.mdb_mgr_viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View grid = pager.getChildAt(i).findViewById(R.id.mdb_native_list);
			if (grid != null) {
				return (MDB_info_Activity) grid.getContext();
			}
		}
		return null;
	}

	/**
	 * Builds a fresh row from the adapter, so it reflects the current data even before the grid
	 * lays out its children again.
	 */
	private static View row(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	private static void clickRow(GridView grid, int position) {
		// The position doubles as the item id.
		grid.performItemClick(row(grid, position), position, position);
	}

	/**
	 * Index of the named element among the tree rows currently shown, or -1 when it is collapsed
	 * away or absent.
	 */
	private static int treeRow(MDB_info_Activity info, String name) {
		for (int i = 0; i < info.mShowElements.size(); i++) {
			if (((TreeElement) info.mShowElements.get(i)).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private boolean using(String name) {
		// A library counts as in use when getUsingMdbFiles lists its .txt file in the mdb folder.
		return MdbManager.getUsingMdbFiles(app).contains(new File(mdbDir, name + ".txt"));
	}

	@Test
	public void localLibraryTurnedOffAndOn() throws Exception {
		MDB_info_Activity info = openManager();
		View row = row(info.mListView, 0);
		assertEquals("常用词库", ((TextView) row.findViewById(R.id.mdb_local_name)).getText().toString());
		CheckBox checkBox = row.findViewById(R.id.mdb_local_checkbox);
		assertTrue(checkBox.isChecked());
		assertTrue(using("default"));

		// Switching a library off also sets hasUpdate.
		checkBox.performClick();
		assertFalse(using("default"));
		assertTrue(MdbManager.hasUpdate);
		checkBox.performClick();
		assertTrue(using("default"));

		clickRow(info.mListView, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("常用词库", ((TextView) dialog.findViewById(R.id.mdb_message_name_text)).getText().toString());
		// The bundled library cannot be deleted, so its dialog's delete button is disabled.
		assertFalse(dialog.findViewById(R.id.mdb_local_dialog_delete).isEnabled());
		dialog.findViewById(R.id.mdb_local_dialog_back).performClick();
		assertFalse(dialog.isShowing());

		// The choice is kept: read again, the library is off.
		checkBox.performClick();
		// Clearing the in-memory map makes the next using() read the libraries again, so the false
		// result comes from the stored choice.
		MdbManager.localMdbEntites.clear();
		assertFalse(using("default"));
	}

	@Test
	public void onlineLibraryDownloaded() throws Exception {
		final MDB_info_Activity info = openManager();
		info.findViewById(R.id.mdb_online_localize_layout).performClick();
		assertEquals(View.VISIBLE, info.mTreeList.getVisibility());
		// The tree has loaded once the "地名" category appears and the progress bar is gone.
		waitFor(() -> treeRow(info, "地名") >= 0 && info.downlodingProgressbar.getVisibility() == View.GONE);
		int category = treeRow(info, "地名");
		// Clicking a category inserts its children right after it; a second click removes them and
		// a third shows them again for the steps below.
		clickRow(info.mTreeList, category);
		assertEquals(category + 1, treeRow(info, "beijing"));
		assertEquals(category + 2, treeRow(info, "shanghai"));
		clickRow(info.mTreeList, category);
		assertEquals(-1, treeRow(info, "beijing"));
		clickRow(info.mTreeList, category);

		View leaf = row(info.mTreeList, category + 1);
		assertEquals("安装", ((TextView) leaf.findViewById(R.id.mdb_online_item_button)).getText().toString());
		clickRow(info.mTreeList, category + 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("北京地名", ((TextView) dialog.findViewById(R.id.mdb_message_name_text)).getText().toString());
		TextView download = dialog.findViewById(R.id.mdb_online_dialog_state);
		assertEquals("下载", download.getText().toString());
		// The download installs the library, adds it to the local list at row 1, switches it on,
		// sets hasUpdate and marks its tree row "已下载".
		download.performClick();

		waitFor(() -> info.nameList.contains("beijing"));
		assertEquals("北京地名", ((TextView) row(info.mListView, 1).findViewById(R.id.mdb_local_name)).getText().toString());
		assertTrue(using("beijing"));
		assertTrue(MdbManager.hasUpdate);
		assertEquals("已下载", ((TextView) row(info.mTreeList, category + 1).findViewById(R.id.mdb_online_item_button)).getText().toString());
	}

	/**
	 * Writes a descriptor with the given version and a download path relative to the server, plus
	 * a one-entry word file, as an installed library.
	 */
	private void install(String name, String version) throws Exception {
		mdbDir.mkdirs();
		Files.write(new File(mdbDir, name + ".json").toPath(), ("{\"name\":\"" + name + "\",\"displayName\":\"" + name
				+ "\",\"version\":\"" + version + "\",\"downloadURL\":\"mdb/files/" + name + ".txt\"}").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(mdbDir, name + ".txt").toPath(), "gugong\t故宫\n".getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void localLibraryUpdatedThenDeleted() throws Exception {
		install("beijing", "1");
		final MDB_info_Activity info = openManager();
		int position = info.nameList.indexOf("beijing");
		clickRow(info.mListView, position);
		ShadowDialog.getLatestDialog().findViewById(R.id.mdb_local_dialog_update).performClick();
		// The update is done when the stored entity has the server's version 2 and the activity's
		// list holds that same object.
		waitFor(() -> "2".equals(MdbManager.localMdbEntites.get("beijing").getVersion())
				&& info.list.get("beijing") == MdbManager.localMdbEntites.get("beijing"));
		assertTrue(new String(Files.readAllBytes(new File(mdbDir, "beijing.txt").toPath()), StandardCharsets.UTF_8).contains("天安门"));

		clickRow(info.mListView, position);
		ShadowDialog.getLatestDialog().findViewById(R.id.mdb_local_dialog_update).performClick();
		// A second update finds no newer version and only shows a toast.
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		clickRow(info.mListView, position);
		// Deleting removes the library from the list, its word file from disk and it from the
		// libraries in use.
		ShadowDialog.getLatestDialog().findViewById(R.id.mdb_local_dialog_delete).performClick();
		assertFalse(info.nameList.contains("beijing"));
		assertFalse(new File(mdbDir, "beijing.txt").exists());
		assertFalse(using("beijing"));
	}

	@Test
	public void noDataHintRetries() throws Exception {
		// Nothing listens on port 1, so the online fetch fails and the no-data hint shows.
		PreferenceHelper.setString(app, "server_base_url", "http://127.0.0.1:1/");
		final MDB_info_Activity info = openManager();
		info.findViewById(R.id.mdb_online_localize_layout).performClick();
		waitFor(() -> info.noDataTextview.getVisibility() == View.VISIBLE);
		assertTrue(info.mShowElements.isEmpty());

		TestServer.start(app);
		// Clicking the hint fetches again; with TestServer started again the tree loads and the
		// hint is hidden.
		info.noDataTextview.performClick();
		waitFor(() -> treeRow(info, "地名") >= 0 && info.downlodingProgressbar.getVisibility() == View.GONE);
		assertEquals(View.GONE, info.noDataTextview.getVisibility());
	}

	@Test
	public void treeRules() throws Exception {
		PreferenceHelper.setString(app, "server_base_url", "http://127.0.0.1:1/");
		MDB_info_Activity info = Robolectric.buildActivity(MDB_info_Activity.class).create().get();
		// parseEntityJSON is private, so it is called by reflection with a JSON node, a parent
		// element (null for top level) and a key.
		Method parse = MDB_info_Activity.class.getDeclaredMethod("parseEntityJSON", JSONObject.class, TreeElement.class, String.class);
		parse.setAccessible(true);
		// Of this tree only 美食 and its leaf meishi survive. The category named with a blank, the
		// category without a value array and the leaf with an empty name are all dropped. So 生活
		// keeps one child, and with the later top-level leaf "top" two elements are shown.
		JSONObject tree = new JSONObject("{\"haschild\":true,\"displayName\":\"生活\",\"value\":["
				+ "{\"haschild\":true,\"displayName\":\"美食\",\"value\":[{\"name\":\"meishi\"}]},"
				+ "{\"haschild\":true,\"displayName\":\" \",\"value\":[{\"name\":\"lost\"}]},"
				+ "{\"haschild\":true,\"displayName\":\"no value\"},"
				+ "{\"name\":\"\"}]}");
		parse.invoke(info, tree, null, "mdb_online_layout_localize_key");
		parse.invoke(info, new JSONObject("{\"name\":\"top\"}"), null, "mdb_online_layout_localize_key");

		assertEquals(2, info.mShowElements.size());
		TreeElement life = (TreeElement) info.mShowElements.get(0);
		assertEquals(1, life.getChildList().size());
		TreeElement food = life.getChildList().get(0);
		// Levels count from the top: 生活 is 0, 美食 1 and meishi 2.
		assertEquals(1, food.getLevel());
		assertEquals(2, food.getChildList().get(0).getLevel());
		assertEquals("top", ((TreeElement) info.mShowElements.get(1)).getName());
		// Only leaves under kept categories are registered as online entities.
		assertTrue(info.mOnlineMdbEntities.containsKey("meishi"));
		assertFalse(info.mOnlineMdbEntities.containsKey("lost"));
	}

	@Test
	public void installStates() throws Exception {
		install("beijing", "1");
		MdbEntity online = MdbManager.createMdbEntityFromJSONObject(new JSONObject("{\"name\":\"beijing\",\"version\":\"2\"}"));
		MdbEntity current = MdbManager.createMdbEntityFromJSONObject(new JSONObject("{\"name\":\"beijing\",\"version\":\"1\"}"));
		MdbEntity other = MdbManager.createMdbEntityFromJSONObject(new JSONObject("{\"name\":\"shanghai\"}"));
		// Loads the installed beijing version 1 from the mdb folder before states are compared.
		MdbManager.initMdbentites(app);
		// getState gives 4 for a newer version of an installed library, 1 for the installed
		// version, and 2 for an uninstalled library or null. It gives 3 once the entity is in
		// downloadingMdbEntites.
		assertEquals(4, MdbManager.getState(app, online));
		assertEquals(1, MdbManager.getState(app, current));
		assertEquals(2, MdbManager.getState(app, other));
		assertEquals(2, MdbManager.getState(app, null));
		MdbManager.downloadingMdbEntites.put("shanghai", other);
		assertEquals(3, MdbManager.getState(app, other));
	}

	@Test
	public void noMoreThanHundredInUse() throws Exception {
		MdbManager.initMdbentites(app);
		// lib1 to lib99 are switched on and lib100 off, which with the bundled library makes 100
		// in use.
		for (int i = 1; i <= 100; i++) {
			MdbEntity entity = MdbManager.createMdbEntityFromJSONObject(new JSONObject("{\"name\":\"lib" + i + "\"}"));
			entity.setUsing(i < 100);
			MdbManager.localMdbEntites.put(entity.getName(), entity);
		}
		MDB_info_Activity info = Robolectric.buildActivity(MDB_info_Activity.class).setup().get();
		// 100 in use with the default library; the 101st is refused.
		CheckBox last = row(info.mListView, 100).findViewById(R.id.mdb_local_checkbox);
		last.performClick();
		assertFalse(last.isChecked());
		assertFalse(MdbManager.localMdbEntites.get("lib100").isUsing());
		assertEquals("最多同时使用100个词库", ShadowToast.getTextOfLatestToast());

		// Switching the bundled library off frees one place, so lib100 can then be switched on.
		row(info.mListView, 0).findViewById(R.id.mdb_local_checkbox).performClick();
		last.performClick();
		assertTrue(MdbManager.localMdbEntites.get("lib100").isUsing());
	}
}
