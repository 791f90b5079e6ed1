package com.oblaren.inputmethod.handwrite;

import android.content.Context;
import android.view.View;

/**
 * The input session: which area (keyboard) and input mode are shown, the current input-mode
 * category and keyboard layout, and the scales derived from the HandwriteLayout. commit()
 * persists the session so that the next getInstance starts from it.
 */
public final class FontScaleConfig {
	private static FontScaleConfig instance;

	Context context;
	String currentArea;
	private String inputModeName;
	private String currentCategory;
	private String layoutName;
	private HandwriteLayout layout;
	private View anchorView;

	private FontScaleConfig(Context context) {
		this.context = context;
		currentArea = PreferenceHelper.getString(this.context, "session_current_area", "pinyin");
		inputModeName = PreferenceHelper.getString(this.context, "session_input_mode", "pinyin");
		currentCategory = PreferenceHelper.getString(this.context, "session_category", "");
		layoutName = PreferenceHelper.getString(this.context, "session_layout_name", "");
		layout = new HandwriteLayout(this);
	}

	/**
	 * One session per application: a new application context starts a new one.
	 */
	public static synchronized FontScaleConfig getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new FontScaleConfig(app);
		}
		return instance;
	}

	public final HandwriteLayout getHandwriteLayout() {
		return layout;
	}

	public final String getCurrentArea() {
		return currentArea;
	}

	public final void setCurrentArea(String area) {
		currentArea = area;
	}

	public final String getInputModeName() {
		return inputModeName;
	}

	public final void setInputModeName(String name) {
		inputModeName = name;
	}

	public final String getCurrentCategory() {
		return currentCategory;
	}

	public final void setCurrentCategory(String category) {
		currentCategory = category;
	}

	public final void setLayoutName(String name) {
		layoutName = name;
	}

	/**
	 * Height of the current area relative to its default height, e.g. 0.75 for a keyboard
	 * shrunk from 800 to 600 px.
	 */
	public final float getVerticalScale() {
		return layout.getScaleRatio(currentArea, layout.isSingleHandMode());
	}

	/**
	 * Width of the current area relative to the screen width.
	 */
	public final float getHorizontalScale() {
		return layout.getWidthRatio(currentArea, layout.isSingleHandMode());
	}

	/**
	 * The smaller of the two scales, so that content shrunk by it fits both ways.
	 */
	public final float getOverallScale() {
		return Math.min(getVerticalScale(), getHorizontalScale());
	}

	public final float getZoomScale() {
		return getVerticalScale();
	}

	public final float getTextScale() {
		return getOverallScale();
	}

	public final float getFontScale() {
		return getOverallScale();
	}

	public final float getIconScale() {
		return getOverallScale();
	}

	public final void commit() {
		PreferenceHelper.setString(context, "session_current_area", currentArea);
		PreferenceHelper.setString(context, "session_input_mode", inputModeName);
		PreferenceHelper.setString(context, "session_category", currentCategory);
		PreferenceHelper.setString(context, "session_layout_name", layoutName);
	}

	/**
	 * The view the input method's window is anchored to.
	 */
	public final View getAnchorView() {
		return anchorView;
	}

	public final void setAnchorView(View view) {
		anchorView = view;
	}
}
