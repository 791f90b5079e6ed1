/*
 * Checks how the expression adapter sizes a single grid cell, under Robolectric with native
 * graphics. The cell helper gives a new adapter one item, lays out a 400-pixel-wide parent at a
 * chosen height and asks for the view at position 0. The tests check three things: a long
 * emoticon's text shrinks to fit its cell, an image cell spreads the spare row height into padding
 * or shrinks when rows are short, and a recycled cell loses text left from an earlier mode. The
 * second test lowers the keyboard height through the FontScaleConfig instance, so the later cell
 * is sized with the resulting font scale.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.inputmethod.handwrite.HandwriteLayout;
import com.oblaren.syjymbzwinputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpressionAdapterTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The parent is laid out before getView, so its height is already set when the cell is built;
	 * the padding expectations below are derived from that height and the last argument.
	 */
	private View cell(int mode, EmojiItem item, int parentHeight, int columns) {
		ExpressionAdapter adapter = new ExpressionAdapter(context);
		adapter.setItems(mode, Arrays.asList(item), columns);
		FrameLayout parent = new FrameLayout(context);
		parent.layout(0, 0, 400, parentHeight);
		return adapter.getView(0, null, parent);
	}

	@Test
	public void aLongEmoticonShrinksToNinetyPercentOfItsCell() {
		// Mode 2 with an empty image name is the emoticon case; this text is long enough that the
		// default text size would overflow the cell.
		String text = "(((o(*\uFF9F\u25BD\uFF9F*)o)))~~~";
		TextView face = (TextView) cell(2, new EmojiItem("", text), 300, 3).findViewById(R.id.item_tv_face);
		int cellWidth = face.getLayoutParams().width;
		assertEquals((int) context.getResources().getDimension(R.dimen.emoji_symbol_width), cellWidth);

		float original = context.getResources().getDimension(R.dimen.emoji_symbol_text_size);
		assertTrue(face.getTextSize() < original);
		// A fresh TextPaint at the shrunk size measures the text independently of the TextView,
		// proving the result is under 90% of the cell width.
		TextPaint paint = new TextPaint();
		paint.setTextSize(face.getTextSize());
		assertTrue(paint.measureText(text) < cellWidth * 0.9f);
	}

	@Test
	public void cellsSpreadOverTheRowsOrShrinkIntoShortOnes() {
		int image = (int) context.getResources().getDimension(R.dimen.emoji_image_width);
		int padding = (int) context.getResources().getDimension(R.dimen.emoji_image_padding);
		View cell = cell(1, new EmojiItem("1f600.png", "\uD83D\uDE00"), 300, 3);
		assertEquals(image, cell.findViewById(R.id.item_tv_face).getLayoutParams().height);
		// The spare height left after three image rows is split above and below each row: for a 60
		// px image, (300 - 180) / 6 gives 20 px top padding.
		assertEquals((300 - image * 3) / 6, cell.getPaddingTop());
		assertEquals(padding, cell.getPaddingLeft());

		// a keyboard shrunk to 3/4 scales the padding; 30 px rows cannot hold the image
		FontScaleConfig config = FontScaleConfig.getInstance(context);
		HandwriteLayout layout = config.getHandwriteLayout();
		// Setting the IME height to three quarters of its total changes config.getFontScale(),
		// which the adapter applies to the image padding.
		layout.setImeHeight(config.getCurrentArea(), layout.getTotalHeight(config.getCurrentArea()) * 3 / 4, false);
		int scaledPadding = (int) (padding * config.getFontScale());
		cell = cell(1, new EmojiItem("1f600.png", "\uD83D\uDE00"), 90, 3);
		// 90 px over 3 gives 30 px rows, too short for the image, so the image width becomes 30
		// minus the scaled padding on both sides, e.g. 30 - 2 * 5 = 20 px.
		assertEquals(30 - scaledPadding * 2, cell.findViewById(R.id.item_tv_face).getLayoutParams().width);
		assertEquals(scaledPadding, cell.getPaddingTop());
	}

	@Test
	public void anEmojiCellTakenFromAnEmoticonShowsNoText() {
		ExpressionAdapter adapter = new ExpressionAdapter(context);
		FrameLayout parent = new FrameLayout(context);
		adapter.setItems(2, Arrays.asList(new EmojiItem("", "^_^")), 3);
		View cell = adapter.getView(0, null, parent);
		// The emoticon cell is passed back as convertView for an emoji item, so getView must clear
		// the text it set before.
		adapter.setItems(1, Arrays.asList(new EmojiItem("1f600.png", "\uD83D\uDE00")), 3);
		TextView face = (TextView) adapter.getView(0, cell, parent).findViewById(R.id.item_tv_face);
		assertEquals("", face.getText().toString());
	}
}
