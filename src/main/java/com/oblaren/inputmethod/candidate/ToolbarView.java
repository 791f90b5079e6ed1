/*
 * Runs the toolbar row of five image buttons and the three popup windows that the buttons open.
 * The settings and input-mode buttons share one main popup holding a ToolbarPopupView, which is
 * given an ExtFeatureDataSource or an InputModeDataSource. The editor and expression buttons each
 * have their own popup. pressedId records the button whose popup was opened last, so a second
 * click on it closes everything. Every close path, including the popups' dismiss callback, goes
 * through resetToolbarView to clear the highlight. Four "new function" flags, stored in
 * preferences, decide how each button icon is drawn. Popups are closed when the toolbar is hidden
 * or detached, when input finishes, and on the back key.
 */
package com.oblaren.inputmethod.candidate;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.gbime.engine.EngineEvents;
import com.oblaren.inputmethod.common.BasePopupWindow;
import com.oblaren.inputmethod.common.GBEditView;
import com.oblaren.inputmethod.extfeature.ExtFeatureDataSource;
import com.oblaren.inputmethod.inputmode.InputModeDataSource;
import com.oblaren.inputmethod.inputmode.symbol.expression.ExpressionLayout;
import com.oblaren.inputmethod.settings.ImeSettingsManager;
import com.oblaren.inputmethod.theme.Themable;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.inputmethod.handwrite.FinishInputViewListener;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.inputmethod.handwrite.HandwriteLayout;
import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.syjymbzwinputmethod.R;

public class ToolbarView extends LinearLayout implements View.OnClickListener, PopupWindow.OnDismissListener, Themable, FinishInputViewListener {
	/**
	 * Type values passed to ToolbarPopupView.setDataSource; only TYPE_SETTINGS and TYPE_INPUTMODE
	 * change what it shows.
	 */
	public static final int TYPE_SETTINGS = 0;
	public static final int TYPE_INPUTMODE = 1;
	public static final int TYPE_EDITOR = 2;
	public static final int TYPE_EXPRESSION = 3;

	/**
	 * Mirrors the "new_func_*" preferences; applyButtonState draws a button differently when its
	 * flag is true.
	 */
	private boolean settingFuncEnabled, inputModeFuncEnabled, expressionFuncEnabled, editorFuncEnabled;
	private int layoutMode;
	/**
	 * Id of the button currently drawn as selected; -1 when none has been chosen.
	 */
	private int selectedId = -1;

	private View leftSpacer, rightSpacer;
	private GBEditView editView;
	private BasePopupWindow mainPopup, editorPopup, expressionPopup;
	private ToolbarPopupView popupView;

	private ImageButton settingsButton, inputModeButton, hiddenButton, expressionButton, editorButton;

	private Context mContext;
	private LayoutInflater layoutInflater = null;

	/**
	 * Id of the button whose popup was opened last, or -1. onClick compares against it to toggle,
	 * and onDraw highlights it.
	 */
	private int pressedId = -1;
	
	private OnKeyDownListener keyDownListener;
	private ExtFeatureDataSource extFeatureSource;
	private InputModeDataSource inputModeSource;

	private OnItemListener itemListener;
	private FinishInputViewListener finishInputViewListener;
	private ThemeManager2 themeManager;
	private ExpressionLayout expressionLayout;
	private ImageButton expressionBackButton;

	/**
	 * Child buttons do not exist yet at this point; they are wired in onFinishInflate.
	 */
	public ToolbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		themeManager = ThemeManager2.getInstance(mContext);
		extFeatureSource = new ExtFeatureDataSource(mContext, this);
		inputModeSource = new InputModeDataSource(mContext, this);
	}

	/**
	 * Passing each flag's current value applies its icon state without writing preferences,
	 * because the update methods store a value only when it differs. The theme's button treatment
	 * is then applied to whichever drawable each button holds.
	 */
	private void updateIcons() {
		updateSettingFuncState(settingFuncEnabled);
		updateInputModeFuncState(inputModeFuncEnabled);
		updateExpressionFuncState(expressionFuncEnabled);
		updateEditorFuncState(editorFuncEnabled);
		if (settingsButton != null) {
			themeManager.setButtonImage(settingsButton, settingsButton.getDrawable(), true);
		}
		if (inputModeButton != null) {
			themeManager.setButtonImage(inputModeButton, inputModeButton.getDrawable(), true);
		}
		if (hiddenButton != null) {
			themeManager.setButtonImage(hiddenButton, hiddenButton.getDrawable(), true);
		}
		if (expressionButton != null) {
			themeManager.setButtonImage(expressionButton, expressionButton.getDrawable(), true);
		}
		if (editorButton != null) {
			themeManager.setButtonImage(editorButton, editorButton.getDrawable(), true);
		}

	}

	/**
	 * A RelativeLayout child is expected to wrap its button at index 1. The matching child is
	 * selected unless it is already both selected and pressed, and selectedId follows it; every
	 * other selected child is cleared.
	 */
	private void highlightButton(int id) {
		int N = getChildCount();
		for (int i = 0; i < N; i++) {
			View child = getChildAt(i);
			if (child instanceof RelativeLayout) {
				child = ((RelativeLayout)child).getChildAt(1);
			}
			if (child.getId() == id) {
				if (!child.isSelected() || !child.isPressed()) {
					child.setSelected(true);
					selectedId = id;
					child.invalidate();
				}
			} else if (child.isSelected()) {
				child.setSelected(false);
				child.invalidate();
			}
		}
	}

	/**
	 * A LayerDrawable keeps all its layers when state is true and only its first layer when false.
	 * Any other drawable is passed through themeManager.adjustDrawable only when state is true.
	 */
	private void applyButtonState(ImageButton button, boolean state) {
		Drawable drawable = button.getDrawable();
		if (drawable != null) {
			if (drawable instanceof LayerDrawable) {
				if (!state) {
					drawable = ((LayerDrawable) drawable).getDrawable(0);
				}
			} else {
				if (state) {
					drawable = themeManager.adjustDrawable(drawable, 0.2f, 0.75f, 0.3f);
				}
			}
		}
		button.setImageDrawable(drawable);
	}
	
	/**
	 * Places the popup at the handwriting layout's left margin, just below this toolbar, with the
	 * toolbar's width and the height that remains for the area. Example: toolbar at y = 100 with
	 * height 40 gives a top of 140; an available height of 800 minus an area height of 200 gives
	 * 600.
	 */
	private void showPopupWindow(BasePopupWindow popupWindow) {
		Rect visibleFrame = new Rect();
		int[] location = new int[2];
		int width = getMeasuredWidth();
		getLocationInWindow(location);
		getWindowVisibleDisplayFrame(visibleFrame);

		FontScaleConfig config = FontScaleConfig.getInstance(mContext);
		HandwriteLayout layout = config.getHandwriteLayout();
		String area = config.getCurrentArea();
		boolean singleHand = layout.isSingleHandMode();
		int totalHeight = layout.getAvailableHeight(area, singleHand);
		int candidateHeight = layout.getAreaHeight(area, singleHand);

		popupWindow.postShowFloatingWindow(
				layout.getLeftMargin(area, singleHand),
				location[1] + getHeight(), width,
				totalHeight - candidateHeight);
	}

	/**
	 * Writes the preference only on a real change, so repeated calls with the same value do no
	 * I/O; the same holds for the three methods below.
	 */
	private void updateSettingFuncState(boolean state) {
		applyButtonState(settingsButton, state);
		if (state != settingFuncEnabled) {
			settingFuncEnabled = state;
			PreferenceHelper.putBoolean(mContext, "new_func_setting", settingFuncEnabled);
		}
	}
	
	private void updateInputModeFuncState(boolean state) {
		applyButtonState(inputModeButton, state);
		if (state != inputModeFuncEnabled) {
			inputModeFuncEnabled = state;
			PreferenceHelper.putBoolean(mContext, "new_func_inputMode", inputModeFuncEnabled);
		}
	}
	
	private void updateExpressionFuncState(boolean state) {
		applyButtonState(expressionButton, state);
		if (state != expressionFuncEnabled) {
			expressionFuncEnabled = state;
			PreferenceHelper.putBoolean(mContext, "new_func_expression", expressionFuncEnabled);
		}
	}

	private void updateEditorFuncState(boolean state) {
		applyButtonState(editorButton, state);
		if (state != editorFuncEnabled) {
			editorFuncEnabled = state;
			PreferenceHelper.putBoolean(mContext, "new_func_editor", editorFuncEnabled);
		}
	}

	/**
	 * After closing all three popups, resetToolbarView clears pressedId so the next click on any
	 * button opens again instead of toggling.
	 */
	public void dismissPopupWindow() {
		if (mainPopup != null) {
			mainPopup.dismissPopupWindow();
		}
		if (editorPopup != null) {
			editorPopup.dismissPopupWindow();
		}
		if (expressionPopup != null) {
			expressionPopup.dismissPopupWindow();
		}
		resetToolbarView();
	}

	public OnItemListener getOnItemListener() {
		return itemListener;
	}

	@Override
	public void onClick(View v) {
		FontScaleConfig config = FontScaleConfig.getInstance(mContext);
		config.getCurrentArea();

		CharSequence contentDescription = v.getContentDescription();
		if (contentDescription != null) {
			DebugLog.logEvent(mContext, "Click_FBtn", contentDescription.toString());
			EngineEvents.recordEvent(mContext, contentDescription.toString());
		}

		int id = v.getId();
		CandidateDataSource source = null;
		int type = TYPE_SETTINGS;
		switch (id) {
		case R.id.ime_toolbar_settings:
			type = TYPE_SETTINGS;
			if (settingFuncEnabled) {
				updateSettingFuncState(false);
			}
			source = extFeatureSource;
			break;

		case R.id.ime_toolbar_inputmode:
			type = TYPE_INPUTMODE;
			if (inputModeFuncEnabled) {
				updateInputModeFuncState(false);
			}
			source = inputModeSource;
			break;

		case R.id.ime_toolbar_expression:
			type = TYPE_EXPRESSION;
        	if (expressionFuncEnabled) {
        		updateExpressionFuncState(false);
        	}
			break;

		case R.id.ime_toolbar_editor:
			type = TYPE_EDITOR;
			if (editorFuncEnabled) {
				updateEditorFuncState(false);
			}
			break;

		case R.id.ime_toolbar_hidden:
			// The hide button closes every popup and stores toolbar state 0 through
			// ImeSettingsManager, returning before the toggle logic.
			dismissPopupWindow();
			ImeSettingsManager.getInstance(getContext()).setToolbarState(0);
			return;

		case R.id.ib_back:
			dismissPopupWindow();
			pressedId = -1;
			return;

		default:
			break;
		}

		// Runs on every click that reaches the toggle logic, whether it opens or closes.
		editView.reset();

		// Toggle: clicking input mode opens its popup and stores its id, and clicking input mode
		// again closes all popups and resets the id.
		if (pressedId == id) {
			dismissPopupWindow();
			pressedId = -1;
		} else {
			if (type == TYPE_EDITOR) {
				if (mainPopup != null && mainPopup.isShowing()
						&& editorPopup != null && editorPopup.isShowing()) {
					mainPopup.dismissPopupWindow();
				}
				if (expressionPopup != null && expressionPopup.isShowing()
						&& editorPopup != null && editorPopup.isShowing()) {
					expressionPopup.dismissPopupWindow();
				}

				// Each popup is created on first use and reused; registering this view as its
				// dismiss listener makes any close path reset the highlight.
				if (editorPopup == null) {
					editorPopup = new BasePopupWindow();
					editorPopup.setParentView(this);
					editorPopup.setOnDismissListener(this);
					editorPopup.setWindowGravity(Gravity.LEFT | Gravity.TOP);
					editorPopup.setContentView(editView);
				}
				if (!editorPopup.isShowing()) {
					showPopupWindow(editorPopup);
				}
			} else if (type == TYPE_EXPRESSION) {
				// The expression content is reset to item 0 and rebuilt with the layout's current
				// emoji column count on every open.
				expressionLayout.setItem(0);
				if (mainPopup != null && mainPopup.isShowing()
						&& expressionPopup != null && expressionPopup.isShowing()) {
					mainPopup.dismissPopupWindow();
				}
				if (editorPopup != null && editorPopup.isShowing() 
						&& expressionPopup != null && expressionPopup.isShowing()) {
					editorPopup.dismissPopupWindow();
				}

				if (expressionPopup == null) {
					expressionPopup = new BasePopupWindow();
					expressionPopup.setParentView(this);
					expressionPopup.setOnDismissListener(this);
					expressionPopup.setWindowGravity(Gravity.LEFT | Gravity.TOP);
					expressionPopup.setContentView(expressionLayout);
				}
				if (expressionLayout != null) {
					int expressionColumns = FontScaleConfig.getInstance(mContext).getHandwriteLayout().getEmojiColumnCount();
					expressionLayout.initExpressionItems(expressionColumns);
				}

				if (!expressionPopup.isShowing()) {
					showPopupWindow(expressionPopup);
				}
			} else {
				if(source==null){
				    dismissPopupWindow();
				}else{
					if (mainPopup == null) {
						mainPopup = new BasePopupWindow();
						mainPopup.setParentView(this);
						mainPopup.setOnDismissListener(this);
						mainPopup.setWindowGravity(Gravity.LEFT | Gravity.TOP);
						mainPopup.setContentView(popupView);
					}
					if (popupView != null) {
						// The main popup is shared, so setting the source on each click switches
						// its contents between settings and input mode even while it is already
						// showing.
						popupView.setDataSource(source, type);
					}
					if (mainPopup.isShowing() && editorPopup != null && editorPopup.isShowing()) {
							editorPopup.dismissPopupWindow();
					}
					if (mainPopup.isShowing() && expressionPopup != null && expressionPopup.isShowing()) {
						expressionPopup.dismissPopupWindow();
					}
					if (!mainPopup.isShowing()) {
						showPopupWindow(mainPopup);
					}
				}
 
			}
			// Recorded only after a popup was opened, so onDraw highlights the button on the next
			// draw.
			pressedId = id;
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The expression layout is inflated again for the new configuration only once its popup
		// exists, and the back button listener and popup content are attached again to the new
		// views.
		if (expressionPopup != null) {
			expressionLayout = (ExpressionLayout)layoutInflater.inflate(R.layout.ime_layout_expression, null);
			expressionBackButton = (ImageButton) expressionLayout.findViewById(R.id.ib_back);
			expressionBackButton.setOnClickListener(this);
			expressionPopup.setContentView(expressionLayout);
			expressionLayout.updateKeyboard();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		dismissPopupWindow();
	}

	@Override
	public void onDismiss() {
		resetToolbarView();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pressedId != -1 && pressedId != selectedId) {
			highlightButton(pressedId);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		settingsButton = (ImageButton) findViewById(R.id.ime_toolbar_settings);
		settingsButton.setOnClickListener(this);
		inputModeButton = (ImageButton) findViewById(R.id.ime_toolbar_inputmode);
		inputModeButton.setOnClickListener(this);
		hiddenButton = (ImageButton) findViewById(R.id.ime_toolbar_hidden);
		hiddenButton.setOnClickListener(this);
		expressionButton = (ImageButton) findViewById(R.id.ime_toolbar_expression);
		expressionButton.setOnClickListener(this);
		editorButton = (ImageButton) findViewById(R.id.ime_toolbar_editor);
		editorButton.setOnClickListener(this);

		leftSpacer = findViewById(R.id.ime_toolbar_left);
		rightSpacer = findViewById(R.id.ime_toolbar_right);

		if (popupView == null) {
			popupView = (ToolbarPopupView)layoutInflater.inflate(R.layout.gbime_toolbar_popup_view2, null);
			popupView.setToolbarView(this);
		}
		if (editView == null) {
			editView = new GBEditView(mContext);
		}
		if (expressionLayout == null) {
			expressionLayout = (ExpressionLayout)layoutInflater.inflate(R.layout.ime_layout_expression, null);
			expressionBackButton = (ImageButton) expressionLayout.findViewById(R.id.ib_back);
			expressionBackButton.setOnClickListener(this);
		}
		updateTheme();
	}

	@Override
	public void onFinishInputView() {
		dismissPopupWindow();
		if (finishInputViewListener != null) {
			finishInputViewListener.onFinishInputView();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (mainPopup != null && mainPopup.isShowing()) {
				dismissPopupWindow();
				return true;
			}
			if (editorPopup != null && editorPopup.isShowing()) {
				dismissPopupWindow();
				return true;
			}
			if (expressionPopup != null && expressionPopup.isShowing()) {
				dismissPopupWindow();
				return true;
			}
		}

		if (keyDownListener != null && keyDownListener.onKeyDown(keyCode)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Icons are refreshed only once the toolbar has a non-zero size.
		if (r - l > 0 && b - t > 0) {
			updateIcons();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		
		// Any state other than VISIBLE closes the popups, and the highlight is then applied again
		// from pressedId.
		if (visibility != View.VISIBLE) {
			dismissPopupWindow();
		}
		highlightButton(pressedId);
	}

	public void resetToolbarView() {
		pressedId = -1;
		selectedId = -1;
		highlightButton(selectedId);
	}

	public void setOnFinishInputViewListener(FinishInputViewListener listener) {
		finishInputViewListener = listener;
	}

	public void setOnItemListener(OnItemListener listener) {
		itemListener = listener;
	}

	public void setOnKeyDownListener(OnKeyDownListener listener) {
		keyDownListener = listener;
	}

	/**
	 * The settings flag needs both its preference and a new feature reported by the source: a
	 * preference of true with hasNewFeature false gives false. The input-mode flag also needs
	 * "new_func_add_inputmode", which defaults to true. Icons are redrawn only if at least one
	 * flag changed.
	 */
	public void updateItemState() {
		boolean prevSettingState = settingFuncEnabled;
		boolean prevInputModeState = inputModeFuncEnabled;
		boolean prevExpressionState = expressionFuncEnabled;
		boolean prevEditorState = editorFuncEnabled;

		if (extFeatureSource != null) {
			boolean dataState = extFeatureSource.hasNewFeature();
			boolean prefState = PreferenceHelper.getBoolean(mContext, "new_func_setting", false);
			settingFuncEnabled = prefState && dataState;
		}
		if (inputModeSource != null) {
			boolean showAddButton = PreferenceHelper.getBoolean(mContext, "new_func_add_inputmode", true);
			boolean prefState = PreferenceHelper.getBoolean(mContext, "new_func_inputMode", false);
			inputModeFuncEnabled = prefState && showAddButton;
		}
		expressionFuncEnabled = PreferenceHelper.getBoolean(mContext, "new_func_expression", false);
		editorFuncEnabled = PreferenceHelper.getBoolean(mContext, "new_func_editor", false);
		if (prevInputModeState != inputModeFuncEnabled || 
				prevSettingState != settingFuncEnabled ||
				prevExpressionState != expressionFuncEnabled ||
				prevEditorState != editorFuncEnabled) {
			updateIcons();
		}
	}

	public void updateKeyboard() {
		if (popupView != null) {
			popupView.updateKeyboard();
		}
		if (editView != null) {
			editView.updateKeyboard();
		}
		if (expressionLayout != null) {
			expressionLayout.updateKeyboard();
		}
	}

	public void updateKeyboard(int keyboardId, int themeId) {
	}

	/**
	 * The same background is applied to the main popup content and the editor; the expression
	 * layout is not changed here.
	 */
	public void updatePopupWindowBG(Drawable bgDrawable) {
		if (popupView != null) {
			popupView.setBackgroundDrawable(bgDrawable);
		}
		if (editView != null) {
			editView.setBackgroundDrawable(bgDrawable);
		}
	}

	@Override
	public void updateTheme() {
		// Defaults to 1 when the theme has no value. GONE removes a spacer's room, while INVISIBLE
		// keeps it; values other than 1, 2, 4 and 8 leave the spacers as they are.
		layoutMode = themeManager.getConfigInt("gbime_toolbar_layout_mode", 1);
		settingsButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.gbime_toolbar_item_bg));
		inputModeButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.gbime_toolbar_item_bg));
		hiddenButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.gbime_toolbar_item_bg));
		expressionButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.gbime_toolbar_item_bg));
		editorButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.gbime_toolbar_item_bg));

		// layout mode decides which side spacers take up room
		switch (layoutMode) {
		case 1:
			leftSpacer.setVisibility(View.GONE);
			rightSpacer.setVisibility(View.GONE);
			break;
		case 2:
			leftSpacer.setVisibility(View.INVISIBLE);
			rightSpacer.setVisibility(View.INVISIBLE);
			break;
		case 4:
			leftSpacer.setVisibility(View.GONE);
			rightSpacer.setVisibility(View.INVISIBLE);
			break;
		case 8:
			leftSpacer.setVisibility(View.INVISIBLE);
			rightSpacer.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// Setting fresh icons replaces any state drawing from applyButtonState; updateIcons
		// applies it again on the next layout with a non-zero size.
		settingsButton.setImageDrawable(themeManager.getDrawable(R.drawable.gbime_extfeature_icon));
		inputModeButton.setImageDrawable(themeManager.getDrawable(R.drawable.gbime_toolbar_inputmode_icon));
		hiddenButton.setImageDrawable(themeManager.getDrawable(R.drawable.gbime_toolbar_hidden_icon));
		expressionButton.setImageDrawable(themeManager.getDrawable(R.drawable.gbime_toolbar_expression_icon));
		editorButton.setImageDrawable(themeManager.getDrawable(R.drawable.gbime_toolbar_editor_icon));

		if (popupView != null) {
			popupView.updateTheme();
		}
		if (expressionLayout != null) {
			expressionLayout.updateTheme();
		}

		invalidate();
	}
}
