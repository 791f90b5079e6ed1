/*
 * Builds one page view per position from a CandidateDataSource and sends taps back to it. setData
 * must come before createPage. createPage reads the page's items and, for each item, its state
 * bits (checked, unavailable, new), its title and its icon, then lays the items out in rows of
 * four weighted cells. This object is the click listener of every cell, and each cell carries its
 * item as its tag so onClick can hand that item back to the source.
 */
package com.oblaren.inputmethod.inputmode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.candidate.CandidateDataSource;
import com.oblaren.inputmethod.candidate.ToolbarPopupView;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.syjymbzwinputmethod.R;

import java.util.List;

/**
 * The pages of a popup's data source: each page shows its items four to a row, as an icon over
 * a title. A checked item is coloured, an unavailable one disabled, a new one marked; tapping
 * an item hands it to the source.
 */
public class InputModePageInfo implements View.OnClickListener {
	private final Context context;
	/**
	 * The page count given to setData and returned by getCount; createPage does not read it.
	 */
	private int count;
	private CandidateDataSource dataSource;

	public InputModePageInfo(Context context) {
		this.context = context;
	}

	public final void setData(int count, CandidateDataSource dataSource) {
		this.count = count;
		this.dataSource = dataSource;
	}

	public final int getCount() {
		return count;
	}

	public final View createPage(int position) {
		List items = dataSource.getPage(position);
		Resources res = context.getResources();
		ThemeManager2 theme = ThemeManager2.getInstance(context);
		FontScaleConfig config = FontScaleConfig.getInstance(context);
		// Text and icon sizes follow the user's font scale, but the padding does not.
		float textSize = res.getDimension(R.dimen.gbime_toolbar_popup_textsize) * config.getTextScale();
		int iconSize = (int) (res.getDimension(R.dimen.gbime_featues_view_item_icon_height) * config.getIconScale());
		int padding = (int) res.getDimension(R.dimen.gbime_featues_view_item_padding);

		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < items.size(); i++) {
			// A new row starts at items 0, 4, 8 and so on; with no items no row is made and the
			// page stays empty.
			if (i % 4 == 0) {
				row = new LinearLayout(context);
				page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			Object item = items.get(i);
			int state = dataSource.getItemState(item);
			boolean checked = (state & ToolbarPopupView.ITEM_STATE_CHECKED) != 0;

			TextView view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setPadding(0, padding, 0, padding);
			view.setText(dataSource.getItemTitle(item));
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			view.setTextColor(theme.getColor(checked ? R.color.gbime_extfeature_shortcut_checked_color
					: R.color.gbime_extfeature_shortcut_text_color));
			view.setSelected(checked);
			view.setEnabled((state & ToolbarPopupView.ITEM_STATE_UNAVAILABLE) == 0);

			Drawable icon = dataSource.getItemIcon(item);
			if ((state & ToolbarPopupView.ITEM_STATE_NEW_FUNC) != 0) {
				// The mark takes the icon's top right quarter.
				LayerDrawable marked = new LayerDrawable(new Drawable[] { icon,
						theme.getDrawable(R.drawable.gbime_new_func_mark) });
				// Worked example: with a 48 px icon the mark is inset 36 px from the left and from
				// the bottom, so it is drawn 12 by 12 px in the top right corner.
				marked.setLayerInset(1, iconSize * 3 / 4, 0, 0, iconSize * 3 / 4);
				icon = marked;
			}
			// setCompoundDrawables draws a drawable at its own bounds, so the size must be set
			// first; on a LayerDrawable the bounds also reach both layers.
			icon.setBounds(0, 0, iconSize, iconSize);
			view.setCompoundDrawables(null, icon, null, null);

			view.setTag(item);
			view.setOnClickListener(this);
			// A zero width with weight 1 gives each cell an equal quarter of the row.
			row.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}
		// Empty cells keep the items of a short last row a quarter wide.
		for (int i = items.size() % 4; i > 0 && i < 4; i++) {
			// Worked example: 6 items leave 6 % 4 = 2, so i runs over 2 and 3 and two blank cells
			// fill the row; a multiple of four adds none.
			row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1f));
		}
		return page;
	}

	@Override
	public void onClick(View v) {
		dataSource.onItemClick(v.getTag());
	}
}
