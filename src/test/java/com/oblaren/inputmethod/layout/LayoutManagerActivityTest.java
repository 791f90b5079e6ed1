/*
 * Tests the layout manager screens end to end. LayoutManagerActivity lists the default layout and
 * the azerty package in a grid, and clicking a cell starts LayoutDetailActivity with a preview
 * gallery and a cursor image. Applying a layout, from the detail screen or from the grid's use
 * label, makes it current in KeyboardLayoutManager, marks it "使用中", disables the label and
 * finishes the screens. A newly built manager activity shows the new layout as in use.
 */
package com.oblaren.inputmethod.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaren.inputmethod.keyboard.KeyboardLayoutManager;
import com.oblaren.inputmethod.theme.GBGallery;
import com.oblaren.syjymbzwinputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LayoutManagerActivityTest {

	private static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	@Test
	public void previewAndApplyALayoutPackage() {
		LayoutManagerActivity manager = Robolectric.buildActivity(LayoutManagerActivity.class).setup().get();
		GridView grid = (GridView) manager.findViewById(R.id.local_layout_gridView);
		// The grid holds exactly the default layout and the azerty package.
		assertEquals(2, grid.getChildCount());
		View defaultCell = grid.getChildAt(0);
		View packageCell = grid.getChildAt(1);
		assertEquals("默认布局", text(defaultCell, R.id.layout_name_textView));
		assertEquals("使用中", text(defaultCell, R.id.layout_use_title_textView));
		assertEquals("azerty", text(packageCell, R.id.layout_name_textView));
		assertEquals("使用", text(packageCell, R.id.layout_use_title_textView));
		assertTrue(((ImageView) packageCell.findViewById(R.id.layout_preview_imageView)).getDrawable() instanceof BitmapDrawable);

		// The intent captured from the manager is used to build the detail activity, so it
		// receives whatever the click put into it.
		grid.performItemClick(packageCell, 1, 1);
		Intent intent = shadowOf(manager).getNextStartedActivity();
		LayoutDetailActivity detail = Robolectric.buildActivity(LayoutDetailActivity.class, intent).setup().get();
		GBGallery gallery = (GBGallery) detail.findViewById(R.id.layout_default_detail_preview_gallery);
		ImageView cursor = (ImageView) detail.findViewById(R.id.layout_default_detail_cusor_imageView);
		// The package provides three previews, and the selected one is a decoded bitmap.
		assertEquals(3, gallery.getAdapter().getCount());
		assertTrue(((ImageView) gallery.getSelectedView()).getDrawable() instanceof BitmapDrawable);

		// A swipe's fling animation never ends under the paused test clock: select as it ends.
		gallery.setSelection(1);
		// Running 300 ms of the main looper processes the selection change, so the cursor switches
		// to its second image for position 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals(R.drawable.thememgr_detail_preview_cusor_2, shadowOf(cursor.getDrawable()).getCreatedFromResId());

		TextView apply = (TextView) detail.findViewById(R.id.layout_default_detail_apply_textView);
		assertEquals("使用", apply.getText().toString());
		// Applying marks the layout in use and disables the label, and both the detail and the
		// manager activities finish.
		apply.performClick();
		assertEquals("使用中", apply.getText().toString());
		assertFalse(apply.isEnabled());
		assertTrue(detail.isFinishing());
		assertTrue(manager.isFinishing());

		assertEquals("azerty", KeyboardLayoutManager.getInstance(manager).getCurrentLayout());
		// A new manager activity reads the current layout again and shows the package as in use.
		manager = Robolectric.buildActivity(LayoutManagerActivity.class).setup().get();
		grid = (GridView) manager.findViewById(R.id.local_layout_gridView);
		assertEquals("使用中", text(grid.getChildAt(1), R.id.layout_use_title_textView));
	}

	@Test
	public void theGridsUseLabelAppliesItsLayout() {
		LayoutManagerActivity manager = Robolectric.buildActivity(LayoutManagerActivity.class).setup().get();
		GridView grid = (GridView) manager.findViewById(R.id.local_layout_gridView);
		// A row of the layout in use, reused for another layout, offers that one.
		View reused = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals("使用", text(reused, R.id.layout_use_title_textView));
		assertTrue(reused.findViewById(R.id.layout_use_title_textView).isEnabled());
		TextView use = (TextView) grid.getChildAt(1).findViewById(R.id.layout_use_title_textView);
		use.performClick();
		assertEquals("使用中", use.getText().toString());
		assertFalse(use.isEnabled());
		assertTrue(manager.isFinishing());
		assertEquals("azerty", KeyboardLayoutManager.getInstance(manager).getCurrentLayout());
	}

	@Test
	public void theDefaultLayoutsDetailShowsTheBundledPreviewsAsUsed() {
		LayoutManagerActivity manager = Robolectric.buildActivity(LayoutManagerActivity.class).setup().get();
		GridView grid = (GridView) manager.findViewById(R.id.local_layout_gridView);
		// Position 0 is the default layout.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent intent = shadowOf(manager).getNextStartedActivity();
		LayoutDetailActivity detail = Robolectric.buildActivity(LayoutDetailActivity.class, intent).setup().get();
		GBGallery gallery = (GBGallery) detail.findViewById(R.id.layout_default_detail_preview_gallery);
		ImageView preview = (ImageView) gallery.getSelectedView();
		// The default layout's previews are bundled drawable resources, not files.
		assertEquals(R.drawable.gbime_layout_prev_default1, shadowOf(preview.getDrawable()).getCreatedFromResId());
		TextView apply = (TextView) detail.findViewById(R.id.layout_default_detail_apply_textView);
		// The default layout is in use, so its apply label is already "使用中" and disabled.
		assertEquals("使用中", apply.getText().toString());
		assertFalse(apply.isEnabled());
	}
}
