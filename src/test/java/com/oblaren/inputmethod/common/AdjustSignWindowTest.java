/*
 * Drives AdjustSignWindow with touch events on its mask layer and reads its private bounds back to
 * check how an edge drag is clamped. setUp shows the window over an activity with outer bounds
 * (40,150,300,400) and inner bounds (140,240,180,260). It sets a minimum size of 100 by 50, a
 * maximum of 150 by 180, and a 120 by 100 starting rectangle. Each test drags one handle and
 * compares a single edge with the value the clamping rules give.
 */
package com.oblaren.inputmethod.common;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.oblaren.inputmethod.ImeHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dragging an edge of the adjust window: it stays between the outer (visible) and inner (limit)
 * bounds, then the size limits win.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustSignWindowTest {
	/**
	 * Starting rectangle, 120 wide and 100 tall; it lies inside the outer bounds and wholly covers
	 * the inner bounds.
	 */
	private static final Rect START = new Rect(100, 200, 220, 300);
	private AdjustSignWindow window;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		activity.setContentView(parent);
		// Lets the activity lay out before the window is given its parent.
		shadowOf(Looper.getMainLooper()).idle();
		window = new AdjustSignWindow();
		window.setParentView(parent);
		window.setContentView(null);
		window.setVisibleBounds(new Rect(40, 150, 300, 400));
		window.setLimitBounds(new Rect(140, 240, 180, 260));
		window.setMinSize(100, 50);
		window.setMaxSize(150, 180);
		window.setBounds(START);
		window.postShowFloatingWindow();
		// Runs whatever the show call left on the main looper, so the handles are laid out before
		// any drag.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Touches land on the mask, so the handle's centre on screen is moved into the mask's own
	 * coordinates before the down, move and up are sent; the result is the window's bounds after
	 * the up.
	 */
	private Rect drag(int handle, int dx, int dy) {
		FrameLayout mask = ReflectionHelpers.getField(window, "maskLayer");
		Rect at = new Rect();
		window.handles[handle].getGlobalVisibleRect(at);
		int[] maskXy = new int[2];
		mask.getLocationOnScreen(maskXy);
		float x = at.centerX() - maskXy[0];
		float y = at.centerY() - maskXy[1];
		ImeHost.touch(mask, MotionEvent.ACTION_DOWN, x, y);
		ImeHost.touch(mask, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		ImeHost.touch(mask, MotionEvent.ACTION_UP, x + dx, y + dy);
		return ReflectionHelpers.getField(window, "bounds");
	}

	@Test
	public void anEdgeStopsAtTheOuterBounds() {
		// Top 200 moved up by 100 would be 100, above the outer top of 150.
		assertEquals(150, drag(AdjustSignWindow.HANDLE_TOP, 0, -100).top);
	}

	@Test
	public void anEdgeStopsAtTheInnerBounds() {
		// Top 200 moved down by 100 would be 300, past the inner top of 240; the height left, 60,
		// is still over the minimum 50.
		assertEquals(240, drag(AdjustSignWindow.HANDLE_TOP, 0, 100).top);
	}

	@Test
	public void theMaximumSizeWinsOverTheOuterBounds() {
		// Out to the outer left 40 would make it 180 wide; 150 is the most.
		assertEquals(70, drag(AdjustSignWindow.HANDLE_LEFT, -200, 0).left);
		// Bottom 300 plus 300 passes the outer 400, giving a height of 200 against a maximum of
		// 180, so the bottom becomes 200 + 180.
		assertEquals(380, drag(AdjustSignWindow.HANDLE_BOTTOM, 0, 300).bottom);
	}

	@Test
	public void theMinimumSizeWinsOverTheInnerBounds() {
		// In to the inner right 180 would leave it 80 wide; 100 is the least.
		assertEquals(200, drag(AdjustSignWindow.HANDLE_RIGHT, -200, 0).right);
	}

	@Test
	public void withoutLimitsAnEdgeKeepsToItsParentOnScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		FrameLayout parent = new FrameLayout(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 150);
		params.setMargins(60, 100, 0, 0);
		root.addView(parent, params);
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();
		window = new AdjustSignWindow();
		window.setParentView(parent);
		window.setContentView(null);
		window.postShowFloatingWindow();
		shadowOf(Looper.getMainLooper()).idle();
		// No bounds or sizes are set here; the expected 60 is the parent's left margin, so moving
		// the left handle 20 inward leaves that edge on the parent's left.
		assertEquals(60, drag(AdjustSignWindow.HANDLE_LEFT, 20, 0).left);
	}
}
