package com.oblaren.inputmethod.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A preview image of a theme list, sized by the list.
 */
public class WGImageView extends ImageView {

	public WGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void resetSize(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}
}
