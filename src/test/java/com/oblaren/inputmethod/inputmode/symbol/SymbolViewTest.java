/*
 * Inflates the symbol panel into a plain activity, sets it to the symbol_zh mode and records what
 * it sends through a KeyboardActionListener. Taps on the symbol grid are built from the row height
 * and a tenth of the grid's width, and type changes go through the type list. Commit and close,
 * locking, paging, delete repeat, back and the private splitSymbols helper each have their own
 * test. A committed symbol is followed by a back key unless the panel is locked.
 */
package com.oblaren.inputmethod.inputmode.symbol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oblaren.inputmethod.keyboard.KeyboardActionListener;
import com.oblaren.syjymbzwinputmethod.R;

@RunWith(RobolectricTestRunner.class)
public class SymbolViewTest {
	/** What the panel did through the input method, in order. */
	static final class Recorder implements KeyboardActionListener {
		/**
		 * Each entry is "key" or "commit" with its argument, so one list comparison checks both
		 * order and content.
		 */
		final List<String> events = new ArrayList<String>();

		@Override
		public void sendKey(int keyCode) {
			events.add("key " + keyCode);
		}

		/**
		 * Press and release are not recorded, so only sends and commits show up.
		 */
		@Override
		public void onPress(int keyCode) {
		}

		@Override
		public void onRelease(int keyCode) {
		}

		@Override
		public boolean commitText(String text) {
			events.add("commit " + text);
			// Reports the commit as accepted.
			return true;
		}
	}

	private final Recorder recorder = new Recorder();
	private SymbolView panel;
	private View symbols;

	@Before
	public void showPanel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.gbime_symbol_view);
		// The layout's root is the panel, the first child of the content frame.
		panel = (SymbolView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		panel.setKeyboardActionListener(recorder);
		panel.setMode("symbol_zh");
		// Idles so the panel's views are laid out and their sizes known before a tap is placed.
		shadowOf(Looper.getMainLooper()).idle();
		symbols = panel.findViewById(R.id.ime_vertical_candidateview);
	}

	/** A tap on the symbol in the first cell of the given row. */
	private void tapSymbol(int row) {
		// A tenth of the width falls in the first cell, and half a row height below the row's top
		// edge falls in the middle of the row.
		float x = symbols.getWidth() / 10f;
		float y = getResources().getDimension(R.dimen.gbime_symbol_row_height) * (row + 0.5f);
		// The up comes 50 ms after the down, a short tap.
		long now = SystemClock.uptimeMillis();
		symbols.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		symbols.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private android.content.res.Resources getResources() {
		return panel.getResources();
	}

	private void chooseType(int position) {
		// A ListView has child views only for visible rows, so the position is shifted by the
		// first visible one.
		ListView types = (ListView) ((ViewGroup) panel.findViewById(R.id.gbime_symbol_type)).getChildAt(0);
		types.getChildAt(position - types.getFirstVisiblePosition()).performClick();
	}

	@Test
	public void choosingATypeAndASymbolCommitsItAndClosesThePanel() {
		chooseType(1); // 英文
		tapSymbol(0);
		// The English comma is committed, then the back key closes the panel.
		assertEquals(Arrays.asList("commit ,", "key " + KeyEvent.KEYCODE_BACK), recorder.events);
	}

	@Test
	public void lockedPanelStaysOpenForTwoSymbols() {
		panel.findViewById(R.id.gbime_symbol_lock).performClick();
		assertTrue(panel.isLock());
		tapSymbol(0);
		tapSymbol(1);
		// There is no back key because the lock keeps the panel open; rows 0 and 1 give the
		// full-width comma and question mark.
		assertEquals(Arrays.asList("commit ，", "commit ？"), recorder.events);
	}

	@Test
	public void pagingMovesByAScreenAndTheArrowsFollowTheEnds() {
		View scroll = panel.findViewById(R.id.gbime_candidate_board_vertical_candidate);
		View up = panel.findViewById(R.id.gbime_symbol_up);
		View down = panel.findViewById(R.id.gbime_symbol_down);
		// max is the furthest the scroll view can move, its content height less its own height.
		int max = symbols.getHeight() - scroll.getHeight();
		assertTrue(max > 0);

		down.performClick();
		// One page moves by the scroll view's height, capped at max.
		assertEquals(Math.min(max, scroll.getHeight()), scroll.getScrollY());
		assertTrue(up.isEnabled());
		// Down is disabled once the end is reached, so the loop ends at max.
		while (down.isEnabled()) {
			down.performClick();
		}
		assertEquals(max, scroll.getScrollY());

		up.performClick();
		assertTrue(down.isEnabled());
		// Up likewise becomes disabled at the top, so this loop ends at 0.
		while (up.isEnabled()) {
			up.performClick();
		}
		assertEquals(0, scroll.getScrollY());
	}

	@Test
	public void deleteRepeatsWhileHeldAndBackLeaves() {
		View delete = panel.findViewById(R.id.gbime_symbol_del);
		// A single click sends one delete key.
		delete.performClick();
		assertEquals(Arrays.asList("key " + KeyEvent.KEYCODE_DEL), recorder.events);

		recorder.events.clear();
		long down = SystemClock.uptimeMillis();
		delete.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Held for 600 ms with no release, delete is expected to repeat at least three times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		int repeated = recorder.events.size();
		assertTrue(repeated >= 3);
		delete.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, 5, 5, 0));
		// Another 600 ms after the up adds no events, so the repeat has stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(repeated, recorder.events.size());
		for (String event : recorder.events) {
			assertEquals("key " + KeyEvent.KEYCODE_DEL, event);
		}

		recorder.events.clear();
		panel.findViewById(R.id.gbime_symbol_back).performClick();
		assertEquals(Arrays.asList("key " + KeyEvent.KEYCODE_BACK), recorder.events);
	}

	@Test
	public void splitSymbolsFlattensSpaceSeparatedItems() {
		// splitSymbols is private, so it is called through reflection; each string is split on
		// single spaces and the pieces are flattened into one array.
		String[] split = ReflectionHelpers.callStaticMethod(SymbolView.class, "splitSymbols",
				ClassParameter.from(String[].class, new String[] { "a b c", "d", "e  f" }));
		// The two spaces in "e  f" leave an empty piece between e and f.
		assertArrayEquals(new String[] { "a", "b", "c", "d", "e", "", "f" }, split);
	}
}
