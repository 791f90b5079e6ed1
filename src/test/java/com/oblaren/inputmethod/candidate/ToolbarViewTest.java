/*
 * Exercises the toolbar of a running input view: its settings and input-mode popups, the
 * single-hand switch, closing popups on Back or when input ends, hiding the toolbar, and the marks
 * on new items. Each test gets a fresh ToolbarHost, taps toolbar buttons by id and finds popup
 * items by their shown text. It then checks the input view, the started intents and the settings
 * singletons.
 */
package com.oblaren.inputmethod.candidate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.graphics.drawable.LayerDrawable;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblaren.inputmethod.extfeature.ExtFeatureDataSource;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.inputmethod.inputmode.symbol.SymbolView;
import com.oblaren.inputmethod.keyboard.ImeKeyboardView;
import com.oblaren.inputmethod.settings.ImeSettingsManager;
import com.oblaren.syjymbzwinputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolbarViewTest {
	/**
	 * JUnit makes a new instance for each test, so each test starts its own IME with an empty
	 * editor.
	 */
	private final ToolbarHost host = new ToolbarHost("");

	private View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Only the latest popup counts, and only while it shows, so null means no popup is open.
		return window != null && window.isShowing() ? window.getContentView() : null;
	}

	@Test
	public void eachSettingsFeatureOpensItsScreen() {
		// Titles and screen class names are paired by index; the class names are relative to
		// com.oblaren.inputmethod.
		String[] titles = { "主题", "键盘布局", "词库", "手写设置", "拼音设置", "更新设置", "意见反馈" };
		String[] screens = { "theme.ThemeManagerActivity", "layout.LayoutManagerActivity", "mdb.MDB_Manager_Activity",
				"inputmode.handwrite.settings.SettingActivity", "inputmode.pinyin.settings.SettingActivity",
				"update.Settings_Update", "umeng.UMengFbActivity" };
		for (int i = 0; i < titles.length; i++) {
			host.tap(R.id.ime_toolbar_settings);
			// Single-hand mode is an item of the settings popup, so finding it proves that popup
			// is open.
			assertNotNull(ToolbarHost.find(popup(), "单手模式"));
			ToolbarHost.find(popup(), titles[i]).performClick();
			host.host.idle();

			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("com.oblaren.inputmethod." + screens[i], started.getComponent().getClassName());
			// The screens are started from the IME rather than from an Activity, so the intent
			// needs FLAG_ACTIVITY_NEW_TASK.
			assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			assertNull(popup());
		}
	}

	@Test
	public void singleHandSwitchTurnsOnAndOffAndShowsChecked() {
		View keyboard = ToolbarHost.find(host.host.getInputView(), ImeKeyboardView.class);
		int fullWidth = keyboard.getWidth();
		host.tap(R.id.ime_toolbar_settings);
		ToolbarHost.find(popup(), "单手模式").performClick();
		host.host.idle();
		// The switch sets the mode in the handwriting layout config and narrows the keyboard.
		assertTrue(FontScaleConfig.getInstance(host.ime).getHandwriteLayout().isSingleHandMode());
		assertTrue(keyboard.getWidth() < fullWidth);

		host.tap(R.id.ime_toolbar_settings);
		View item = ToolbarHost.find(popup(), "单手模式");
		// While the mode is on, the reopened popup shows the switch selected; a second click turns
		// the mode off and the keyboard gets its full width back.
		assertTrue(item.isSelected());
		item.performClick();
		host.host.idle();
		assertFalse(FontScaleConfig.getInstance(host.ime).getHandwriteLayout().isSingleHandMode());
		assertEquals(fullWidth, keyboard.getWidth());
	}

	@Test
	public void choosingAModeInACategoryReachesTheListener() {
		host.tap(R.id.ime_toolbar_inputmode);
		assertNotNull(ToolbarHost.find(popup(), "拼音"));
		ToolbarHost.find(popup(), "英文").performClick();
		// Choosing a mode applies it and closes the popup at once, without idling the looper.
		assertEquals("english", FontScaleConfig.getInstance(host.ime).getInputModeName());
		assertNull(popup());

		host.tap(R.id.ime_toolbar_inputmode);
		ToolbarHost.find(popup(), "符号").performClick();
		host.host.idle();
		assertEquals("符号", FontScaleConfig.getInstance(host.ime).getCurrentCategory());
		// Choosing a category replaces the mode list with that category's entries, so the pinyin
		// item is gone while the popup stays open.
		assertNull(ToolbarHost.find(popup(), "拼音"));
		ToolbarHost.find(popup(), "表情符号").performClick();
		host.host.idle();
		SymbolView symbols = ToolbarHost.find(host.host.getInputView(), SymbolView.class);
		// The expression entry opens the symbol view in that mode in place of the keyboard.
		assertEquals("symbol_expression", symbols.getMode());
		assertTrue(symbols.isShown());
		assertFalse(ToolbarHost.find(host.host.getInputView(), ImeKeyboardView.class).isShown());
	}

	@Test
	public void backAndFinishingTheInputViewClosePopupsAndHideStoresState() {
		host.tap(R.id.ime_toolbar_inputmode);
		// Back is consumed only while a popup is open; with none left it returns false.
		assertTrue(host.toolbar.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(popup());
		assertFalse(host.toolbar.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		host.tap(R.id.ime_toolbar_settings);
		// Ending the input view also closes an open popup.
		host.toolbar.onFinishInputView();
		assertNull(popup());

		ImeSettingsManager.getInstance(host.ime).setToolbarState(1);
		host.tap(R.id.ime_toolbar_hidden);
		// The hide button stores toolbar state 0 and hides the toolbar.
		assertEquals(0, ImeSettingsManager.getInstance(host.ime).getToolbarState());
		assertEquals(View.GONE, host.toolbar.getVisibility());
		// The next input shows it again.
		host.host.startInput();
		assertEquals(View.VISIBLE, host.toolbar.getVisibility());
		host.tap(R.id.ime_toolbar_settings);
		assertNotNull(popup());
	}

	private boolean marked(View item) {
		// Index 1 of getCompoundDrawables is the top drawable; a marked item has a LayerDrawable
		// there.
		return ((TextView) item).getCompoundDrawables()[1] instanceof LayerDrawable;
	}

	@Test
	public void currentModeIsCheckedAndNewItemsStayMarkedUntilUsed() {
		FontScaleConfig.getInstance(host.ime).setInputModeName("pinyin");
		host.tap(R.id.ime_toolbar_inputmode);
		// The current mode's item is selected, and the add item carries the new mark until it has
		// been clicked once.
		assertTrue(ToolbarHost.find(popup(), "拼音").isSelected());
		assertFalse(ToolbarHost.find(popup(), "英文").isSelected());
		assertTrue(marked(ToolbarHost.find(popup(), "添加")));
		assertFalse(marked(ToolbarHost.find(popup(), "英文")));
		ToolbarHost.find(popup(), "添加").performClick();
		host.tap(R.id.ime_toolbar_inputmode);
		assertFalse(marked(ToolbarHost.find(popup(), "添加")));
		host.toolbar.dismissPopupWindow();

		ExtFeatureDataSource features = new ExtFeatureDataSource(host.ime, host.toolbar);
		// Until single-hand mode has been used it counts as a new feature and its settings item is
		// marked; using it clears both.
		assertTrue(features.hasNewFeature());
		host.tap(R.id.ime_toolbar_settings);
		assertTrue(marked(ToolbarHost.find(popup(), "单手模式")));
		assertFalse(marked(ToolbarHost.find(popup(), "主题")));
		ToolbarHost.find(popup(), "单手模式").performClick();
		assertFalse(features.hasNewFeature());
	}
}
