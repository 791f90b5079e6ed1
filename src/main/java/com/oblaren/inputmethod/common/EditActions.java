package com.oblaren.inputmethod.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.oblaren.inputmethod.GBIme;

/**
 * The editor popup's actions on the running input method's editor. While select mode is on, a
 * move carries one end of the selection and the other stays where select mode began.
 */
public final class EditActions {
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int UP = 2;
	private static final int DOWN = 3;

	private static boolean selecting;
	private static int anchor;

	private EditActions() {
	}

	private static InputConnection getConnection() {
		GBIme ime = GBIme.getInstance();
		return ime != null ? ime.getCurrentInputConnection() : null;
	}

	private static ExtractedText getText(InputConnection ic) {
		return ic != null ? ic.getExtractedText(new ExtractedTextRequest(), 0) : null;
	}

	public static void moveLeft() {
		move(LEFT);
	}

	public static void moveRight() {
		move(RIGHT);
	}

	public static void moveUp() {
		move(UP);
	}

	public static void moveDown() {
		move(DOWN);
	}

	/**
	 * Up and down keep the column, as far as the other line is long.
	 */
	private static void move(int direction) {
		InputConnection ic = getConnection();
		ExtractedText et = getText(ic);
		if (et == null || et.text == null) {
			return;
		}
		String text = et.text.toString();
		int start = Math.min(et.selectionStart, et.selectionEnd);
		int end = Math.max(et.selectionStart, et.selectionEnd);
		// the end that moves: while selecting, the one away from the anchor
		int pos = selecting && end != anchor - et.startOffset ? end : start;
		int lineStart = text.lastIndexOf('\n', pos - 1) + 1;
		switch (direction) {
		case LEFT:
			pos = pos > 0 ? text.offsetByCodePoints(pos, -1) : 0;
			break;
		case RIGHT:
			pos = pos < text.length() ? text.offsetByCodePoints(pos, 1) : pos;
			break;
		case UP:
			if (lineStart == 0) {
				pos = 0;
			} else {
				int previousStart = text.lastIndexOf('\n', lineStart - 2) + 1;
				pos = Math.min(previousStart + pos - lineStart, lineStart - 1);
			}
			break;
		case DOWN:
			int lineEnd = text.indexOf('\n', pos);
			if (lineEnd < 0) {
				pos = text.length();
			} else {
				int nextEnd = text.indexOf('\n', lineEnd + 1);
				pos = Math.min(lineEnd + 1 + pos - lineStart, nextEnd < 0 ? text.length() : nextEnd);
			}
			break;
		}
		pos += et.startOffset;
		ic.setSelection(selecting ? anchor : pos, pos);
	}

	/**
	 * Select mode starts at the selection's start.
	 */
	public static void toggleSelect() {
		selecting = !selecting;
		ExtractedText et = selecting ? getText(getConnection()) : null;
		if (et != null) {
			anchor = et.startOffset + Math.min(et.selectionStart, et.selectionEnd);
		}
	}

	public static boolean isSelecting() {
		return selecting;
	}

	public static void selectAll() {
		InputConnection ic = getConnection();
		if (ic != null) {
			ic.performContextMenuAction(android.R.id.selectAll);
			anchor = 0;
		}
	}

	public static void cut() {
		if (copy()) {
			getConnection().commitText("", 1);
		}
	}

	/**
	 * The selected text goes to the clipboard; false when nothing is selected.
	 */
	public static boolean copy() {
		InputConnection ic = getConnection();
		CharSequence selected = ic != null ? ic.getSelectedText(0) : null;
		if (selected == null || selected.length() == 0) {
			return false;
		}
		getClipboard(GBIme.getInstance()).setPrimaryClip(ClipData.newPlainText(null, selected));
		return true;
	}

	public static void paste() {
		InputConnection ic = getConnection();
		if (ic != null) {
			ClipData clip = getClipboard(GBIme.getInstance()).getPrimaryClip();
			ic.commitText(clip.getItemAt(0).coerceToText(GBIme.getInstance()), 1);
		}
	}

	/**
	 * True when the clipboard holds text.
	 */
	public static boolean canPaste(Context context) {
		ClipData clip = getClipboard(context).getPrimaryClip();
		return clip != null && clip.getItemCount() > 0
				&& clip.getItemAt(0).coerceToText(context).length() > 0;
	}

	private static ClipboardManager getClipboard(Context context) {
		return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
}
