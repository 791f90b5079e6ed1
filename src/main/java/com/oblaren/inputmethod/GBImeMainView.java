package com.oblaren.inputmethod;

import android.content.Context;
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
public final class GBImeMainView implements CandidateChooseListener {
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
	int mPaddingTop;
	int mPaddingBottom;
	int mMainViewHeight;
	/** Moves the main view down from its top padding. */
	int mMainViewOffset;
	/** 1 with the main view on the left, 2 on the right (single-hand strip on the other side). */
	int mSingleHandDirection;

	private final GBIme ime;
	private final Decoder decoder;
	private final LinearLayout mainView;
	private final FrameLayout candidateRow;
	private final FrameLayout keyboardArea;
	private final ImeKeyboardView keyboardView;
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
		decoder = ImeSettingsManager.getInstance(mContext).getDecoder();

		LayoutInflater inflater = LayoutInflater.from(mContext);
		mContainerView = (FrameLayout) inflater.inflate(R.layout.gbime_main_view, null);
		mainView = (LinearLayout) mContainerView.findViewById(R.id.gbime_main_view);
		candidateRow = (FrameLayout) mContainerView.findViewById(R.id.gbime_candidate_row);
		keyboardArea = (FrameLayout) mContainerView.findViewById(R.id.gbime_keyboard_area);
		mCandidateView = (CandidateView) mContainerView.findViewById(R.id.gbime_candidate_view);
		mCandidateView.setChooseListener(this);

		keyboardView = new ImeKeyboardView(mContext);
		keyboardView.setKeyboardActionListener(ime);
		loadKeyboard();
		keyboardArea.addView(keyboardView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		onInputModeSelected(mImeConfig.getInputModeName());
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
	 * Places the main view in the container: bottom, left and right margins, top padding plus
	 * offset above it.
	 */
	final void updateMainViewLocation(int offset, int bottom, int left, int right, int top) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainView.getLayoutParams();
		lp.leftMargin = left;
		lp.rightMargin = right;
		lp.bottomMargin = bottom;
		lp.topMargin = top + offset;
		mainView.setLayoutParams(lp);
	}

	/**
	 * Sizes the candidate row and the keyboard area for the current area and places the main view
	 * with the margins of single-hand mode (none otherwise).
	 */
	private void updateLayout() {
		String area = mImeConfig.getCurrentArea();
		boolean singleHand = mLayoutConfig.isSingleHandMode();
		int candidateHeight = mLayoutConfig.getAreaHeight(area, singleHand);
		int keyboardHeight = mLayoutConfig.getScaledHeight(area, singleHand);
		candidateRow.getLayoutParams().height = candidateHeight;
		keyboardArea.getLayoutParams().height = keyboardHeight;
		mMainViewHeight = candidateHeight + keyboardHeight;
		mPaddingLeft = mLayoutConfig.getLeftMargin(area, singleHand);
		mPaddingRight = mLayoutConfig.getRightMargin(area, singleHand);
		mPaddingBottom = mLayoutConfig.getBottomMargin(area, singleHand);
		mPaddingTop = 0;
		updateMainViewLocation(mMainViewOffset, mPaddingBottom, mPaddingLeft, mPaddingRight, mPaddingTop);
		mainView.requestLayout();
	}

	/**
	 * Shows the keyboard of a keyboard mode ("pinyin", "english") or the symbol panel of a symbol
	 * mode, and records the mode in the session. What was being composed is dropped.
	 */
	public final void onInputModeSelected(String inputMode) {
		decoder.resetComposing();
		mImeConfig.setInputModeName(inputMode);
		mImeConfig.setCurrentArea(inputMode);
		mImeConfig.commit();
		boolean symbol = inputMode.startsWith("symbol");
		if (symbol) {
			if (symbolView == null) {
				symbolView = (SymbolView) LayoutInflater.from(mContext).inflate(R.layout.gbime_symbol_view, null);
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

	/**
	 * Shows the candidates in place of the toolbar while something is composed.
	 */
	private void updateComposing() {
		boolean composing = decoder.getComposingText().length() > 0;
		if (composing) {
			mCandidateView.setCandidates(decoder.getCandidates());
		}
		mCandidateView.setVisibility(composing ? View.VISIBLE : View.GONE);
	}

	final void onStartInputView(EditorInfo info) {
		decoder.resetComposing();
		loadKeyboard();
		updateTheme();
		keyboard.updateActionKey(mContext.getResources(), info.imeOptions);
		onInputModeSelected(mImeConfig.getInputModeName());
	}

	final void onFinishInputView() {
		decoder.resetComposing();
		updateComposing();
	}

	final void updateTheme() {
		mThemeResSwitch = ThemeManager2.getInstance(mContext);
		keyboardView.updateTheme();
		mCandidateView.updateTheme();
		if (symbolView != null) {
			symbolView.updateTheme();
		}
	}
}
