/*
 * Shows the composing string in a popup that takes no focus and no touches, placed directly above
 * the toolbar, with a theme-driven extra icon and a toolbar background strip behind it.
 * reloadTheme reads the theme values and sizes the icon, and then calls updateLayout to size and
 * skin the background strip. run is posted as a Runnable; it recomputes the layout and then either
 * shows the window or moves it so its bottom edge meets the toolbar's top. showComposingView,
 * hideComposingView and updateExtraViewState change only child views, while run and dismissWindow
 * share the instance lock so showing and dismissing cannot interleave.
 */
package com.oblaren.inputmethod;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.composing.ComposingView;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.inputmethod.handwrite.HandwriteLayout;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * 组合串显示窗口
 * Floating window that shows the composing text above the toolbar, along with an optional
 * extra icon and a toolbar background strip.
 */
final class ComposingPopupWindow extends PopupWindow implements Runnable {
	private GBImeMainView mainView;
	protected ComposingView composingView;
	private FrameLayout contentView;
	private ToolbarView toolbarView;
	private Drawable extraImage;
	private Drawable extraImageComposing;
	private ImageView extraView;
	private Drawable toolbarBackground;
	private View backgroundView;

	/**
	 * Pixel height of the composing row, taken from R.dimen.composing_height; it is also the base
	 * the extra icon's height is scaled from.
	 */
	private int composingHeight;
	private int extraImageHeight;
	/**
	 * toolbarTop and toolbarBackgroundHeight are filled by reloadTheme and must be set before
	 * updateLayout passes them to getToolbarHeight.
	 */
	private int toolbarTop;
	private int toolbarBackgroundHeight;
	private int toolbarHeight;

	/**
	 * Last position given to showAtLocation or update; run compares against it so an unchanged
	 * window is not updated again.
	 */
	private int lastX;
	private int lastY;

	public ComposingPopupWindow(GBImeMainView mainView, Context context) {
		super(context);
		this.mainView = mainView;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = (FrameLayout) inflater.inflate(
		        R.layout.gbime_extra_popupwindow_contentview, null);
		setContentView(contentView);
		setFocusable(false);
		setOutsideTouchable(false);
		setTouchable(false);

		// 初始化组合串View
		composingView = (ComposingView) contentView
		        .findViewById(R.id.mComposingView);
		composingView.setVisibility(View.GONE);

		// 初始化background View
		backgroundView = contentView.findViewById(R.id.mBackGroundView);

		// 初始化附加按钮
		extraView = (ImageView) contentView
		        .findViewById(R.id.mComposingExtraView);

		// A fully transparent background, so only the inflated content view is visible.
		setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));
		setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

		composingHeight = (int) context.getResources().getDimension(
		        R.dimen.composing_height);
	}

	/**
	 * 更新布局
	 */
	private void updateLayout() {

		FontScaleConfig fontScaleConfig = FontScaleConfig
		        .getInstance(mainView.mContext);
		String imeStatus = fontScaleConfig.getCurrentArea();
		HandwriteLayout handwriteLayout = fontScaleConfig.getHandwriteLayout();

		boolean isSingleHand = handwriteLayout.isSingleHandMode();

		int gbimeMainViewWidth = handwriteLayout.getAvailableWidth(imeStatus,
		        isSingleHand);

		// Derived from the theme background height and the top offset read in reloadTheme.
		toolbarHeight = handwriteLayout.getToolbarHeight(
		        toolbarBackgroundHeight, toolbarTop);

		// A non-positive result means no strip: the height clamps to zero and the background view
		// keeps its current size and drawable.
		if (toolbarHeight <= 0) {
			toolbarHeight = 0;
		} else {
			Configuration config = mainView.mContext.getResources()
			        .getConfiguration();
			// In landscape the strip height is forced to zero, so the params below shrink the
			// background view to zero height and the scaled-drawable step is skipped.
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				toolbarHeight = 0;
			}

			RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) backgroundView
			        .getLayoutParams();
			// Params are reassigned only when height or width actually changed, avoiding a
			// relayout on every call.
			if (bgLayoutParams != null
			        && ((bgLayoutParams.height != toolbarHeight) || (bgLayoutParams.width != gbimeMainViewWidth))) {
				bgLayoutParams.height = toolbarHeight;
				bgLayoutParams.width = gbimeMainViewWidth;
				backgroundView.setLayoutParams(bgLayoutParams);
			}

			// A nine-patch stretches itself to the view, so only other drawables are rescaled, to
			// the available width by toolbarHeight plus the layout padding.
			final boolean isNinePatch = mainView.mThemeResSwitch
			        .getDrawable("gbime_toolbar_bg") instanceof NinePatchDrawable;
			if (!isNinePatch && toolbarHeight > 0) {
				int padding = handwriteLayout.getToolbarPadding(imeStatus,
				        isSingleHand);
				toolbarBackground = mainView.mThemeResSwitch.getScaledDrawable(
				        "gbime_toolbar_bg", "gbime_toolbar_BG", 0, 0,
				        gbimeMainViewWidth, toolbarHeight + padding, 0, 0,
				        gbimeMainViewWidth, toolbarHeight, 0, 0);
				backgroundView.setBackgroundDrawable(toolbarBackground);
			}
		}
	}

	/**
	 * 显示组合串
	 */
	protected final void showComposingView() {
		if (composingView != null) {
			composingView.setVisibility(View.VISIBLE);
			composingView.update();
			composingView.invalidate();
		}
	}

	public final void setToolbarView(ToolbarView toolbarView) {
		this.toolbarView = toolbarView;
	}

	/**
	 * 隐藏组合串
	 */
	protected final void hideComposingView() {
		if (composingView != null) {
			composingView.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新皮肤
	 */
	protected final void reloadTheme() {
		// Reset so a stale height is not kept before updateLayout recomputes it.
		toolbarHeight = 0;
		toolbarTop = (int) mainView.mContext.getResources().getDimension(
		        R.dimen.gbime_toolbar_bg_top);

		float imageScale = mainView.mThemeResSwitch.getFloat(
		        "gbime_composing_icon_scale", 1.0f);
		extraImage = null;
		extraImage = mainView.mThemeResSwitch
		        .getDrawable("gbime_composing_extra_image");
		extraImageComposing = null;
		extraImageComposing = mainView.mThemeResSwitch
		        .getDrawable("gbime_composing_extra_iamge_hascompsing");
		toolbarBackgroundHeight = mainView.mThemeResSwitch.getRect(
		        "gbime_toolbar_bg").height();

		// Clears the old theme's strip; if the new drawable is a nine-patch or the height comes
		// out zero, updateLayout sets nothing and the strip stays empty.
		backgroundView.setBackgroundDrawable(null);
		updateLayout();

		if (extraImage != null) {
			// The icon keeps its aspect ratio: with composingHeight 60 and scale 0.8 the height is
			// 48, and a 32 by 24 icon becomes 32 * (48 / 24) = 64 wide.
			extraImageHeight = (int) (composingHeight * imageScale);
			float iconWidth = extraImage.getIntrinsicWidth();
			float iconHeight = extraImage.getIntrinsicHeight();

			int newExtraImageWidth = (int) (iconWidth * (extraImageHeight / iconHeight));
			RelativeLayout.LayoutParams extraImageLayoutParams = (RelativeLayout.LayoutParams) extraView
			        .getLayoutParams();
			if (extraImageLayoutParams != null) {
				extraImageLayoutParams.width = newExtraImageWidth;
				extraImageLayoutParams.height = extraImageHeight;
				extraView.setLayoutParams(extraImageLayoutParams);
			}

			extraView.setBackgroundDrawable(ThemeManager2.createStateDrawable(
			        extraImage, extraImageComposing));
			// Starts disabled because no composing text exists yet; updateExtraViewState enables
			// it once text appears.
			extraView.setEnabled(false);
		} else {
			extraImageHeight = 0;
			extraView.setBackgroundDrawable(null);
		}
	}

	/**
	 * 根据是否有组合串更新附加按钮状态
	 */
	protected final void updateExtraViewState() {
		// The background is non-null only after reloadTheme found an extra image, so without one
		// the enabled state is never touched.
		if (composingView != null && extraView != null
		        && extraView.getBackground() != null) {
			String content = composingView.getComposingText();
			// Whitespace-only text counts as empty, so a composing string of "  " keeps the icon
			// disabled.
			if (content == null || content.trim().length() == 0) {
				if (extraView.isEnabled()) {
					extraView.setEnabled(false);
				}
			} else {
				if (!extraView.isEnabled()) {
					extraView.setEnabled(true);
				}
			}
		}
	}

	/**
	 * 隐藏组合串显示窗口
	 */
	public final void dismissWindow() {
		// Same lock as run, so a dismiss cannot fall between run's isShowing check and its
		// showAtLocation.
		synchronized (ComposingPopupWindow.this) {
			if (isShowing()) {
				dismiss();
			}
		}
	}

	/**
	 * 显示组合串显示窗口
	 */
	@Override
	public final void run() {
		// 不显示Toolbar，则根本不需要显示组合串窗口
		if (toolbarView == null || toolbarView.getWindowToken() == null) {
			// Without a window token the toolbar is not attached, so there is no window to anchor
			// the popup to.
			return;
		}

		synchronized (ComposingPopupWindow.this) {
			// Recomputes toolbarHeight first because it feeds the height below.
			updateLayout();

			FontScaleConfig fontScaleConfig = FontScaleConfig
			        .getInstance(mainView.mContext);
			HandwriteLayout handwriteLayout = fontScaleConfig.getHandwriteLayout();
			int width = handwriteLayout.getAvailableWidth(
			        fontScaleConfig.getCurrentArea(), handwriteLayout.isSingleHandMode());
			// The window is as tall as the tallest of the composing row, the toolbar strip and the
			// extra icon.
			int height = Math.max(composingHeight,
			        Math.max(toolbarHeight, extraImageHeight));

			int[] xy = new int[2];
			toolbarView.getLocationInWindow(xy);

			int newX = xy[0];
			// Coordinates are window-relative; a toolbar at y 800 with height 60 puts the popup at
			// y 740, its bottom resting on the toolbar's top.
			int newY = xy[1] - height;
			if (!isShowing()) {
				setWidth(width);
				setHeight(height);
				showAtLocation(toolbarView, Gravity.TOP | Gravity.LEFT, newX,
				        newY);
				lastX = newX;
				lastY = newY;
			} else {
				// An already showing window is updated only when its position or size changed.
				if (lastX != newX || lastY != newY || getWidth() != width
				        || getHeight() != height) {
					lastX = newX;
					lastY = newY;

					update(lastX, lastY, width, height);
				}
			}
		}
	}
}
