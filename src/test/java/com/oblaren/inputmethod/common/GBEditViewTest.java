/*
 * Exercises the edit-keys panel opened from the toolbar over an editor holding "abc\ndefg": a
 * 3-letter line, a newline and a 4-letter line, eight characters in all. Arrow keys move the
 * cursor by column between lines, and select mode keeps one end of the selection fixed. Clipboard
 * keys act on the selection, and delete and arrow keys repeat while held. The last test lays out a
 * bare GBEditView to check where its key view sits.
 */
package com.oblaren.inputmethod.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.oblaren.inputmethod.candidate.ToolbarHost;
import com.oblaren.syjymbzwinputmethod.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GBEditViewTest {
	private final ToolbarHost host = new ToolbarHost("abc\ndefg");

	/**
	 * The edit keys' layout is cached process-wide and taken by the next test's editor, so this
	 * one's window must be gone first.
	 */
	@After
	public void closeEditor() {
		host.toolbar.dismissPopupWindow();
		host.host.idle();
	}

	/**
	 * Taps the toolbar's edit button and returns the content of the popup it opened.
	 */
	private View openEditor() {
		host.tap(R.id.ime_toolbar_editor);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private void press(View keys, int id) {
		keys.findViewById(id).performClick();
	}

	/**
	 * Formats the editor's selection as "start-end" so one assertion checks both ends.
	 */
	private String selection() {
		int start = host.editor.getSelectionStart();
		int end = host.editor.getSelectionEnd();
		return start + "-" + end;
	}

	@Test
	public void arrowsMoveTheCursorAndSelectModeCarriesOneEnd() {
		View keys = openEditor();
		host.editor.setSelection(2);
		// From column 2 of the first line, down lands on column 2 of the second: 4 + 2 = 6.
		press(keys, R.id.edit_bottom_button);
		assertEquals("6-6", selection());
		press(keys, R.id.edit_right_button);
		// Right gives 7, column 3 of the second line, and up keeps column 3 on the first line,
		// which is 3.
		press(keys, R.id.edit_top_button);
		assertEquals("3-3", selection());
		press(keys, R.id.edit_left_button);
		assertEquals("2-2", selection());

		// In select mode the arrow keys show as selected, and the anchor stays at 2 while each
		// arrow moves the other end.
		press(keys, R.id.edit_select_button);
		assertTrue(keys.findViewById(R.id.edit_left_button).isSelected());
		press(keys, R.id.edit_right_button);
		press(keys, R.id.edit_bottom_button);
		// Right takes the free end to 3, and down keeps column 3 on the second line: 4 + 3 = 7.
		assertEquals("2-7", selection());
		press(keys, R.id.edit_left_button);
		assertEquals("2-6", selection());

		press(keys, R.id.edit_select_all_button);
		assertEquals("0-8", selection());
		// A second press of the select key leaves select mode and clears the arrow keys'
		// highlight.
		press(keys, R.id.edit_select_button);
		assertFalse(EditActions.isSelecting());
		assertFalse(keys.findViewById(R.id.edit_left_button).isSelected());
	}

	@Test
	public void cutCopyPasteGoThroughTheClipboard() {
		View keys = openEditor();
		// Nothing has been copied yet in this test, and the expected text shows paste changing
		// nothing.
		press(keys, R.id.edit_paste_imagebutton);
		assertEquals("abc\ndefg", host.editor.getText().toString());

		host.editor.setSelection(4, 8);
		press(keys, R.id.edit_copy_imagebutton);
		ClipboardManager clipboard = (ClipboardManager) host.ime.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("defg", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		host.editor.setSelection(0, 3);
		press(keys, R.id.edit_cut_imagebutton);
		assertEquals("\ndefg", host.editor.getText().toString());
		assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// 5 is the end of the 5-character text left after the cut, so paste appends there.
		host.editor.setSelection(5);
		press(keys, R.id.edit_paste_imagebutton);
		assertEquals("\ndefgabc", host.editor.getText().toString());
	}

	@Test
	public void deleteRepeatsWhileHeld() {
		View keys = openEditor();
		host.editor.setSelection(8);
		// A plain click deletes the one character before the cursor, the g at the end.
		press(keys, R.id.edit_delete_button);
		host.host.idle();
		assertEquals("abc\ndef", host.editor.getText().toString());

		View delete = keys.findViewById(R.id.edit_delete_button);
		long down = SystemClock.uptimeMillis();
		// Hand-built events carry times relative to down, which fixes how long the key counts as
		// held, while idleFor moves the looper clock on.
		delete.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// held under 200 ms: no repeat yet
		delete.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		assertEquals("abc\ndef", host.editor.getText().toString());
		// After moves at 300 and 400 ms of holding, two more characters, f and e, are expected to
		// be gone.
		for (int i = 1; i <= 2; i++) {
			delete.dispatchTouchEvent(MotionEvent.obtain(down, down + 200 + 100 * i, MotionEvent.ACTION_MOVE, 5, 5, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		}
		assertEquals("abc\nd", host.editor.getText().toString());
		delete.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_MOVE, 5, 5, 0));
		delete.dispatchTouchEvent(MotionEvent.obtain(down, down + 520, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		// the release deletes once as a click; the pending repeat is dropped
		assertEquals("abc\n", host.editor.getText().toString());
	}

	@Test
	public void anArrowStopsRepeatingOnRelease() {
		View right = openEditor().findViewById(R.id.edit_right_button);
		host.editor.setSelection(0);
		long down = SystemClock.uptimeMillis();
		// The move at 300 ms is past the repeat delay, yet the expected 1-1 is a single step from
		// 0.
		right.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		right.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_MOVE, 5, 5, 0));
		right.dispatchTouchEvent(MotionEvent.obtain(down, down + 320, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		// the release moves once as a click; the pending repeat is dropped
		assertEquals("1-1", selection());
	}

	@Test
	public void theKeysFillThePanelBelowOtherViews() {
		// The panel is 300 by 200 inside a 250-tall parent with a 50 px top margin; the key view's
		// top and bottom are relative to the panel, so 0 and 200 mean it spans the panel's whole
		// height.
		GBEditView panel = new GBEditView(host.ime);
		FrameLayout parent = new FrameLayout(host.ime);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, 200);
		params.topMargin = 50;
		parent.addView(panel, params);
		parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 300, 250);
		assertEquals(0, panel.editView.getTop());
		assertEquals(200, panel.editView.getBottom());
	}
}
