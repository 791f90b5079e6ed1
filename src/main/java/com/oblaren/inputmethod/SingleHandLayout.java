/*
 * Adds a centered strip of three buttons for single-hand mode that act on the main view's padding
 * fields and layout config. The adjust button opens an AdjustSignWindow with drag handles, whose
 * edge deltas come back through onUpdate. The turn button swaps the left and right padding and
 * moves the main view, and the close button clears single-hand mode and commits. Both adjusting
 * and swapping end in saveLayoutPositions, which writes the four padding values for the current
 * area and commits them. Each click also dismisses the candidate board and the toolbar popup.
 */
package com.oblaren.inputmethod;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.gbime.engine.EngineEvents;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.common.AdjustSignWindow;
import com.oblaren.inputmethod.common.BoundsChangeListener;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.inputmethod.theme.Themable;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * 单手操作模式
 * Strip of single-hand buttons: adjust the keyboard bounds, swap the side, and leave
 * single-hand mode.
 */
final class SingleHandLayout extends LinearLayout implements View.OnClickListener,
		BoundsChangeListener, Themable {
	private GBImeMainView mainView;

	private ImageView adjustButton;
	private ImageView turnButton;
	private ImageView closeButton;
	/**
	 * Created on the first adjust click and reused afterwards; dismissAdjustPopup checks it for
	 * null before use.
	 */
	AdjustSignWindow adjustPopup;

	public SingleHandLayout(GBImeMainView mainView, Context c) {
		super(c);
		this.mainView = mainView;

		LayoutInflater layoutInflater = LayoutInflater.from(c);
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(
		        R.layout.single_button_layout, null);

		this.setGravity(Gravity.CENTER);
		// The inflated strip wraps its content in width and fills the height.
		addView(layout, mainView.getLayoutParams(null,
		        LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

		// 调整按钮
		adjustButton = (ImageView) layout.findViewById(R.id.btn_adjust);
		// 左右切换按钮
		turnButton = (ImageView) layout.findViewById(R.id.btn_turn);
		// 还原按钮
		closeButton = (ImageView) layout.findViewById(R.id.btn_close);

		// 设置监听器，方便做事件处理
		turnButton.setOnClickListener(this);
		adjustButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// 重新设置各按钮的大小和位置
		int width = (int) (0.1f * mainView.mLayoutConfig.getScreenWidth());

		// Each button is a tenth of the screen wide, 108 px on a 1080 px screen, and centered
		// horizontally; its params are cast to RelativeLayout.LayoutParams, so each button sits in
		// a RelativeLayout.
		RelativeLayout.LayoutParams adjustParams = (RelativeLayout.LayoutParams) adjustButton
		        .getLayoutParams();
		if (adjustParams != null) {
			adjustParams.width = width;
			adjustParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}

		RelativeLayout.LayoutParams turnParams = (RelativeLayout.LayoutParams) turnButton
		        .getLayoutParams();
		if (turnParams != null) {
			turnParams.width = width;
			turnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}

		RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton
		        .getLayoutParams();
		if (closeParams != null) {
			closeParams.width = width;
			closeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}

		updateTheme();
	}

	/**
	 * 保存mainView位置
	 */
	private void saveLayoutPositions() {
		// The stored names shift: mPaddingTop is saved as the bottom margin and mPaddingBottom as
		// the IME height, matching the getters the adjust branch reads.
		String imeStatus = mainView.mImeConfig.getCurrentArea();
		mainView.mLayoutConfig.setLeftMargin(imeStatus, mainView.mPaddingLeft, true);
		mainView.mLayoutConfig.setRightMargin(imeStatus, mainView.mPaddingRight, true);
		mainView.mLayoutConfig.setBottomMargin(imeStatus, mainView.mPaddingTop, true);
		mainView.mLayoutConfig.setImeHeight(imeStatus, mainView.mPaddingBottom, true);

		// 保存数据
		mainView.mImeConfig.commit();
	}

	/**
	 * 隐藏调整窗口
	 */
	protected final void dismissAdjustPopup() {
		if (adjustPopup != null && adjustPopup.isShowing()) {
			adjustPopup.dismissPopupWindow();
		}
	}

	@Override
	public final void onClick(View view) {
		// Only buttons with a content description are logged; that text is both logged and
		// recorded as an engine event.
		CharSequence keyNameSequence = view.getContentDescription();
		if (keyNameSequence != null) {
			DebugLog.logEvent(getContext(), "Click_FBtn", keyNameSequence.toString());
			EngineEvents.recordEvent(getContext(), keyNameSequence.toString());
		}

		// Fetched before the switch so its popup can be dismissed after any branch.
		ToolbarView toolbarView = mainView.getToolbarView();
		switch (view.getId()) {
			case R.id.btn_adjust:
				Rect mainFrm = new Rect();
				mainView.mImeConfig.getAnchorView().getWindowVisibleDisplayFrame(
				        mainFrm);

				String status = mainView.mImeConfig.getCurrentArea();

				// Read with the same true flag that saveLayoutPositions writes with.
				final int paddingBottom = mainView.mLayoutConfig.getImeHeightFor(status, true);
				final int paddingLeft = mainView.mLayoutConfig.getLeftMargin(status, true);
				final int paddingRight = mainView.mLayoutConfig.getRightMargin(status, true);
				final int paddingTop = mainView.mLayoutConfig.getBottomMargin(status, true);

				final int signHeight = mainView.mLayoutConfig.getSignHeight(status);

				mainView.mLayoutConfig.setMainViewHeight(status, mainView.mMainViewHeight);
				// The anchor is the bottom strip of the visible frame, as tall as the IME height:
				// a frame bottom of 1920 and a height of 700 give a top of 1220.
				Rect anchorRect = new Rect(0, mainFrm.bottom - paddingBottom,
				        mainFrm.width(), mainFrm.bottom);

				if (null == adjustPopup) {
					adjustPopup = new AdjustSignWindow();
					adjustPopup.setParentView(mainView.mContainerView);
					adjustPopup.setContentView(null);
					adjustPopup.setHandleVisibility(true, true, true, true);
					adjustPopup.setChangeListener(this);
				}
				mainView.mLayoutConfig.setLeftAdjustable(true);
				mainView.mLayoutConfig.setRightAdjustable(true);
				mainView.mLayoutConfig.setBottomAdjustable(true);

				int screenWidth = mainView.mLayoutConfig.getScreenWidth();
				int screenHeight = mainView.mLayoutConfig.getScreenHeight(status);

				Rect adjustAnchorRect = new Rect(anchorRect);
				Rect parentFrm = new Rect(anchorRect);
				// Raises the top of the adjust bounds by a quarter of the sign height, e.g. 20 px
				// for a sign height of 80.
				adjustAnchorRect.top -= (signHeight / 4);
				// Emptied after copying, so the visible bounds passed on are an empty rect.
				parentFrm.setEmpty();

				adjustPopup.setBounds(adjustAnchorRect);
				adjustPopup.setVisibleBounds(parentFrm);

				// Resizing is held between 65% and 85% of screen width and between 70% and 90% of
				// screen height.
				adjustPopup.setMinSize((int) (0.65f * screenWidth),
				        (int) (0.7f * screenHeight));
				adjustPopup.setMaxSize((int) (0.85f * screenWidth),
				        (int) (0.9f * screenHeight));

				int[] viewLocation = new int[2];
				mainView.mContainerView.getLocationOnScreen(viewLocation);
				// Limit bounds are the anchor inset by the side margins and lifted by the bottom
				// margin; at width 1080 with margins 40 and 60, left becomes 40 and right 1020.
				final Rect clampRect = new Rect(anchorRect);
				clampRect.left += paddingLeft;
				clampRect.right -= paddingRight;
				clampRect.top = anchorRect.top;
				clampRect.bottom = anchorRect.bottom - paddingTop;
				adjustPopup.setLimitBounds(clampRect);

				adjustPopup.postShowFloatingWindow();
				break;
			case R.id.btn_turn:
				// 交换左右边距
				mainView.mPaddingLeft = mainView.mPaddingLeft + mainView.mPaddingRight;
				mainView.mPaddingRight = mainView.mPaddingLeft - mainView.mPaddingRight;
				mainView.mPaddingLeft = mainView.mPaddingLeft - mainView.mPaddingRight;

				// Moves the view with the swapped paddings before persisting them.
				mainView.updateMainViewLocation(mainView.mMainViewOffset,
				        mainView.mPaddingBottom, mainView.mPaddingLeft,
				        mainView.mPaddingRight, mainView.mPaddingTop);

				// 保存布局位置数据
				saveLayoutPositions();
				break;
			case R.id.btn_close:
				// Only the flag is cleared and committed; the paddings are left as they are.
				mainView.mLayoutConfig.setSingleHandMode(false);
				mainView.mImeConfig.commit();
				break;
			default:
				break;
		}

		// Runs after every button, whichever branch was taken.
		if (mainView.mCandidateView != null) {
			mainView.mCandidateView.dismissCandidateBoardView();
		}

		if (toolbarView != null) {
			toolbarView.dismissPopupWindow();
		}
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Acts only once laid out with a non-empty size; direction 1 passes false and direction 2
		// passes true to applyImageDirection, and any other value leaves the icon unchanged.
		if ((r - l) > 0 && (b - t) > 0) {
			int direction = mainView.mSingleHandDirection;
			if (direction == 1) {
				ThemeManager2.applyImageDirection(turnButton,
				        turnButton.getDrawable(), false);
			} else if (direction == 2) {
				ThemeManager2.applyImageDirection(turnButton,
				        turnButton.getDrawable(), true);
			}
		}
	}

	@Override
	public final void onUpdate(int left, int top, int right, int bottom) {
		// Left deltas are added and the rest subtracted, so dragging both sides 15 px to the right
		// gives paddingLeft +15 and paddingRight -15; a top delta shrinks mPaddingBottom and a
		// bottom delta shrinks mPaddingTop.
		mainView.mPaddingLeft += left;
		mainView.mPaddingRight -= right;
		mainView.mPaddingTop -= bottom;
		mainView.mPaddingBottom -= top;

		saveLayoutPositions();
	}

	@Override
	public final void updateTheme() {
		// Reloads all three button icons from the current theme.
		adjustButton.setImageDrawable(mainView.mThemeResSwitch
		        .getDrawable("gbime_single_hand_adjust"));
		closeButton.setImageDrawable(mainView.mThemeResSwitch
		        .getDrawable("gbime_single_hand_exit"));
		turnButton.setImageDrawable(mainView.mThemeResSwitch
		        .getDrawable("gbime_single_hand_left_right_switch"));
	}
}
