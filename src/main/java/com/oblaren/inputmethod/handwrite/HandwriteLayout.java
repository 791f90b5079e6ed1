/*
 * Works out the on-screen size of the input method: the heights of the candidate row and keyboard
 * body, the side and bottom margins, the handwriting-area insets, and the item counts and scale
 * ratios that follow from them. Built-in heights come from dimension resources, and any value the
 * user has set is saved to preferences under a key that also names the area kind and the
 * orientation. initLayout loads the default values and then replaces them with any saved ones; the
 * setters update a field and its preference together. Most getters scale a built-in size by
 * getScaleRatio, which is the stored height divided by the built-in total height.
 */
package com.oblaren.inputmethod.handwrite;

import android.content.res.Configuration;

import com.oblaren.syjymbzwinputmethod.R;

public final class HandwriteLayout {
	/**
	 * Gives access to the Android context, used for resources and preferences, and to the current
	 * area name. Any area whose name contains "handwrite" takes the handwriting branch everywhere
	 * in this class.
	 */
	private FontScaleConfig session;

	HandwriteLayout(FontScaleConfig session) {
		this.session = session;
		initLayout();
	}

	/**
	 * Builds a preference key from the base key, the area kind and the current orientation.
	 */
	private String buildOrientedKey(String baseKey, String area) {

		// The result is base key, then area kind, then orientation. For example,
		// ("ime_left_margin", "common") in portrait gives "ime_left_margincommonportrait". Any
		// area name without "handwrite" maps to "common".
		String orientedKey = baseKey
				+ (area.contains("handwrite")? "handwrite" : "common");

		final int orientation = session.context.getResources().getConfiguration().orientation;
		// Orientations other than portrait and landscape get no suffix, so they share one key per
		// base key and area kind.
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			orientedKey += "portrait";
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			orientedKey += "landscape";
			break;
		}

		return orientedKey;
	}

	private void putOrientedInt(String area, String baseKey, int value) {
		String key = buildOrientedKey(baseKey, area);
		PreferenceHelper.putInt(session.context, key, value);
	}

	private int getOrientedInt(String area, String baseKey, int defValue) {
		String key = buildOrientedKey(baseKey, area);
		return PreferenceHelper.getInt(session.context, key, defValue);
	}

	/**
	 * handwrite + candidate.
	 */
	private int handwriteHeight;

	private int leftMargin;
	private int rightMargin;
	private int bottomMargin;

	/**
	 * IME height in pixels.
	 */
	private int imeHeight;

	/**
	 * For single hand.
	 */
	private int halfHeight;

	/**
	 * In pixel.
	 */
	int screenWidth;

	private int displayWidth;

	private boolean singleHandMode;

	/**
	 * Get default bottom margin.
	 */
	public final int getDefaultBottomMargin(boolean adjustMargin) {

		int margin = 0;
		switch (session.context.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			int keyboardHeight = getKeyboardHeight();
			// Portrait uses a tenth of the keyboard height: a 600 px keyboard gives 60. Landscape
			// and any other orientation use 0.
			margin = (int) (keyboardHeight * 0.1f);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		}

		return margin;
	}

	public final int getDefaultLeftMargin(boolean adjustMargin) {

		int margin = 0;
		switch (session.context.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			// Depends on displayWidth, which initLayout sets first. On a 1080 px display this is
			// 162. Other orientations use 0.
			margin = (int) (displayWidth * 0.15f);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		}

		return margin;
	}

	public final int getDefaultRightMargin(boolean adjustMargin) {
		int margin = 0;
		switch (session.context.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			// On a 1080 px display this is 54. Other orientations use 0.
			margin = (int) (displayWidth * 0.05f);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		}
		return margin;
	}

	public final void initLayout(){
		
		// Reads the preference, falling back on the field's current value, which is false when an
		// object is first built.
		singleHandMode = isSingleHandMode();

		leftMargin = 0;
		rightMargin = 0;
		bottomMargin = 0;

		// This must come before the getDefaultLeftMargin and getDefaultRightMargin calls below,
		// because they read displayWidth.
		displayWidth = session.context.getResources().getDisplayMetrics().widthPixels;

		screenWidth = displayWidth;

		int candidateHeight = getCandidateHeight();
		imeHeight = getKeyboardHeight()	+ candidateHeight;
		// The shift doubles the candidate height. With 100 px keys (a 200 px double row) and an 80
		// px candidate row, this gives 200 + 160 = 360.
		handwriteHeight = getDoubleKeyHeight() + (candidateHeight << 1);
		halfHeight = imeHeight;

		// Each value saved for the current orientation replaces the default computed above. The
		// defaults are used only when nothing has been saved.
		handwriteHeight = getOrientedInt("handwrite", "ime_IME_height", handwriteHeight);
		imeHeight = getOrientedInt("common", "ime_IME_height", imeHeight);
		halfHeight = getOrientedInt("common", "ime_IME_single_hand_height", halfHeight);
		leftMargin = getOrientedInt("common", "ime_left_margin", getDefaultLeftMargin(true));
		rightMargin = getOrientedInt("common", "ime_right_margin", getDefaultRightMargin(true));
		bottomMargin = getOrientedInt("common", "ime_bottom_margin", getDefaultBottomMargin(true));
	}
	
	/**
	 * Scales wideWidth by the area height relative to the remaining width; 0 when nothing remains.
	 */
	public final int computeScaledWidth(int w, int wideWidth){
		// The current single-hand preference is passed as the half-screen flag. Example: with w =
		// 1080, wideWidth = 80 and an area height of 80, the result is 80 * 80 / 1000 = 6.4,
		// truncated to 6.
		float areaHeight = getAreaHeight(session.getCurrentArea(), isSingleHandMode());
		float available = w - wideWidth;
		return available > 0.0f ? (int) (wideWidth * areaHeight / available) : 0;
	}
	
	/**
	 * Gives the built-in, unscaled height. For handwriting this is two candidate rows and a double
	 * key row; otherwise it is one candidate row and the keyboard. getScaleRatio divides the
	 * stored height by this value.
	 */
	public final int getTotalHeight(String area){
		if (area.contains("handwrite")){
			return 2 * getCandidateHeight() + getDoubleKeyHeight();
		} else {
			return getCandidateHeight() + getKeyboardHeight();
		}
	}
	
	/**
	 * The preference key does not depend on orientation, so one value covers both orientations.
	 */
	public final void setHalfScreen(boolean halfScreen) {
		PreferenceHelper.putBoolean( session.context,
						"handwrite_area_is_halfscreen",
						halfScreen);
	}

	/**
	 * return if it is fullscreen or halfscreen.
	 */
	public final boolean isHalfScreen() {
		return PreferenceHelper.getBoolean(
				session.context, "handwrite_area_is_halfscreen", true);
	}

	public final boolean isLayoutConsistent() {
		// True only while the stored height for the current area equals the built-in total, which
		// means the user has not resized it. The mode comes from the singleHandMode field, not
		// from the preference.
		int totalHeight = getTotalHeight(session.currentArea);
		return totalHeight == getImeHeightFor(session.currentArea, singleHandMode);
	}

	/**
	 * Return candidate height scaled to the available height.
	 */
	public final int getAreaHeight(String area, boolean halfScreen) {
		int h = getCandidateHeight();
		int totalHeight = getTotalHeight(area);
		// Equals the candidate height times getScaleRatio. With an 80 px row, a 680 px total and
		// 510 px available, the result is 80 * 510 / 680 = 60.
		return (int) (h * 1.0f * getAvailableHeight(area, halfScreen) / totalHeight);
	}

	public final int getAvailableHeight(String area, boolean halfScreen){
		int availableHeight = imeHeight;
		// Handwriting always uses its own stored height. In single-hand mode the bottom margin is
		// taken out of halfHeight. Otherwise the full stored IME height is used.
		if(area.contains("handwrite")){
			availableHeight = handwriteHeight;
		}else if(halfScreen){
			availableHeight = halfHeight - bottomMargin;
		}
		return availableHeight;
	}

	private int getKeyboardHeight() {
		return (int) session.context.getResources().getDimension(R.dimen.keyboard_height);
	}
	
	private int getEmojiBarHeight() {
		return (int) session.context.getResources().getDimension(R.dimen.emoji_type_bottombar_height);
	}

	private int getDoubleKeyHeight() {
		// A handwriting body is two key rows high, which getHeightFor and getTotalHeight both use.
		return (int) (session.context.getResources().getDimension(R.dimen.keyboard_keyheight) * 2.0f);
	}
	
	private int getHeightFor(String area){
		return area.contains("handwrite") ? getDoubleKeyHeight() : getKeyboardHeight();
	}

	/**
	 * Number of emoji items that fit in the height left above the emoji bar.
	 */
	public final int getEmojiColumnCount() {
		String area = session.getCurrentArea();
		boolean halfScreen = isSingleHandMode();
		float ratio = getScaleRatio(area, halfScreen);
		// The emoji bar and the item width are scaled by the same ratio as the rest of the area.
		int emojiBarHeight = (int) (getEmojiBarHeight() * ratio);
		
		// The space left is the available height, less the candidate row and the emoji bar.
		// Example: 510 - 60 - 30 = 420.
		int emojiBgHeightForZoomCalc = getAvailableHeight(area, halfScreen)
				- getAreaHeight(area, halfScreen) - emojiBarHeight;
		
		// The padding is truncated to an integer before it is doubled, so fractional padding is
		// dropped.
		int horizontalPandding = (int) session.context.getResources().getDimension(
				R.dimen.emoji_image_padding) * 2;
		int itemWidth = (int) ((horizontalPandding + session.context.getResources()
				.getDimension(R.dimen.emoji_image_width)) * ratio);

		// Example: an 8 px padding and a 64 px image at a 0.75 ratio give an item of (16 + 64) *
		// 0.75 = 60, and 420 / 60 gives 7.
		return (int) Math.floor(emojiBgHeightForZoomCalc * 1.0f / itemWidth);
	}

	private int getCandidateHeight() {
		return (int) session.context.getResources().getDimension(R.dimen.candidate_container_height);
	}
	
	public final int getScreenWidth(){
		return screenWidth;
	}
	
	public final int getAvailableWidth(String area , boolean halfScreen) {
		int width = screenWidth;
		// Only a non-handwriting area in single-hand mode loses its left and right margins. All
		// other cases use the full screen width.
		if (!area.contains("handwrite") && halfScreen){
			width = screenWidth - leftMargin - rightMargin;
		} 
		return width; 
	}

	/**
	 * Height of the toolbar background above the candidate row: the background, scaled like the
	 * current area, less its top inset and the row it stands behind; 0 or less when none shows.
	 */
	public final int getToolbarHeight(int toolbarBackgroundHeight, int toolbarTop) {
		String area = session.getCurrentArea();
		boolean halfScreen = isSingleHandMode();
		int scaled = (int) (toolbarBackgroundHeight * getScaleRatio(area, halfScreen));
		// Example: a 120 px background at a 0.75 ratio, a 10 px top and a 60 px candidate row give
		// 90 - 10 - 60 = 20.
		return scaled - toolbarTop - getAreaHeight(area, halfScreen);
	}

	/**
	 * The part of the toolbar background behind the candidate row: the row's height.
	 */
	public final int getToolbarPadding(String area, boolean halfScreen) {
		return getAreaHeight(area, halfScreen);
	}

	/**
	 * Number of popup items that fit in the available height, four per row.
	 */
	public final int getPopupItemCount(boolean adjustMargin) {
		String area = session.getCurrentArea();
		boolean halfScreen = isSingleHandMode();
		float ratio = getScaleRatio(area, halfScreen);
		int emojiBarHeight = (int) (getEmojiBarHeight() * ratio);
		// When adjustMargin is false, the emoji bar is not subtracted, so the whole height below
		// the candidate row counts.
		int emojiBarHeightUnit = adjustMargin == false ? 0 : emojiBarHeight;
		
		int emojiBgHeightForZoomCalc = getAvailableHeight(area, halfScreen)
				- getAreaHeight(area, halfScreen) - emojiBarHeightUnit;
		
		int itemHeight = (int) session.context.getResources().getDimension(
				R.dimen.gbime_toolbar_popup_textsize);
		
		int horizontalPadding = (int) session.context.getResources().getDimension(
				R.dimen.gbime_featues_view_item_padding);
		// Each item row holds the text size, the icon height and 2.5 times the padding, all scaled
		// by the ratio.
		int scaledItemHeight = (int) ((itemHeight + (session.context.getResources().getDimension(
				R.dimen.gbime_featues_view_item_icon_height) + horizontalPadding * 2.5)) * ratio);
		
		// Example: 510 - 60 = 450 px free, with (30 + 60 + 20) * 0.75 = 82 px rows, gives
		// floor(5.48) = 5 rows, and 5 * 4 = 20 items.
		return (int) (Math.floor((emojiBgHeightForZoomCalc * 1.0f) / scaledItemHeight) * 4.0);
	}
	
	public final float getHeightRatio(String area, boolean halfSceen){
		// For handwriting, one candidate row, unscaled, is added to the scaled body. The sum is
		// compared with the keyboard height, so an unscaled keyboard gives 1.0.
		int h = getScaledHeight(area, halfSceen);
		if (area.contains("handwrite")){
			h += getCandidateHeight();
		}
		return h * 1.0f / getKeyboardHeight();
	}
	
	public final float getWidthRatio(String area, boolean halfSceen){
		// The result is 1.0 except for a non-handwriting area in single-hand mode, where the
		// margins reduce it.
		return getAvailableWidth(area, halfSceen) * 1.0f / screenWidth;
	}
	
	public final float getScaleRatio(String area, boolean halfSceen){
		int actH =getAvailableHeight(area, halfSceen);
		// Example: a stored height of 510 against a built-in total of 680 gives 0.75. Every scaled
		// size in this class uses this ratio.
		return actH * 1.0f / getTotalHeight(area);
	}
	
	public final int getScaledHeight(String area, boolean halfSceen){
		int h = getHeightFor(area);
		float ratio = getScaleRatio(area, halfSceen);
		return (int) (h * ratio);
	}

	/**
	 * For each area this gives the same unscaled value as getTotalHeight.
	 */
	public final int getContainerHeight(String area) {
		int h = getCandidateHeight();
		if(area.contains("handwrite")){
			h = h << 1;
		}
		h += getHeightFor(area);
		return h;
	}

	public final void setLeftMargin(String area, int margin, boolean adjustMargin) {
		// For handwriting areas the call is ignored: neither the field nor the preference changes.
		// The same holds for the right and bottom setters.
		if (!area.contains("handwrite")) {
			leftMargin = margin;
			putOrientedInt(area, "ime_left_margin", margin);
		}
	}

	public final int getLeftMargin(String area, boolean adjustMargin) {
		// The value is 0 for handwriting areas, or when margins are not being applied. The right
		// and bottom getters follow the same rule.
		if (area.contains("handwrite") || !adjustMargin) {
			return 0;
		}
		return leftMargin;
	}

	public final void setRightMargin(String area, int margin, boolean adjustMargin) {
		if (!area.contains("handwrite")) {
			rightMargin = margin;
			putOrientedInt(area, "ime_right_margin", margin);
		}
	}

	public final int getRightMargin(String area, boolean adjustMargin) {
		if (area.contains("handwrite") || !adjustMargin) {
			return 0;
		}

		return rightMargin;
	}

	public final void setBottomMargin(String area, int margin, boolean adjustMargin) {
		if (!area.contains("handwrite")) {
			bottomMargin = margin;
			putOrientedInt(area, "ime_bottom_margin", margin);
		}
	}

	public final int getBottomMargin(String area, boolean adjustMargin) {
		if (area.contains("handwrite") || !adjustMargin) {
			return 0;
		}
		return bottomMargin;
	}

	public final void setImeHeight(String area, int height, boolean halfScreen) {
		// Each height has its own slot: handwriting, single-hand (key ime_IME_single_hand_height),
		// or full common height. These match the three values that initLayout reads back.
		if (area.contains("handwrite")) {
			handwriteHeight = height;
			putOrientedInt(area, "ime_IME_height", height);
		} else if (halfScreen) {
			halfHeight = height;
			putOrientedInt(area, "ime_IME_single_hand_height", height);
		} else {
			imeHeight = height;
			putOrientedInt(area, "ime_IME_height", height);
		}
	}

	public final int getImeHeightFor(String area, boolean adjustHeight) {
		if (area.contains("handwrite")){
			return handwriteHeight;
		} 
		// When adjustHeight is true, a non-handwriting area reports its single-hand height instead
		// of the full IME height.
		if (adjustHeight) {
			return halfHeight;
		}
		return imeHeight;
	}

	public final void setHandwriteBottomMargin(int margin) {
		putOrientedInt("handwrite", "handwrite_bottom_margin", margin);
	}
	
	public final void setHandwriteMargins(int left,int top,int right,int bottom){
		// The four insets are saved under handwriting keys for the current orientation. The
		// getSaved*Margin methods below read them back.
		putOrientedInt("handwrite", "handwrite_top_margin", top);
		putOrientedInt("handwrite", "handwrite_left_margin", left);
		putOrientedInt("handwrite", "handwrite_right_margin", right);
		putOrientedInt("handwrite", "handwrite_bottom_margin", bottom);
	}

	public final int getSavedTopMargin() {
		String key = buildOrientedKey(
				"handwrite_top_margin", "handwrite");
		// If nothing has been saved, the value from getHandwriteAreaTopMargin is used. The other
		// three getters fall back the same way.
		return PreferenceHelper.getInt(
				session.context, key, getHandwriteAreaTopMargin());
	}

	public final int getSavedLeftMargin() {
		String key = buildOrientedKey(
				"handwrite_left_margin", "handwrite");
		return PreferenceHelper.getInt(
				session.context, key, getHandwriteAreaLeftMargin());
	}

	public final int getSavedRightMargin() {
		String key = buildOrientedKey(
				"handwrite_right_margin", "handwrite");
		return PreferenceHelper.getInt(
				session.context, key, getHandwriteAreaRightMargin());
	}

	public final int getSavedBottomMargin() {
		String key = buildOrientedKey(
				"handwrite_bottom_margin", "handwrite");
		return PreferenceHelper.getInt(
				session.context, key, getHandwriteAreaBottomMargin());
	}

	public final boolean isDefaultLayout() {
		// True only when each margin equals its default and the heights are unchanged. In a
		// handwriting area the margin getters return 0, so the defaults must also be 0 there.
		return (getDefaultLeftMargin(true) == getLeftMargin(session.currentArea, true))
				&& (getDefaultRightMargin(true) == getRightMargin(session.currentArea, true))
				&& (getDefaultBottomMargin(true) == getBottomMargin(session.currentArea, true))
				&& (isLayoutConsistent());
	}

	public final void setSingleHandMode(boolean halfScreen) {
		// The field and the preference are both updated, so the preference and the fallback that
		// isSingleHandMode uses agree.
		singleHandMode = halfScreen;
		String singleHandSwtichKey =
				session.context.getResources().getString(R.string.gbime_extfeature_key_single_hand_switch);
		PreferenceHelper.putBoolean( session.context, singleHandSwtichKey, singleHandMode);
	}

	public final boolean isSingleHandMode() {
		String singleHandSwtichKey =
				session.context.getResources().getString(R.string.gbime_extfeature_key_single_hand_switch);
		return PreferenceHelper.getBoolean(
				session.context, singleHandSwtichKey, singleHandMode);
	}

    public final int getHandwriteAreaTopMargin() {
        int margin = 0;
        // Portrait and landscape read the same dimension. Any other orientation gives 0. The left
        // and right insets below work the same way.
        switch(session.context.getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_PORTRAIT: {
            margin = (int)session.context.getResources().getDimension(R.dimen.handwrite_area_top_margin);
        }
        break;
        case Configuration.ORIENTATION_LANDSCAPE: {
            margin = (int)session.context.getResources().getDimension(R.dimen.handwrite_area_top_margin);
        }
        break;
        }   

        return margin;
    }

    public final int getHandwriteAreaLeftMargin() {
        int margin = 0;
        switch(session.context.getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_PORTRAIT: {
            margin = (int)session.context.getResources().getDimension(R.dimen.handwrite_area_left_margin);
        }
        break;
        case Configuration.ORIENTATION_LANDSCAPE: {
            margin = (int)session.context.getResources().getDimension(R.dimen.handwrite_area_left_margin);
        }
        break;
        }   

        return margin;
    }

    public final int getHandwriteAreaRightMargin() {
        int margin = 0;
        switch(session.context.getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_PORTRAIT: {
            margin = (int)session.context.getResources().getDimension(R.dimen.handwrite_area_right_margin);
        }
        break;
        case Configuration.ORIENTATION_LANDSCAPE: {
            margin = (int)session.context.getResources().getDimension(R.dimen.handwrite_area_right_margin);
        }
        break;
        }   

        return margin;
    }

    public final int getHandwriteAreaBottomMargin() {
        int margin = 0;
        switch(session.context.getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_PORTRAIT: {
            float dimension = session.context.getResources().getDimension(R.dimen.handwrite_area_bottom_margin);
			// The bottom inset adds the stored handwriting height to the dimension, so it moves
			// whenever setImeHeight changes that height.
			margin = (int) (getImeHeightFor("handwrite", false) + dimension);
        }
        break;

        case Configuration.ORIENTATION_LANDSCAPE: {
            float dimension = session.context.getResources().getDimension(R.dimen.handwrite_area_bottom_margin);
			margin = (int) (getImeHeightFor("handwrite", false) + dimension);
        }
        break;
        }   

        return margin;
    }

	/**
	 * Single-hand mode: the main view's height, and which of its edges may be adjusted.
	 */
	private int mainViewHeight;
	private boolean leftAdjustable;
	private boolean rightAdjustable;
	private boolean bottomAdjustable;

	/**
	 * Height of the adjust sign: the main view's height once it was set, else the single-hand
	 * height.
	 */
	public final int getSignHeight(String area) {
		// Until a positive height is set, the sign uses the single-hand available height:
		// halfHeight minus bottomMargin, or handwriteHeight for handwriting.
		return mainViewHeight > 0 ? mainViewHeight : getAvailableHeight(area, true);
	}

	public final void setMainViewHeight(String area, int height) {
		mainViewHeight = height;
	}

	/**
	 * The height the adjust window's size limits (70% to 90% of it) are taken from: the IME's full
	 * height for the area and half of it again, so that the default single-hand sign (the keyboard,
	 * its gap and the quarter of its height the window adds above) is about 80% of it. The display's
	 * height would force the sign to 70% of the screen at the first drag.
	 */
	public final int getScreenHeight(String area) {
		int fullHeight = getImeHeightFor(area, false);
		// Example: a stored full height of 680 gives 680 + 340 = 1020.
		return fullHeight + fullHeight / 2;
	}

	public final void setLeftAdjustable(boolean adjustable) {
		leftAdjustable = adjustable;
	}

	public final void setRightAdjustable(boolean adjustable) {
		rightAdjustable = adjustable;
	}

	public final void setBottomAdjustable(boolean adjustable) {
		bottomAdjustable = adjustable;
	}
}
