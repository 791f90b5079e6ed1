/*
 * Drives the expression panel through a ToolbarHost. Tapping the toolbar's expression button opens
 * a popup, and tapping an item in that popup's grid commits it into the host's editor. The test
 * checks that the first emoji's background comes from DrawableCache. It then switches to the
 * emoticon tab by its label, checks that its first item is appended after the emoji, and checks
 * that the back button closes the popup.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.oblaren.inputmethod.cache.DrawableCache;
import com.oblaren.inputmethod.candidate.ToolbarHost;
import com.oblaren.syjymbzwinputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpressionLayoutTest {
	private final ToolbarHost host = new ToolbarHost("");

	@Test
	public void emojiAndEmoticonAreCommittedAndBackCloses() {
		host.tap(R.id.ime_toolbar_expression);
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View layout = window.getContentView();
		GridView grid = (GridView) layout.findViewById(R.id.expression_grid);

		View emoji = grid.getChildAt(0);
		// assertSame requires the very instance held by DrawableCache under the emoji's key, so
		// the cell must reuse the cached drawable rather than build its own.
		assertSame(DrawableCache.getInstance().get(DrawableCache.buildKey("getEmojiDrawable", "emoji_icon/1f600.png")),
				emoji.findViewById(R.id.item_tv_face).getBackground());
		emoji.performClick();
		assertEquals("\uD83D\uDE00", host.editor.getText().toString());

		ToolbarHost.find(layout, "颜文字").performClick();
		// Pending work is run so the grid holds the emoticon items before its first child is
		// clicked.
		host.host.idle();
		grid.getChildAt(0).performClick();
		assertEquals("\uD83D\uDE00^_^", host.editor.getText().toString());

		layout.findViewById(R.id.ib_back).performClick();
		host.host.idle();
		assertFalse(window.isShowing());
	}
}
