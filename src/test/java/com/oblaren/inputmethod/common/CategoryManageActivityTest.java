/*
 * Checks that the input-mode popup opened from the toolbar and CategoryManageActivity agree on
 * which modes are in use. A ToolbarHost with empty text supplies the toolbar, the popup is taken
 * as Robolectric's latest popup window, and rows in the manager are found by their title text.
 * Unchecking a mode in the manager removes it from the next popup, and checking it again brings it
 * back.
 */
package com.oblaren.inputmethod.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.oblaren.inputmethod.candidate.ToolbarHost;
import com.oblaren.syjymbzwinputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryManageActivityTest {
	private final ToolbarHost host = new ToolbarHost("");

	private View openInputModes() {
		host.tap(R.id.ime_toolbar_inputmode);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * A title's parent is taken as its row, and that row's own in-use check box is returned.
	 */
	private CheckBox checkBoxOf(Activity manager, String title) {
		View row = (View) ToolbarHost.find(manager.getWindow().getDecorView(), title).getParent();
		return (CheckBox) row.findViewById(R.id.category_item_isused_cb);
	}

	@Test
	public void aModeUncheckedInTheManagerLeavesThePopup() {
		// The add entry in the popup must start the manager, and its intent is reused to build
		// that activity.
		ToolbarHost.find(openInputModes(), "添加").performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CategoryManageActivity.class.getName(), intent.getComponent().getClassName());

		Activity manager = Robolectric.buildActivity(CategoryManageActivity.class, intent).setup().get();
		// Idles the host so the manager's setup work has run before a box is clicked.
		host.host.idle();
		checkBoxOf(manager, "英文").performClick();
		View popup = openInputModes();
		assertNull(ToolbarHost.find(popup, "英文"));
		assertNotNull(ToolbarHost.find(popup, "拼音"));
		// The popup is closed so the next tap opens a new popup whose content is read.
		host.toolbar.dismissPopupWindow();

		checkBoxOf(manager, "英文").performClick();
		assertNotNull(ToolbarHost.find(openInputModes(), "英文"));
	}

	@Test
	public void aTabShowsItsCategoryPage() {
		Activity manager = Robolectric.buildActivity(CategoryManageActivity.class).setup().get();
		host.host.idle();
		// Clicking the tab title should turn the pager to that tab's page, the second one here.
		ToolbarHost.find(manager.getWindow().getDecorView(), "符号").performClick();
		host.host.idle();
		assertEquals(1, ((android.support.v4.view.ViewPager) manager.findViewById(R.id.gbime_inputmode_manage_viewPager))
				.getCurrentItem());
		assertNotNull(checkBoxOf(manager, "表情符号"));
	}

	@Test
	public void withoutADataSourceNoTabsAreMade() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain activity inflates the layout, so it never gets a data source before
		// setCategoryLayout runs.
		activity.setContentView(R.layout.gbime_category_manage_layout);
		((CategoryManageLayout) activity.findViewById(R.id.gbime_category_manage)).setCategoryLayout();
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.gbime_inputmode_category_layout)).getChildCount());
	}
}
