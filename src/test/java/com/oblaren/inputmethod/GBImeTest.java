/*
 * Drives the input method end to end through ImeHost. Each test starts a fresh host, taps keys or
 * touches the keyboard view, then checks the editor's text, the input mode, and whether the
 * candidate row, composing popup, toolbar and symbol panel are showing. Private fields are read
 * with ReflectionHelpers. Tests that need known candidates first replace the decoder's
 * dictionaries with a small temporary word list. Clicks made directly on views are followed by
 * idle, so the work they post has run before the asserts.
 */
package com.oblaren.inputmethod;

import java.io.File;
import java.io.FileOutputStream;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblaren.gbime.engine.Decoder;
import com.oblaren.gbime.engine.EngineCandidate;
import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.inputmethod.inputmode.symbol.SymbolView;
import com.oblaren.inputmethod.mdb.MdbManager;
import com.oblaren.syjymbzwinputmethod.R;
import com.oblaren.inputmethod.keyboard.ImeKeyboardView;
import com.oblaren.inputmethod.keyboard.KeyboardLayoutManager;
import com.oblaren.inputmethod.settings.ImeSettingsManager;
import com.oblaren.inputmethod.theme.ThemeManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GBImeTest {
	private ImeHost host;

	/**
	 * Ends the input view and the service so no host outlives its test; host is still null if
	 * start failed.
	 */
	@After
	public void tearDown() {
		if (host != null) {
			host.finish();
		}
	}

	/**
	 * Each line is letters, a tab and a word; clearing first leaves this list as the decoder's
	 * only dictionary, so the candidates are known exactly.
	 */
	private void loadLibrary(String lines) throws Exception {
		File file = File.createTempFile("mdb", ".txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write(lines.getBytes("UTF-8"));
		out.close();
		Decoder decoder = ImeSettingsManager.getInstance(host.ime).getDecoder();
		decoder.clearDictionaries();
		decoder.loadDictionary(file);
	}

	/**
	 * Reads the text of the item at index in the first child of the candidate view, which holds
	 * the candidate items in order.
	 */
	private String candidate(int index) {
		ViewGroup items = (ViewGroup) host.ime.mainView.mCandidateView.getChildAt(0);
		return ((TextView) items.getChildAt(index)).getText().toString();
	}

	@Test
	public void englishLettersGoStraightToTheEditorWithThePreviewShowing() {
		host = ImeHost.start();
		// Code 4122 switches to the english mode, as the next assert shows.
		host.tapKey(4122);
		assertEquals("english", host.ime.mainView.mImeConfig.getInputModeName());
		ImeKeyboardView keyboardView = (ImeKeyboardView) host.ime.mainView.getKeyboardView();
		PopupWindow preview = ReflectionHelpers.getField(ReflectionHelpers.getField(keyboardView, "preview"), "popupWindow");
		// The point (5, 5) lies on the top-left key, which the preview shows as q.
		ImeHost.touch(keyboardView, MotionEvent.ACTION_DOWN, 5, 5);
		assertTrue(preview.isShowing());
		assertEquals("q", ((TextView) preview.getContentView()).getText().toString());
		ImeHost.touch(keyboardView, MotionEvent.ACTION_UP, 5, 5);
		assertFalse(preview.isShowing());
		// In English, letters, space and the comma go to the editor at once, giving q, hi, a space
		// and an ASCII comma.
		host.type("hi");
		host.tapKey(KeyEvent.KEYCODE_SPACE);
		host.tapKey(KeyEvent.KEYCODE_COMMA);
		assertEquals("qhi ,", host.getText());
	}

	@Test
	public void pinyinComposesShowsCandidatesAndCommitsTheChosenOne() throws Exception {
		host = ImeHost.start();
		loadLibrary("ni\t你\nnihao\t你好\nhao\t好\n");
		// The letters stay in the composing popup and do not reach the editor.
		host.type("ni");
		assertEquals("", host.getText());
		ComposingPopupWindow composing = ReflectionHelpers.getField(host.ime.mainView, "composingPopup");
		assertTrue(composing.isShowing());
		assertEquals(View.VISIBLE, composing.composingView.getVisibility());
		assertEquals("ni", composing.composingView.getComposingText());
		// The toolbar is INVISIBLE rather than GONE, so it keeps its place while candidates show.
		assertEquals(View.INVISIBLE, host.ime.mainView.getToolbarView().getVisibility());
		// The exact match comes first, then the longer word beginning with ni, then the typed
		// letters themselves.
		assertEquals("你", candidate(0));
		assertEquals("你好", candidate(1));
		assertEquals("ni", candidate(2));
		host.type("h");
		// With nih typed, nihao is the only entry that still matches.
		assertEquals("你好", candidate(0));
		((ViewGroup) host.ime.mainView.mCandidateView.getChildAt(0)).getChildAt(0).performClick();
		// The commit from the click is posted, so it must run before the editor is read.
		host.idle();
		assertEquals("你好", host.getText());
		assertEquals(View.GONE, host.ime.mainView.mCandidateView.getVisibility());
		assertFalse(composing.isShowing());
		assertEquals(View.VISIBLE, host.ime.mainView.getToolbarView().getVisibility());
		// Space takes the first candidate; the Chinese comma follows.
		host.type("hao");
		host.tapKey(KeyEvent.KEYCODE_SPACE);
		host.tapKey(KeyEvent.KEYCODE_COMMA);
		// 你好 comes from the click, 好 from space, and in pinyin the comma comes out full-width.
		assertEquals("你好好，", host.getText());
	}

	@Test
	public void deleteTakesComposedLettersFirstThenTheEditorsText() throws Exception {
		host = ImeHost.start();
		loadLibrary("ni\t你\n");
		host.type("ab");
		// With no candidates for ab, code 4117 commits the typed letters as they are.
		host.tapKey(4117);
		assertEquals("ab", host.getText());
		host.type("nix");
		// Each delete removes a composed letter first: nix becomes ni, which offers 你 again.
		host.tapKey(KeyEvent.KEYCODE_DEL);
		assertEquals("你", candidate(0));
		host.tapKey(KeyEvent.KEYCODE_DEL);
		host.tapKey(KeyEvent.KEYCODE_DEL);
		// Two more deletes empty the composition and hide the candidates, while the editor still
		// holds ab.
		assertEquals(View.GONE, host.ime.mainView.mCandidateView.getVisibility());
		assertEquals("ab", host.getText());
		// Only now does delete reach the editor's text.
		host.tapKey(KeyEvent.KEYCODE_DEL);
		assertEquals("a", host.getText());
	}

	@Test
	public void enterDoesTheEditorsActionOrStartsANewLine() {
		host = ImeHost.start();
		host.tapKey(4122);
		host.type("a");
		// In English, 4117 on a multi-line editor inserts a newline.
		host.tapKey(4117);
		assertEquals("a\n", host.getText());

		// A one-element array lets the lambda record the action id.
		final int[] action = { -1 };
		host.editor.setSingleLine();
		host.editor.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		host.editor.setOnEditorActionListener((v, actionId, event) -> {
			action[0] = actionId;
			return true;
		});
		// Input is started again so the input method reads the new single-line and search options.
		host.startInput();
		host.tapKey(4117);
		assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);
		assertEquals("搜索", ((ImeKeyboardView) host.ime.mainView.getKeyboardView()).getKeyboard().getKeyList()
				.get(32).label.toString());
	}

	@Test
	public void wordLibrariesReachTheEngineAtStartAndAfterAnUpdate() {
		host = ImeHost.start();
		// The libraries installed at start already give 我 for wo.
		host.type("wo");
		assertEquals("我", candidate(0));
		host.tapKey(KeyEvent.KEYCODE_DEL);
		host.tapKey(KeyEvent.KEYCODE_DEL);

		ImeSettingsManager.getInstance(host.ime).getDecoder().clearDictionaries();
		// A restart with no update pending leaves the cleared decoder empty, so only the letters
		// come back.
		host.startInput();
		host.type("wo");
		assertEquals("wo", candidate(0));
		host.tapKey(KeyEvent.KEYCODE_DEL);
		host.tapKey(KeyEvent.KEYCODE_DEL);

		// A pending update makes the next start reload the libraries and clear the flag.
		MdbManager.hasUpdate = true;
		host.startInput();
		assertFalse(MdbManager.hasUpdate);
		host.type("wo");
		assertEquals("我", candidate(0));
	}

	@Test
	public void symbolKeyOpensTheSymbolPanelWhichGoesBackAfterASymbol() {
		host = ImeHost.start();
		// Code 4123 opens the symbol panel with its Chinese set and hides the keyboard.
		host.tapKey(4123);
		GBImeMainView mainView = host.ime.mainView;
		assertEquals("symbol_zh", mainView.mImeConfig.getInputModeName());
		assertEquals("symbol_zh", mainView.mImeConfig.getCurrentArea());
		SymbolView symbols = ReflectionHelpers.getField(mainView, "symbolView");
		assertEquals(View.VISIBLE, symbols.getVisibility());
		assertEquals(View.GONE, mainView.getKeyboardView().getVisibility());
		// Choosing a symbol commits it and, once the posted work runs, returns to pinyin with the
		// keyboard shown.
		symbols.onChoose(new EngineCandidate(0, 0, "！", "！"));
		host.idle();
		assertEquals("！", host.getText());
		assertEquals("pinyin", mainView.mImeConfig.getInputModeName());
		assertEquals(View.VISIBLE, mainView.getKeyboardView().getVisibility());

		// From English the symbols are the English ones; their back button returns to English.
		host.tapKey(4122);
		host.tapKey(4123);
		assertEquals("symbol_en", symbols.getMode());
		symbols.findViewById(R.id.gbime_symbol_back).performClick();
		host.idle();
		assertEquals("english", mainView.mImeConfig.getInputModeName());
		assertEquals(View.GONE, symbols.getVisibility());
	}

	@Test
	public void hiddenToolbarLeavesTheRowToTheCandidates() {
		host = ImeHost.start();
		View toolbar = host.ime.mainView.getToolbarView();
		View row = (View) toolbar.getParent();
		// The toolbar's hide button hides the toolbar and also its parent row.
		toolbar.findViewById(R.id.ime_toolbar_hidden).performClick();
		host.idle();
		assertEquals(View.GONE, toolbar.getVisibility());
		assertEquals(View.GONE, row.getVisibility());
		// Composing brings the row back for the candidates, while the toolbar stays INVISIBLE.
		host.type("ni");
		assertEquals(View.VISIBLE, row.getVisibility());
		assertEquals(View.VISIBLE, host.ime.mainView.mCandidateView.getVisibility());
		assertEquals(View.INVISIBLE, toolbar.getVisibility());
	}

	@Test
	public void keyboardFollowsTheCurrentKeyboardLayout() {
		host = ImeHost.start();
		host.tapKey(4122);
		ImeKeyboardView keyboardView = (ImeKeyboardView) host.ime.mainView.getKeyboardView();
		ImeHost.touch(keyboardView, MotionEvent.ACTION_DOWN, 5, 5);
		ImeHost.touch(keyboardView, MotionEvent.ACTION_UP, 5, 5);
		// The new layout is used only after input restarts; the same point then types a.
		KeyboardLayoutManager.getInstance(host.ime).setCurrentLayout("azerty");
		host.startInput();
		ImeHost.touch(keyboardView, MotionEvent.ACTION_DOWN, 5, 5);
		ImeHost.touch(keyboardView, MotionEvent.ACTION_UP, 5, 5);
		assertEquals("qa", host.getText());
	}

	@Test
	public void anAppliedThemeShowsWhenTheInputViewStarts() throws Exception {
		host = ImeHost.start();
		// A theme folder holding only theme.properties, which sets the candidate text colour to
		// #FFFF0000.
		File theme = new File(host.ime.getFilesDir(), "red");
		theme.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(theme, "theme.properties"));
		out.write("color.gbime_candidate_text_color=#FFFF0000\n".getBytes("UTF-8"));
		out.close();
		// Only the folder preference is set; the restart of input alone applies the theme.
		PreferenceHelper.setString(host.ime, ThemeManager2.KEY_THEME_DIR, theme.getPath());
		host.startInput();
		host.type("ni");
		ViewGroup items = (ViewGroup) host.ime.mainView.mCandidateView.getChildAt(0);
		assertEquals(0xFFFF0000, ((TextView) items.getChildAt(0)).getCurrentTextColor());
	}
}
