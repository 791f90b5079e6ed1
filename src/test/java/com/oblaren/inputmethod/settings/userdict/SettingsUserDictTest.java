/*
 * Tests the user-dictionary page of the word-library manager. Import reads chinese.txt and
 * english.txt from gbime/data on external storage into the engine's user dictionaries, export
 * writes them back there, and the contacts item adds names from a stub contacts provider. setUp
 * marks external storage mounted, clears the static library map and takes the Decoder from
 * ImeSettingsManager, so tests can add words and query candidates directly. Results are read from
 * the data files, from ime_gb_gbk and ime_gb_en in the app's files dir, from the latest toast or
 * from the import's finish dialog.
 */
package com.oblaren.inputmethod.settings.userdict;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaren.gbime.engine.Decoder;
import com.oblaren.gbime.engine.EngineCandidate;
import com.oblaren.inputmethod.mdb.MDB_Manager_Activity;
import com.oblaren.inputmethod.mdb.MdbManager;
import com.oblaren.inputmethod.settings.ImeSettingsManager;
import com.oblaren.syjymbzwinputmethod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsUserDictTest {
	private Application app;
	private Decoder decoder;
	private File dataDir;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dataDir = new File(Environment.getExternalStorageDirectory(), "gbime/data");
		MdbManager.localMdbEntites.clear();
		// The keyboard was never shown: the engine has the libraries in use once it is made.
		decoder = ImeSettingsManager.getInstance(app).getDecoder();
	}

	/** The installed libraries are static: none of this test's stay for the next. */
	@After
	public void tearDown() {
		MdbManager.localMdbEntites.clear();
	}

	/**
	 * Up to 250 polls 20 ms apart, about 5 seconds, running main-looper tasks between polls.
	 */
	private static void waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 250 && !cond.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(cond.call());
	}

	/** Clicks an item of the word-library manager's user dictionary page (0 import, 1 export, 2 contacts). */
	private static void click(int position) {
		// Each call builds a new manager activity; the settings button switches the pager to the
		// user-dictionary page, and 100 ms of looper time lays out its pages.
		MDB_Manager_Activity manager = Robolectric.buildActivity(MDB_Manager_Activity.class).setup().get();
		manager.findViewById(R.id.mdb_mgr_setting).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewGroup pager = manager.findViewById(R.id.mdb_mgr_viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = pager.getChildAt(i).findViewById(android.R.id.list);
			if (list != null) {
				assertTrue(list.getContext() instanceof Settings_UserDict);
				list.performItemClick(null, position, position);
			}
		}
	}

	private String read(String name) throws Exception {
		File file = new File(dataDir, name);
		// A missing file reads as empty, so a poll compares instead of throwing while the
		// background work runs.
		return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	private String userDict(String name) throws Exception {
		File file = new File(app.getFilesDir(), name);
		return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	@Test
	public void exportWritesBothDictionaries() throws Exception {
		assertTrue(decoder.addUserWord(4, "好人"));
		assertTrue(decoder.addUserWord(9, "Robolectric"));
		click(1);
		// Export writes the Chinese word to chinese.txt and the English word to english.txt, one
		// word per line.
		waitFor(() -> read("english.txt").equals("Robolectric\n"));
		assertEquals("好人\n", read("chinese.txt"));
		// The toast reports one word exported from each dictionary.
		waitFor(() -> "用户词典导出完成.(中文导出:1 英文导出:1)".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void importedWordIsTyped() throws Exception {
		dataDir.mkdirs();
		Files.write(new File(dataDir, "chinese.txt").toPath(), "大人\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dataDir, "english.txt").toPath(), "hello\n".getBytes(StandardCharsets.UTF_8));
		click(0);
		// The English dictionary is imported last.
		waitFor(() -> userDict("ime_gb_en").equals("hello\thello\n"));
		// Typing the letters "dar" offers the imported 大人, so the import reached the engine and
		// not only the file.
		assertTrue(candidates("dar").contains("大人"));
		assertTrue(candidates("hel").contains("hello"));
	}

	/**
	 * Resets the composition, types the letters one at a time and returns the texts of the
	 * resulting candidates.
	 */
	private List<String> candidates(String letters) {
		decoder.resetComposing();
		for (char c : letters.toCharArray()) {
			decoder.inputLetter(c);
		}
		List<String> words = new ArrayList<String>();
		for (EngineCandidate candidate : decoder.getCandidates()) {
			words.add(candidate.getText());
		}
		return words;
	}

	/** The contacts: two to add, one of one character and one of mixed text to skip. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor has only the display-name column, and the query arguments are ignored, so
			// any query gets the same four rows.
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME });
			for (String name : new String[] { "张三", "Alice", "李", "Tom张" }) {
				cursor.addRow(new Object[] { name });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void importContacts() throws Exception {
		// Registers the stub under the contacts authority so the import reads these names.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		click(2);
		// Alice is stored under the lower-case key "alice", and 张三 under "zhangsan" in the Chinese
		// dictionary.
		waitFor(() -> userDict("ime_gb_en").equals("alice\tAlice\n"));
		assertEquals("zhangsan\t张三\n", userDict("ime_gb_gbk"));
		waitFor(() -> "联系人导入完成".equals(finishMessage()));
		// Again: the names are there, none is added.
		click(2);
		// A second import finds every name already present and reports that no new word was added.
		waitFor(() -> "导入联系人失败，没有加入新词".equals(finishMessage()));
	}

	/** The text of the import's finish dialog, when it is the latest dialog. */
	private static String finishMessage() {
		// Gives null while there is no dialog, the latest dialog has no message view or it is not
		// showing, so waitFor keeps polling.
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.mdb_simple_dialog_message);
		return message == null || !dialog.isShowing() ? null : message.getText().toString();
	}
}
