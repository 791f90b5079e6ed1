package com.oblaren.inputmethod.account;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Unfolds (flag ABSOLUTE) or folds (flag RELATIVE_TO_SELF) a help text under a field by
 * growing or shrinking its height between 0 and its measured height.
 */
final class ExpandAnimation extends Animation {
	private final View view;
	private final int flag;
	private final int height;

	ExpandAnimation(View view, int flag) {
		this.view = view;
		this.flag = flag;
		this.height = view.getMeasuredHeight();
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		float part = flag == Animation.ABSOLUTE ? interpolatedTime : 1f - interpolatedTime;
		view.getLayoutParams().height = (int) (height * part);
		view.requestLayout();
	}
}
