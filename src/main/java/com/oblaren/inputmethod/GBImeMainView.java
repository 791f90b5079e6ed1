package com.oblaren.inputmethod;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.oblaren.gbime.engine.Decoder;
import com.oblaren.gbime.engine.EngineCandidate;
import com.oblaren.inputmethod.candidate.CandidateChooseListener;
import com.oblaren.inputmethod.candidate.CandidateView;
import com.oblaren.inputmethod.candidate.OnItemListener;
import com.oblaren.inputmethod.candidate.OnKeyDownListener;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.composing.ComposingTextProvider;
import com.oblaren.inputmethod.handwrite.FinishInputViewListener;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.inputmethod.handwrite.HandwriteLayout;
import com.oblaren.inputmethod.inputmode.symbol.SymbolView;
import com.oblaren.inputmethod.keyboard.ImeKeyboard;
import com.oblaren.inputmethod.keyboard.ImeKeyboardView;
import com.oblaren.inputmethod.keyboard.KeyboardLayoutManager;
import com.oblaren.inputmethod.settings.ImeSettingsManager;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * The input view and what it shows: the candidate row (the toolbar, or the candidates while
 * composing) above the keyboard area (the keyboard, or the symbol panel in a symbol mode), the
 * composing window above them and, in single-hand mode, the single-hand strip beside them. Keys
 * typed on it are turned into text here.
 */
public final class GBImeMainView implements CandidateChooseListener, ComposingTextProvider,
		OnItemListener, OnKeyDownListener, FinishInputViewListener,
		SharedPreferences.OnSharedPreferenceChangeListener, Runnable {
	Context mContext;
	ThemeManager2 mThemeResSwitch;
	/** Sizes and margins; in single-hand mode the margins place the main view. */
	HandwriteLayout mLayoutConfig;
	/** The session: current area and input mode. */
	FontScaleConfig mImeConfig;
	FrameLayout mContainerView;
	CandidateView mCandidateView;
	int mPaddingLeft;
	int mPaddingRight;
	/** The gap below the main view (the bottom margin). */
	int mPaddingTop;
	/** From the bottom of the screen up to the main view's top (in single-hand mode its height). */
	int mPaddingBottom;
	int mMainViewHeight;
	/** Moves the main view down. */
	int mMainViewOffset;
	/** 1 with the main view on the left, 2 on the right (single-hand strip on the other side). */
	int mSingleHandDirection;

	private final GBIme ime;
	private final Decoder decoder;
	private final LinearLayout mainView;
	private final FrameLayout candidateRow;
	private final FrameLayout keyboardArea;
	private final ImeKeyboardView keyboardView;
	private final ToolbarView toolbarView;
	private final ComposingPopupWindow composingPopup;
	private final SingleHandLayout singleHandLayout;
	private final ImeSettingsManager settings;
	private final LayoutInflater inflater;
	/** Whether the layout was last made for single-hand mode. */
	private boolean singleHand;
	private ImeKeyboard keyboard;
	/** The keyboard layout the keyboard was built from. */
	private String layoutName;
	/** The symbol panel, made when a symbol mode is first chosen. */
	private SymbolView symbolView;
	/** The keyboard mode ("pinyin" or "english") a symbol mode goes back to. */
	private String keyboardMode = "pinyin";

	GBImeMainView(GBIme ime) {
		this.ime = ime;
		mContext = ime;
		mThemeResSwitch = ThemeManager2.getInstance(mContext);
		mImeConfig = FontScaleConfig.getInstance(mContext);
		mLayoutConfig = mImeConfig.getHandwriteLayout();
		settings = ImeSettingsManager.getInstance(mContext);
		decoder = settings.getDecoder();

		// Views made here belong to the input method, whatever context the service's inflater has.
		inflater = LayoutInflater.from(mContext).cloneInContext(mContext);
		mContainerView = (FrameLayout) inflater.inflate(R.layout.gbime_main_view, null);
		mainView = (LinearLayout) mContainerView.findViewById(R.id.gbime_main_view);
		candidateRow = (FrameLayout) mContainerView.findViewById(R.id.gbime_candidate_row);
		keyboardArea = (FrameLayout) mContainerView.findViewById(R.id.gbime_keyboard_area);
		mCandidateView = (CandidateView) mContainerView.findViewById(R.id.gbime_candidate_view);
		mCandidateView.setChooseListener(this);
		mImeConfig.setAnchorView(mContainerView);

		toolbarView = (ToolbarView) inflater.inflate(R.layout.gbime_toolbar_view, candidateRow, false);
		candidateRow.addView(toolbarView, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		toolbarView.setOnItemListener(this);
		toolbarView.setOnKeyDownListener(this);
		toolbarView.setOnFinishInputViewListener(this);

		composingPopup = new ComposingPopupWindow(this, mContext);
		composingPopup.setToolbarView(toolbarView);
		composingPopup.composingView.setProvider(this);

		keyboardView = new ImeKeyboardView(mContext);
		keyboardView.setKeyboardActionListener(ime);
		loadKeyboard();
		keyboardArea.addView(keyboardView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		singleHandLayout = new SingleHandLayout(this, mContext);
		mContainerView.addView(singleHandLayout, new FrameLayout.LayoutParams(0, 0));

		// Leaving single-hand mode from its strip, adjusting it, hiding the toolbar: stored settings.
		PreferenceManager.getDefaultSharedPreferences(mContext).registerOnSharedPreferenceChangeListener(this);
		onInputModeSelected(mImeConfig.getInputModeName());
	}

	final ToolbarView getToolbarView() {
		return toolbarView;
	}

	final View getKeyboardView() {
		return keyboardView;
	}

	/**
	 * Builds the keyboard of the current keyboard layout, unless it was built from it already.
	 */
	private void loadKeyboard() {
		KeyboardLayoutManager layouts = KeyboardLayoutManager.getInstance(mContext);
		String current = layouts.getCurrentLayout();
		if (!current.equals(layoutName)) {
			layoutName = current;
			keyboard = new ImeKeyboard(mContext, layouts.getKeyboardParser());
			keyboardView.setKeyboard(keyboard);
		}
	}

	/**
	 * Layout params for a child of a LinearLayout: lp itself when given, else new ones.
	 */
	final ViewGroup.LayoutParams getLayoutParams(ViewGroup.LayoutParams lp, int width, int height) {
		if (lp == null) {
			return new LinearLayout.LayoutParams(width, height);
		}
		lp.width = width;
		lp.height = height;
		return lp;
	}

	/**
	 * Places the main view in the container, which stands on the bottom of the screen: its top
	 * "bottom" pixels above the screen's bottom, a gap of "top" pixels below it (its height is that
	 * of the candidate row and the keyboard area), between the left and right margins, moved down
	 * by offset; in single-hand mode the strip fills the wider side margin beside it.
	 */
	final void updateMainViewLocation(int offset, int bottom, int left, int right, int top) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainView.getLayoutParams();
		lp.leftMargin = left;
		lp.rightMargin = right;
		lp.bottomMargin = top;
		lp.topMargin = bottom - top - mMainViewHeight + offset;
		mainView.setLayoutParams(lp);

		mSingleHandDirection = left >= right ? 2 : 1;
		FrameLayout.LayoutParams strip = (FrameLayout.LayoutParams) singleHandLayout.getLayoutParams();
		strip.gravity = Gravity.BOTTOM | (left >= right ? Gravity.LEFT : Gravity.RIGHT);
		strip.width = Math.max(left, right);
		strip.height = mMainViewHeight;
		strip.bottomMargin = top;
		singleHandLayout.setLayoutParams(strip);
		singleHandLayout.setVisibility(singleHand ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sizes the candidate row and the keyboard area for the current area and places the main view
	 * with the margins and height of single-hand mode (at the bottom, full width otherwise).
	 */
	private void updateLayout() {
		String area = mImeConfig.getCurrentArea();
		singleHand = mLayoutConfig.isSingleHandMode();
		int candidateHeight = mLayoutConfig.getAreaHeight(area, singleHand);
		int keyboardHeight = mLayoutConfig.getScaledHeight(area, singleHand);
		candidateRow.getLayoutParams().height = candidateHeight;
		keyboardArea.getLayoutParams().height = keyboardHeight;
		mMainViewHeight = candidateHeight + keyboardHeight;
		mPaddingLeft = mLayoutConfig.getLeftMargin(area, singleHand);
		mPaddingRight = mLayoutConfig.getRightMargin(area, singleHand);
		mPaddingBottom = singleHand ? mLayoutConfig.getImeHeightFor(area, true) : mMainViewHeight;
		mPaddingTop = mLayoutConfig.getBottomMargin(area, singleHand);
		updateMainViewLocation(mMainViewOffset, mPaddingBottom, mPaddingLeft, mPaddingRight, mPaddingTop);
		mainView.requestLayout();
	}

	/**
	 * Shows the keyboard of a keyboard mode ("pinyin", "english") or the symbol panel of a symbol
	 * mode, and records the mode in the session. What was being composed is dropped.
	 */
	@Override
	public final void onInputModeSelected(String inputMode) {
		decoder.resetComposing();
		mImeConfig.setInputModeName(inputMode);
		mImeConfig.setCurrentArea(inputMode);
		mImeConfig.commit();
		boolean symbol = inputMode.startsWith("symbol");
		if (symbol) {
			if (symbolView == null) {
				symbolView = (SymbolView) inflater.inflate(R.layout.gbime_symbol_view, null);
				symbolView.setKeyboardActionListener(ime);
				keyboardArea.addView(symbolView, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			symbolView.setMode(inputMode);
		} else {
			keyboardMode = inputMode;
			keyboard.setKeyLabel(mContext.getString("english".equals(inputMode)
					? R.string.label_english_key : R.string.label_pinyin_key), inputMode);
			keyboardView.invalidate();
		}
		keyboardView.setVisibility(symbol ? View.GONE : View.VISIBLE);
		if (symbolView != null) {
			symbolView.setVisibility(symbol ? View.VISIBLE : View.GONE);
		}
		updateLayout();
		updateComposing();
	}

	/**
	 * Takes a key of the keyboard or the panels; false leaves it to the editor as a key event.
	 */
	final boolean onKey(int keyCode) {
		boolean pinyin = "pinyin".equals(mImeConfig.getInputModeName());
		String composing = decoder.getComposingText();
		if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
			char letter = (char) ('a' + keyCode - KeyEvent.KEYCODE_A);
			if (pinyin) {
				decoder.inputLetter(letter);
				updateComposing();
			} else {
				ime.commitText(String.valueOf(letter));
			}
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DEL:
			if (composing.length() == 0) {
				return false;
			}
			decoder.deleteLetter();
			updateComposing();
			return true;
		case KeyEvent.KEYCODE_SPACE:
			if (composing.length() > 0) {
				onChoose(decoder.getCandidates().get(0));
			} else {
				ime.commitText(" ");
			}
			return true;
		case KeyEvent.KEYCODE_COMMA:
		case KeyEvent.KEYCODE_PERIOD:
			if (composing.length() > 0) {
				onChoose(decoder.getCandidates().get(0));
			}
			boolean comma = keyCode == KeyEvent.KEYCODE_COMMA;
			ime.commitText(!pinyin ? (comma ? "," : ".")
					: mContext.getString(comma ? R.string.comma : R.string.period));
			return true;
		case 4117:
			// Enter puts the composed letters in as they are, else does the editor's action.
			if (composing.length() > 0) {
				onChoose(new EngineCandidate(0, Decoder.TYPE_LETTERS, composing, composing));
			} else {
				ime.sendKeyChar('\n');
			}
			return true;
		case 4122:
			onInputModeSelected(pinyin ? "english" : "pinyin");
			return true;
		case 4123:
			onInputModeSelected(pinyin ? "symbol_zh" : "symbol_en");
			return true;
		case KeyEvent.KEYCODE_BACK:
			// The symbol panel closes with Back.
			if (mImeConfig.getInputModeName().startsWith("symbol")) {
				onInputModeSelected(keyboardMode);
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	/**
	 * Commits the chosen candidate and ends the composing.
	 */
	@Override
	public final void onChoose(EngineCandidate candidate) {
		ime.commitText(candidate.getText());
		decoder.resetComposing();
		updateComposing();
	}

	@Override
	public final String getComposingText() {
		return decoder.getComposingText();
	}

	/**
	 * While something is composed it shows in the composing window and its candidates in place of
	 * the toolbar.
	 */
	private void updateComposing() {
		boolean composing = decoder.getComposingText().length() > 0;
		if (composing) {
			mCandidateView.setCandidates(decoder.getCandidates());
			composingPopup.showComposingView();
			composingPopup.updateExtraViewState();
			mContainerView.removeCallbacks(composingPopup);
			mContainerView.post(composingPopup);
		} else {
			composingPopup.hideComposingView();
			composingPopup.dismissWindow();
		}
		updateCandidateRow();
	}

	/**
	 * The toolbar keeps its place under the candidates; hidden (state 0), it leaves the row empty
	 * or, with nothing composed, takes the row away.
	 */
	private void updateCandidateRow() {
		boolean composing = decoder.getComposingText().length() > 0;
		boolean toolbarShown = settings.getToolbarState() != 0;
		mCandidateView.setVisibility(composing ? View.VISIBLE : View.GONE);
		toolbarView.setVisibility(composing ? View.INVISIBLE : toolbarShown ? View.VISIBLE : View.GONE);
		candidateRow.setVisibility(composing || toolbarShown ? View.VISIBLE : View.GONE);
	}

	/**
	 * A setting changed (single-hand mode, its margins, the toolbar state): the view is laid out
	 * again once the change is complete.
	 */
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		mContainerView.removeCallbacks(this);
		mContainerView.post(this);
	}

	@Override
	public final void run() {
		updateLayout();
		updateCandidateRow();
	}

	@Override
	public final void onSingleHandModeChanged(boolean singleHand) {
		updateLayout();
	}

	/**
	 * Back in the adjust window restores the bounds it started with.
	 */
	@Override
	public final boolean onKeyDown(int keyCode) {
		if (singleHandLayout.adjustPopup != null && singleHandLayout.adjustPopup.isShowing()) {
			singleHandLayout.adjustPopup.onKeyDown(keyCode);
			return true;
		}
		return false;
	}

	final void onStartInputView(EditorInfo info) {
		// The toolbar is hidden for one input only.
		settings.setToolbarState(1);
		decoder.resetComposing();
		loadKeyboard();
		updateTheme();
		keyboard.updateActionKey(mContext.getResources(), info.imeOptions);
		onInputModeSelected(mImeConfig.getInputModeName());
	}

	/**
	 * The input view closes: composing ends, the adjust window closes.
	 */
	@Override
	public final void onFinishInputView() {
		decoder.resetComposing();
		updateComposing();
		singleHandLayout.dismissAdjustPopup();
	}

	final void updateTheme() {
		mThemeResSwitch = ThemeManager2.getInstance(mContext);
		keyboardView.updateTheme();
		mCandidateView.updateTheme();
		toolbarView.updateTheme();
		composingPopup.reloadTheme();
		composingPopup.composingView.updateTheme();
		singleHandLayout.updateTheme();
		if (symbolView != null) {
			symbolView.updateTheme();
		}
	}
}
