/*
 * Only the end of the animation does anything: it reaches the detail activity through the
 * runnable's host and sends message 5 to that activity's handler.
 */
package com.oblaren.inputmethod.theme;

import android.view.animation.Animation;

/**
 * Once the delete animation ends, the detail screen reports the deletion (message 5).
 */
final class DeleteAnimationListener implements Animation.AnimationListener {
	private final DeleteThemeAnimRunnable runnable;

	DeleteAnimationListener(DeleteThemeAnimRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		runnable.host.activity.handler.sendEmptyMessage(5);
	}
}
