package com.oblaren.inputmethod.common;

import android.app.Activity;
import android.os.Bundle;

import com.oblaren.inputmethod.inputmode.InputModeDataSource;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * The category manager: a page per input-mode category, where each mode can be shown in or left
 * out of the input-mode popup. Opens on the category given as EXTRA_CATEGORY (an index).
 */
public class CategoryManageActivity extends Activity {
	public static final String EXTRA_CATEGORY = "category";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gbime_category_manage_layout);

		CategoryManageLayout layout = (CategoryManageLayout) findViewById(R.id.gbime_category_manage);
		layout.setDataSource(new InputModeDataSource(this, null));
		layout.setCategoryLayout();
		layout.setCurrentViewPager(getIntent().getIntExtra(EXTRA_CATEGORY, 0));
	}
}
