package com.oblaren.inputmethod.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

/**
 * Repeats a held key of the editor popup, once for each message: 0 delete, 1 up, 2 down, 3 left,
 * 4 right.
 */
final class EditViewHandler extends Handler {
	private final GBEditView editView;

	EditViewHandler(GBEditView editView) {
		super(Looper.getMainLooper());
		this.editView = editView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (editView.keySender != null) {
				editView.keySender.sendKey(KeyEvent.KEYCODE_DEL);
			}
			break;
		case 1:
			EditActions.moveUp();
			break;
		case 2:
			EditActions.moveDown();
			break;
		case 3:
			EditActions.moveLeft();
			break;
		case 4:
			EditActions.moveRight();
			break;
		}
	}
}
