/*
 * A ViewPager with just the constructor used when a pager is inflated from XML.
 */
package com.oblaren.inputmethod.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the toolbar's popup.
 */
public class CustomViewpager extends ViewPager {
	public CustomViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
