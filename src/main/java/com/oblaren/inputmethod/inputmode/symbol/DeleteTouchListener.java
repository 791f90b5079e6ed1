package com.oblaren.inputmethod.inputmode.symbol;

import android.view.MotionEvent;
import android.view.View;

/**
 * Starts the delete repeat when the delete button is held and stops it on release. A tap is left
 * to the button's click; a release after the repeat has started sends no further delete.
 */
final class DeleteTouchListener implements View.OnTouchListener {
	private final SymbolView symbolView;

	DeleteTouchListener(SymbolView symbolView) {
		this.symbolView = symbolView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			symbolView.handler.removeMessages(SymbolHandler.MSG_REPEAT_DELETE);
			symbolView.handler.sendEmptyMessageDelayed(SymbolHandler.MSG_REPEAT_DELETE,
					SymbolHandler.REPEAT_DELAY);
			break;
		case MotionEvent.ACTION_UP:
			if (event.getEventTime() - event.getDownTime() >= SymbolHandler.REPEAT_DELAY) {
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
			// no break: the repeat stops as on a cancel
		case MotionEvent.ACTION_CANCEL:
			symbolView.handler.removeMessages(SymbolHandler.MSG_REPEAT_DELETE);
			break;
		}
		return false;
	}
}
