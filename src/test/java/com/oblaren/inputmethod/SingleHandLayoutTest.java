/*
 * Checks the single-hand layout of the input view under Robolectric: with the mode on, the
 * keyboard is narrowed by a side padding and a strip fills that padding. The strip's buttons swap
 * sides, adjust the keyboard's bounds through a popup, or leave the mode. Each test starts a fresh
 * ImeHost in setUp and ends it in tearDown, and reads private views and fields through
 * ReflectionHelpers. Positions are compared in screen pixels, with onDevice moving a window to the
 * bottom of the frame as a device would.
 */
package com.oblaren.inputmethod;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.oblaren.inputmethod.common.AdjustSignWindow;
import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.syjymbzwinputmethod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SingleHandLayoutTest {
	private ImeHost host;
	private GBImeMainView mainView;
	private SingleHandLayout strip;

	@Before
	public void setUp() {
		host = ImeHost.start();
		mainView = host.ime.mainView;
		// What the settings popup's single-hand switch does.
		mainView.mLayoutConfig.setSingleHandMode(true);
		mainView.getToolbarView().getOnItemListener().onSingleHandModeChanged(true);
		// Lets posted layout work run, so the widths and screen positions read by the tests are
		// final.
		host.idle();
		// The strip is a private field of the main view; the tests click its buttons by id.
		strip = ReflectionHelpers.getField(mainView, "singleHandLayout");
	}

	@After
	public void tearDown() {
		host.finish();
	}

	private int screenX(View view) {
		int[] xy = new int[2];
		view.getLocationOnScreen(xy);
		return xy[0];
	}

	private int savedMargin(String side) {
		// Keys look like ime_left_margincommonportrait; the default -1 makes an unsaved margin
		// show up as a mismatch.
		return PreferenceHelper.getInt(host.ime, "ime_" + side + "_margincommonportrait", -1);
	}

	@Test
	public void keyboardIsNarrowerWithTheStripBeside() {
		int screenWidth = mainView.mLayoutConfig.getScreenWidth();
		View keyboard = mainView.getKeyboardView();
		// The strip starts on the left, so the left padding is the wider one and the keyboard
		// spans the rest, e.g. 480 px wide with paddings 120 and 0 gives a 360 px keyboard at x
		// 120.
		assertTrue(mainView.mPaddingLeft > mainView.mPaddingRight);
		assertEquals(screenWidth - mainView.mPaddingLeft - mainView.mPaddingRight, keyboard.getWidth());
		assertEquals(mainView.mPaddingLeft, screenX(keyboard));
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(0, screenX(strip));
		assertEquals(mainView.mPaddingLeft, strip.getWidth());
		// Direction 2 goes with the strip on the left; after a swap it is 1.
		assertEquals(2, mainView.mSingleHandDirection);
	}

	@Test
	public void swapSideMovesTheKeyboardAcrossAndIsSaved() {
		int left = mainView.mPaddingLeft;
		int right = mainView.mPaddingRight;
		// Swapping mirrors the paddings: the keyboard now starts at the old right padding, and the
		// strip sits at screenWidth minus the old left padding.
		strip.findViewById(R.id.btn_turn).performClick();
		host.idle();
		assertEquals(right, screenX(mainView.getKeyboardView()));
		assertEquals(mainView.mLayoutConfig.getScreenWidth() - left, screenX(strip));
		assertEquals(1, mainView.mSingleHandDirection);
		// The swapped paddings are also written to preferences, so the new side is what a later
		// start reads.
		assertEquals(right, savedMargin("left"));
		assertEquals(left, savedMargin("right"));
	}

	private AdjustSignWindow openAdjust() {
		strip.findViewById(R.id.btn_adjust).performClick();
		host.idle();
		assertTrue(strip.adjustPopup.isShowing());
		return strip.adjustPopup;
	}

	/**
	 * Drags an edge of the adjust window by (dx, dy) pixels, as a finger would.
	 */
	private void drag(AdjustSignWindow popup, int edge, int dx, int dy) {
		FrameLayout mask = ReflectionHelpers.getField(popup, "maskLayer");
		View[] handles = ReflectionHelpers.getField(popup, "handles");
		Rect handle = new Rect();
		handles[edge].getGlobalVisibleRect(handle);
		int[] maskXy = new int[2];
		mask.getLocationOnScreen(maskXy);
		// Touch coordinates go to the mask layer, so the handle's screen centre is made relative
		// to it: a centre at (240, 500) over a mask at (0, 400) is sent as (240, 100).
		float x = handle.centerX() - maskXy[0];
		float y = handle.centerY() - maskXy[1];
		// A down, one move and an up at the offset point make a single drag; idle lets the popup
		// apply it.
		ImeHost.touch(mask, MotionEvent.ACTION_DOWN, x, y);
		ImeHost.touch(mask, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		ImeHost.touch(mask, MotionEvent.ACTION_UP, x + dx, y + dy);
		host.idle();
	}

	private void click(AdjustSignWindow popup, int id) {
		((View) ReflectionHelpers.getField(popup, "maskLayer")).findViewById(id).performClick();
		host.idle();
	}

	/**
	 * Where the view is on a device: its window stands on the bottom of the visible frame there (the
	 * IME window has gravity BOTTOM), while Robolectric leaves every window at the top.
	 */
	private static Rect onDevice(View view) {
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		View root = view.getRootView();
		int[] xy = new int[2];
		int[] rootXy = new int[2];
		view.getLocationOnScreen(xy);
		root.getLocationOnScreen(rootXy);
		Rect rect = new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
		// Shifts by how far the root's bottom lies above the frame's bottom: frame bottom 800 and
		// a root at y 0 that is 300 tall give 500, so a view at y 10 is reported at y 510.
		rect.offset(0, frame.bottom - rootXy[1] - root.getHeight());
		return rect;
	}

	@Test
	public void adjustOutlinesTheKeyboardAndKeepsADragOnOkButNotOnCancelOrBack() {
		View keyboard = ReflectionHelpers.getField(mainView, "mainView");
		Rect before = onDevice(keyboard);
		AdjustSignWindow popup = openAdjust();
		Rect outline = onDevice((View) ReflectionHelpers.getField(popup, "lineView"));
		// The outline that the popup draws must enclose the keyboard as it was laid out before any
		// drag.
		assertTrue(outline + " around " + before, outline.contains(before));

		// The top edge 20 px up: the keyboard grows 20 px upwards, also after a restart.
		drag(popup, AdjustSignWindow.HANDLE_TOP, 0, -20);
		click(popup, R.id.btnOk);
		assertFalse(popup.isShowing());
		Rect adjusted = onDevice(keyboard);
		assertEquals(before.bottom, adjusted.bottom);
		// The last argument is a 1 px tolerance for rounding, while the bottom edge must stay put.
		assertEquals(before.top - 20, adjusted.top, 1);
		// Rebuilding the layout config and starting input again, as after a restart, must read
		// back the saved bounds.
		mainView.mLayoutConfig.initLayout();
		host.startInput();
		assertEquals(adjusted, onDevice(keyboard));

		openAdjust();
		drag(popup, AdjustSignWindow.HANDLE_TOP, 0, -20);
		// A drag previews live, so the keyboard moves before any button is pressed; Cancel must
		// undo it.
		assertTrue(onDevice(keyboard).top < adjusted.top);
		click(popup, R.id.btnCancel);
		assertFalse(popup.isShowing());
		assertEquals(adjusted, onDevice(keyboard));

		openAdjust();
		drag(popup, AdjustSignWindow.HANDLE_BOTTOM, 0, -20);
		// Back must be consumed while the popup shows, and it drops the pending drag just as
		// Cancel does.
		assertTrue(host.ime.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		host.idle();
		assertFalse(popup.isShowing());
		assertEquals(adjusted, onDevice(keyboard));
	}

	@Test
	public void leaveTurnsSingleHandModeOff() {
		strip.findViewById(R.id.btn_close).performClick();
		host.idle();
		assertFalse(mainView.mLayoutConfig.isSingleHandMode());
		assertEquals(View.GONE, strip.getVisibility());
		// Leaving the mode gives the keyboard the full screen width again.
		assertEquals(mainView.mLayoutConfig.getScreenWidth(), mainView.getKeyboardView().getWidth());
	}
}
