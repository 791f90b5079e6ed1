package com.oblaren.inputmethod.account;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Shows a help text when it starts to unfold (flag ABSOLUTE), hides it when it has folded.
 */
class HelpAnimationListener implements Animation.AnimationListener {
	private final int flag;
	private final View view;

	HelpAnimationListener(int flag, View view) {
		this.flag = flag;
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		if (flag == Animation.ABSOLUTE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (flag != Animation.ABSOLUTE) {
			view.setVisibility(View.GONE);
		}
		view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.requestLayout();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
