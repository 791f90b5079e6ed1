/*
 * Builds both expression lists once, at inflate time, and swaps the grid between them. The tab
 * index in item picks the list, the adapter mode (the index plus one) and the column width.
 * columns is kept so that updateKeyboard and tab taps refill the grid the same way. Taps on cells
 * come back through onSelect, and taps on tabs through onClick.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.GBIme;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.inputmethod.keyboard.KeyboardActionListener;
import com.oblaren.inputmethod.theme.Themable;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.syjymbzwinputmethod.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The expression popup: a grid of emoji (tab 0, the adapter's mode 1, images from assets
 * emoji_icon/ named by the emoji's code point) or of emoticons (tab 1, mode 2), and a bar with
 * back and the two tabs. A tapped expression is committed through the running input method.
 */
public class ExpressionLayout extends LinearLayout implements Themable, OnSelectListener, View.OnClickListener {
	private GridView gridView;
	private View bar;
	private TextView[] tabs;
	private ExpressionAdapter adapter;
	/**
	 * Index 0 holds the emoji and index 1 the emoticons, matching the tab order and the values of
	 * item.
	 */
	private List[] items = new List[2];
	private int item;
	/**
	 * Starts at 1 so a refill before initExpressionItems still has a valid count.
	 */
	private int columns = 1;

	public ExpressionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		gridView = (GridView) findViewById(R.id.expression_grid);
		bar = findViewById(R.id.expression_bar);
		tabs = new TextView[] { (TextView) findViewById(R.id.expression_tab_emoji),
				(TextView) findViewById(R.id.expression_tab_emoticon) };
		for (int i = 0; i < tabs.length; i++) {
			// The tag is the tab's index, which onClick reads back to switch tabs.
			tabs[i].setTag(Integer.valueOf(i));
			tabs[i].setOnClickListener(this);
		}

		Resources res = getResources();
		items[0] = new ArrayList();
		for (String emoji : res.getStringArray(R.array.gbime_expression_emoji)) {
			// The image name is the first code point in lower-case hex; for example, U+1F600 gives
			// "1f600.png".
			items[0].add(new EmojiItem(Integer.toHexString(emoji.codePointAt(0)) + ".png", emoji));
		}
		items[1] = new ArrayList();
		for (String emoticon : res.getStringArray(R.array.gbime_expression_emoticons)) {
			items[1].add(new EmojiItem("", emoticon));
		}

		// The adapter must exist before updateTheme, which restyles it too.
		adapter = new ExpressionAdapter(getContext());
		adapter.setOnSelectListener(this);
		gridView.setAdapter(adapter);
		updateTheme();
	}

	/**
	 * Picks the tab; initExpressionItems fills the grid.
	 */
	public final void setItem(int item) {
		this.item = item;
		updateTheme();
	}

	/**
	 * columns: how many rows of cells the grid height holds.
	 */
	public final void initExpressionItems(int columns) {
		// A zero or negative count becomes 1.
		this.columns = Math.max(1, columns);
		Resources res = getResources();
		float cellWidth = item == 0 ? res.getDimension(R.dimen.emoji_image_width)
				: res.getDimension(R.dimen.emoji_symbol_width);
		// Each column is the cell width plus its padding on both sides.
		gridView.setColumnWidth((int) (cellWidth + 2 * res.getDimension(R.dimen.emoji_image_padding)));
		adapter.setItems(item + 1, items[item], this.columns);
	}

	public final void updateKeyboard() {
		ViewGroup.LayoutParams params = bar.getLayoutParams();
		params.height = (int) (getResources().getDimension(R.dimen.emoji_type_bottombar_height)
				* FontScaleConfig.getInstance(getContext()).getZoomScale());
		bar.setLayoutParams(params);
		// Refills the grid with the stored count after the bar is resized.
		initExpressionItems(columns);
	}

	@Override
	public final void updateTheme() {
		ThemeManager2 theme = ThemeManager2.getInstance(getContext());
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(theme.getColor(i == item ? R.color.gbime_extfeature_shortcut_checked_color
					: R.color.gbime_extfeature_shortcut_text_color));
			tabs[i].setSelected(i == item);
		}
		adapter.updateTheme();
	}

	@Override
	public void onClick(View v) {
		setItem((Integer) v.getTag());
		// setItem only restyles the tabs; the grid still needs the new list.
		initExpressionItems(columns);
	}

	@Override
	public void onSelect(EmojiItem item) {
		KeyboardActionListener listener = GBIme.getInstance();
		// With no running input method, the tap is dropped.
		if (listener != null) {
			listener.commitText(item.text);
		}
	}
}
