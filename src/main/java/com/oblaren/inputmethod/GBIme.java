package com.oblaren.inputmethod;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.oblaren.inputmethod.handwrite.KeySender;
import com.oblaren.inputmethod.keyboard.KeyboardActionListener;
import com.oblaren.inputmethod.mdb.MdbManager;
import com.oblaren.inputmethod.settings.ImeSettingsManager;
import com.oblaren.inputmethod.statistics.StatisticsFeature;
import com.oblaren.inputmethod.statistics.StatisticsPushHelper;
import com.oblaren.inputmethod.update.UpdateChecker;

/**
 * The input method service.
 */
public class GBIme extends StatisticsFeature implements KeyboardActionListener, KeySender {
	private static GBIme instance;
	GBImeMainView mainView;

	/**
	 * The running service, or null when none runs.
	 */
	public static GBIme getInstance() {
		return instance;
	}

	public final KeySender getKeySender() {
		return this;
	}

	@Override
	public void onCreate() {
		setContext(this);
		super.onCreate();
		StatisticsPushHelper.initPush(this);
		instance = this;
		new UpdateChecker(this, true);
	}

	@Override
	public View onCreateInputView() {
		mainView = new GBImeMainView(this);
		return mainView.mContainerView;
	}

	/**
	 * The enter key follows the editor's action; the look follows the current theme, the keyboard
	 * the current keyboard layout.
	 */
	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		// Word libraries changed (installed, updated, taken in or out of use) reach the engine here.
		if (MdbManager.hasUpdate) {
			MdbManager.hasUpdate = false;
			ImeSettingsManager.getInstance(this).loadDictionaries();
		}
		if (mainView != null) {
			mainView.onStartInputView(info);
		}
	}

	@Override
	public void onFinishInputView(boolean finishingInput) {
		super.onFinishInputView(finishingInput);
		if (mainView != null) {
			mainView.getToolbarView().onFinishInputView();
		}
	}

	/**
	 * Back first closes what the input view has open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mainView != null && isInputViewShown() && mainView.getToolbarView().onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	/**
	 * Keys the main view does not take go to the editor as key events.
	 */
	@Override
	public void sendKey(int keyCode) {
		if (mainView != null && mainView.onKey(keyCode)) {
			return;
		}
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		}
	}

	@Override
	public void onPress(int keyCode) {
	}

	@Override
	public void onRelease(int keyCode) {
	}

	@Override
	public boolean commitText(String text) {
		InputConnection ic = getCurrentInputConnection();
		return ic != null && ic.commitText(text, 1);
	}
}
