package com.oblaren.inputmethod.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.oblaren.inputmethod.theme.Themable;

/**
 * A floating window over the parent view's window. Showing is posted onto the parent view, so it
 * happens once that view is attached; run() shows the content at the show point (mShowX,
 * mShowY) with the size (mShowWidth, mShowHeight), which setShowPoint may work out first.
 */
public class BasePopupWindow implements Runnable, Themable {
	protected View mParentView;
	protected int mShowX;
	protected int mShowY;
	protected int mShowWidth;
	protected int mShowHeight;

	private View contentView;
	private int gravity = Gravity.NO_GRAVITY;
	private PopupWindow popupWindow;
	private PopupWindow.OnDismissListener dismissListener;

	public BasePopupWindow() {
	}

	public void setParentView(View parentView) {
		mParentView = parentView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
		if (popupWindow != null) {
			popupWindow.setContentView(contentView);
		}
	}

	public void setWindowGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		dismissListener = listener;
		if (popupWindow != null) {
			popupWindow.setOnDismissListener(listener);
		}
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void postShowFloatingWindow() {
		mParentView.removeCallbacks(this);
		mParentView.post(this);
	}

	/**
	 * Shows at (x, y) of the parent's window, width by height.
	 */
	public void postShowFloatingWindow(int x, int y, int width, int height) {
		mShowX = x;
		mShowY = y;
		mShowWidth = width;
		mShowHeight = height;
		postShowFloatingWindow();
	}

	/**
	 * Works out the show point and size before showing; here they stay as posted.
	 */
	protected void setShowPoint() {
	}

	@Override
	public void run() {
		setShowPoint();
		if (popupWindow == null) {
			popupWindow = new PopupWindow(mParentView.getContext());
			popupWindow.setOnDismissListener(dismissListener);
			updateTheme();
		}
		popupWindow.setContentView(contentView);
		popupWindow.setWidth(mShowWidth);
		popupWindow.setHeight(mShowHeight);
		if (popupWindow.isShowing()) {
			popupWindow.update(mShowX, mShowY, mShowWidth, mShowHeight);
		} else {
			popupWindow.showAtLocation(mParentView, gravity, mShowX, mShowY);
		}
	}

	/**
	 * Also drops a show still waiting on the parent view.
	 */
	public void dismissPopupWindow() {
		if (mParentView != null) {
			mParentView.removeCallbacks(this);
		}
		if (isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Back closes the window.
	 */
	public void onKeyDown(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismissPopupWindow();
		}
	}

	/**
	 * The window itself stays clear, so the content's own (themed) background shows.
	 */
	@Override
	public void updateTheme() {
		if (popupWindow != null) {
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
}
