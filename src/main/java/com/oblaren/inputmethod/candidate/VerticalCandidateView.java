/*
 * Lays out candidates during measure, and again when the size changes, storing one rectangle per
 * candidate in cells so drawing and touch share the same geometry. Index i in cells is candidate i
 * of the provider. Sizes scale with the zoom, and colours come from the theme, both read in
 * updateKeyboard.
 */
package com.oblaren.inputmethod.candidate;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.inputmethod.inputmode.symbol.SymbolCandidateProvider;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * The candidates of a provider in rows of COLUMNS cells; a candidate wider than a cell takes as
 * many cells as its text needs. It is as high as its rows, so the VerticalScrollCandidateView
 * around it pages through them. A tap on a candidate tells the choose listener.
 */
public class VerticalCandidateView extends View {
	private static final int COLUMNS = 5;

	private SymbolCandidateProvider provider;
	private CandidateChooseListener chooseListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<Rect> cells = new ArrayList<Rect>();
	private int pressedIndex = -1;
	private int rowHeight;
	private int textColor;
	private int pressedColor;
	private int dividerColor;

	public VerticalCandidateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		updateKeyboard();
	}

	public void setChooseListener(CandidateChooseListener listener) {
		chooseListener = listener;
	}

	public void setCandidateProvider(SymbolCandidateProvider provider) {
		this.provider = provider;
	}

	/**
	 * Shows the provider's candidates from the first row.
	 */
	public void showCandidates() {
		pressedIndex = -1;
		// The enclosing scroll view goes back to the top.
		ViewParent parent = getParent();
		if (parent instanceof View) {
			((View) parent).scrollTo(0, 0);
		}
		// The candidate count may have changed, so the height is measured again.
		requestLayout();
		invalidate();
	}

	/**
	 * Takes the sizes and colours of the current session and theme.
	 */
	public void updateKeyboard() {
		float zoom = FontScaleConfig.getInstance(getContext()).getZoomScale();
		rowHeight = (int) (getResources().getDimension(R.dimen.gbime_symbol_row_height) * zoom);
		paint.setTextSize(getResources().getDimension(R.dimen.gbime_symbol_text_size) * zoom);
		ThemeManager2 theme = ThemeManager2.getInstance(getContext());
		textColor = theme.getColor(R.color.gbime_vertical_candidate_text_color);
		pressedColor = theme.getColor(R.color.gbime_keyboard_key_pressed_text_color);
		dividerColor = theme.getColor(R.color.gbime_vertical_candidate_divider_color);
		requestLayout();
		invalidate();
	}

	private int layoutCells(int width) {
		cells.clear();
		// With no provider there are no cells and the height is zero.
		int count = provider == null ? 0 : provider.getCount();
		float cellWidth = width * 1.0f / COLUMNS;
		int row = 0;
		int column = 0;
		for (int i = 0; i < count; i++) {
			// One text size is added as padding around the text.
			float textWidth = paint.measureText(provider.getCandidate(i).getText()) + paint.getTextSize();
			// For example, a 500 px width gives 100 px cells; text of 130 px plus a 40 px size
			// makes 170, so ceil(1.7) takes 2 cells, clamped to between 1 and COLUMNS.
			int span = Math.min(COLUMNS, Math.max(1, (int) Math.ceil(textWidth / cellWidth)));
			// A candidate that does not fit the rest of the row starts a new one and leaves the
			// gap empty; at column 4, a span of 2 wraps.
			if (column + span > COLUMNS) {
				row++;
				column = 0;
			}
			cells.add(new Rect((int) (column * cellWidth), row * rowHeight,
					(int) ((column + span) * cellWidth), (row + 1) * rowHeight));
			column += span;
		}
		// Height covers every row used, including the last partly filled one.
		return count == 0 ? 0 : (row + 1) * rowHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = layoutCells(width);
		setMeasuredDimension(width, resolveSize(Math.max(height, getSuggestedMinimumHeight()),
				heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cells are rebuilt for the final width, which may differ from the one measured.
		layoutCells(w);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		for (int i = 0; i < cells.size(); i++) {
			Rect cell = cells.get(i);
			paint.setColor(dividerColor);
			canvas.drawLine(cell.left, cell.bottom - 1, cell.right, cell.bottom - 1, paint);
			canvas.drawLine(cell.right - 1, cell.top, cell.right - 1, cell.bottom, paint);
			paint.setColor(i == pressedIndex ? pressedColor : textColor);
			// Ascent is negative, so this centres the glyphs on the cell: an ascent of -30 and a
			// descent of 8 place the baseline 11 px below the centre.
			canvas.drawText(provider.getCandidate(i).getText(), cell.exactCenterX(),
					cell.exactCenterY() - (metrics.ascent + metrics.descent) / 2, paint);
		}
	}

	private int indexAt(float x, float y) {
		for (int i = 0; i < cells.size(); i++) {
			if (cells.get(i).contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedIndex = indexAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			int index = indexAt(event.getX(), event.getY());
			// A tap counts only when it is released on the cell it went down on.
			if (index >= 0 && index == pressedIndex && chooseListener != null) {
				chooseListener.onChoose(provider.getCandidate(index));
			}
			// the press ends as with a cancel
		case MotionEvent.ACTION_CANCEL:
			pressedIndex = -1;
			break;
		}
		invalidate();
		// Returning true keeps the rest of the gesture, including the up, coming to this view.
		return true;
	}
}
