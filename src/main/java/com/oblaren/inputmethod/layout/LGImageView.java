package com.oblaren.inputmethod.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The preview image of a layout grid cell.
 */
public class LGImageView extends ImageView {

	public LGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
