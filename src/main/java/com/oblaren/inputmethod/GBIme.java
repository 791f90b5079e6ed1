package com.oblaren.inputmethod;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.oblaren.inputmethod.handwrite.KeySender;
import com.oblaren.inputmethod.keyboard.KeyboardActionListener;
import com.oblaren.inputmethod.statistics.StatisticsFeature;
import com.oblaren.inputmethod.statistics.StatisticsPushHelper;

/**
 * The input method service.
 */
public class GBIme extends StatisticsFeature implements KeyboardActionListener, KeySender {
	private static GBIme instance;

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
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public void sendKey(int keyCode) {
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
