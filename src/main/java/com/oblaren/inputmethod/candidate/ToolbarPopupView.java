/*
 * Shows a paged popup panel of items taken from a CandidateDataSource, with an optional row of
 * category tabs above the pages and a row of page dots below them. onFinishInflate must run first:
 * it looks up the pager, the tab row and the dot row, and creates the pager adapter that later
 * calls depend on. setDataSource stores a source and its toolbar type, rebuilds the tabs for the
 * input-mode type, and calls showCategory. showCategory refreshes the source, splits the chosen
 * category into pages, hands the page count and source to the adapter through one
 * InputModePageInfo, and rebuilds the dots. updateKeyboard and updateTheme let the owner resize
 * and recolor the panel after settings change.
 */
package com.oblaren.inputmethod.candidate;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.common.CustomViewpager;
import com.oblaren.inputmethod.extfeature.ExtFeatureDataSource;
import com.oblaren.inputmethod.inputmode.CandidatePagerAdapter;
import com.oblaren.inputmethod.inputmode.InputModeDataSource;
import com.oblaren.inputmethod.inputmode.InputModePageInfo;
import com.oblaren.inputmethod.theme.Themable;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.syjymbzwinputmethod.R;

import java.util.ArrayList;
import java.util.List;

public class ToolbarPopupView extends LinearLayout implements Themable {
	/**
	 * Each state constant is a separate bit (0x02, 0x04, 0x08, 0x10), so several states can be
	 * combined with | and tested with &.
	 */
	public static final int ITEM_STATE_AVAILABLE = 0x02;
	public static final int ITEM_STATE_UNAVAILABLE = 0x04;
	public static final int ITEM_STATE_CHECKED = 0x08;
	public static final int ITEM_STATE_NEW_FUNC = 0x10;

	private FontScaleConfig keyboardSettings;

	private CustomViewpager pager;
	private LinearLayout pageIndicator;
	private CandidatePagerAdapter pagerAdapter;
	/**
	 * Holds the tab TextViews in category order; setInputTypeLayout clears and refills it together
	 * with inputModeLayout.
	 */
	private List typeViews = new ArrayList();
	private LinearLayout inputModeLayout;
	private OnClickListener itemClickListener = new PopupItemClickListener(this);
	private View divisionLine;

	/**
	 * textSize is in pixels, read from a dimension resource; density converts the dp sizes of the
	 * page dots to pixels.
	 */
	private float textSize, bottomBarHeight, density;
	/**
	 * textColor comes from the theme through updateTheme, while checkedTextColor is a fixed
	 * resource color used for the selected tab.
	 */
	private int textColor, checkedTextColor;

	/**
	 * Created on the first showCategory call and reused after that, so the adapter always receives
	 * the same object with new data.
	 */
	private InputModePageInfo pageInfo;
	private CandidateDataSource dataSource;
	private ThemeManager2 themeManager;

	private int sourceType;

	public ToolbarPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Expects dataSource to be set and onFinishInflate to have run. An InputModeDataSource uses
	 * the category name to pick a category; an ExtFeatureDataSource ignores the name and shows all
	 * its pages; any other source leaves the pager as it is, with a page count of 0 and no dots.
	 */
	final void showCategory(String category) {
		int countOfPage = 0;
		if (pageInfo == null) {
			pageInfo = new InputModePageInfo(getContext());
		}
		dataSource.refresh();
		if (dataSource instanceof InputModeDataSource) {
			ArrayList categories = dataSource.getCategories();

			// indexOf gives -1 for an unknown name, so the source keeps its current category and
			// no tab matches in the coloring loop below.
			int position = categories.indexOf(category);
			if (position >= 0) {
				((InputModeDataSource) dataSource).setCurrentCategory(position);
			}

			((InputModeDataSource) dataSource).prepareItems();
			List input = (List) dataSource.getCategoryItems(category);
			// The number of pages returned here sets both the adapter's page count and the number
			// of indicator dots.
			List data = ((InputModeDataSource) dataSource).paginate(input);
			countOfPage = data.size();

			// category labels sit at even child positions, dividers in between
			for (int i = 0; i < inputModeLayout.getChildCount(); i = i + 2) {
				TextView view = (TextView) inputModeLayout.getChildAt(i);
				// Tab k sits at child 2k, so i / 2 recovers the category index: with three
				// categories the children are tab, divider, tab, divider, tab, and i = 0, 2, 4
				// maps to 0, 1, 2.
				if (position == i / 2) {
					view.setTextColor(checkedTextColor);
				} else {
					view.setTextColor(textColor);
				}
			}

			pageInfo.setData(countOfPage, dataSource);
			pagerAdapter.setPageInfo(pageInfo);
			// Drops the page views built for the previous data before the adapter is attached
			// again with the new page info.
			pager.removeAllViews();
			pager.setAdapter(pagerAdapter);
		} else if (dataSource instanceof ExtFeatureDataSource) {
			List data = ((ExtFeatureDataSource) dataSource).getPages();
			countOfPage = data.size();

			pageInfo.setData(data.size(), dataSource);
			pagerAdapter.setPageInfo(pageInfo);
			pager.removeAllViews();
			pager.setAdapter(pagerAdapter);
		}

		pageIndicator.removeAllViews();

		// A single page gets no dots. Otherwise one dot is added per page, and only the first one
		// is enabled to match the first page shown.
		if (countOfPage > 1) {
			for (int i = 0; i < countOfPage; i++) {
				ImageView pageIndexBtn = new ImageView(getContext());
				if (i == 0) {
					pageIndexBtn.setEnabled(true);
				} else {
					pageIndexBtn.setEnabled(false);
				}

				// With a density of 2, each dot is 14×4 px, with 4 px margins on the sides and 8
				// px above and below.
				int margin = (int) (2 * density);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (7 * density), (int) (2 * density));
				params.setMargins(margin, margin * 2, margin, margin * 2);
				pageIndexBtn.setLayoutParams(params);
				pageIndexBtn.setBackgroundResource(R.drawable.gbime_page_indicator_bg);
				pageIndicator.addView(pageIndexBtn);
			}
		}
	}

	public CandidateDataSource getDataSource() {
		return dataSource;
	}

	public float getZoomScale() {
		return FontScaleConfig.getInstance(getContext()).getZoomScale();
	}

	@Override
	protected void onFinishInflate() {
		// Every other method uses the views and the adapter found here, and updateTheme runs last
		// so that textColor is set before any tabs are built.
		super.onFinishInflate();
		themeManager = ThemeManager2.getInstance(getContext());
		keyboardSettings = FontScaleConfig.getInstance(getContext());
		pager = (CustomViewpager) findViewById(R.id.viewPager);
		pageIndicator = (LinearLayout) findViewById(R.id.page_indicator);
		inputModeLayout = (LinearLayout) findViewById(R.id.inputmode_type_layout);
		divisionLine = findViewById(R.id.inputmode_division_line);

		pagerAdapter = new CandidatePagerAdapter(getContext());
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new PopupPageChangeListener(this));

		bottomBarHeight = getContext().getResources().getDimension(R.dimen.emoji_type_bottombar_height);
		textSize = getContext().getResources().getDimension(R.dimen.inputmode_category_textsize);

		density = getResources().getDisplayMetrics().density;
		checkedTextColor = getResources().getColor(R.color.gbime_extfeature_shortcut_checked_color);

		updateTheme();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * ToolbarView.TYPE_INPUTMODE shows the category tabs and opens the stored current category.
	 * TYPE_SETTINGS hides them and opens "settings". Any other type stores the source but changes
	 * nothing on screen.
	 */
	public void setDataSource(CandidateDataSource dataSource, int type) {
		this.dataSource = dataSource;
		this.sourceType = type;
		this.dataSource.refresh();

		if (sourceType == ToolbarView.TYPE_INPUTMODE) {
			inputModeLayout.setVisibility(View.VISIBLE);
			divisionLine.setVisibility(View.VISIBLE);
			// The tabs are rebuilt before showCategory because showCategory colors the children of
			// inputModeLayout by their position.
			setInputTypeLayout();
			showCategory(keyboardSettings.getCurrentCategory());
		} else if (sourceType == ToolbarView.TYPE_SETTINGS) {
			inputModeLayout.setVisibility(View.GONE);
			divisionLine.setVisibility(View.GONE);
			showCategory("settings");
		}
	}

	/**
	 * Enables only the dot at index and disables the rest; an index outside the range disables
	 * every dot.
	 */
	public void setIndicatorState(int index) {
		for (int i = 0; i < pageIndicator.getChildCount(); i++) {
			View v = pageIndicator.getChildAt(i);
			if (index == i) {
				v.setEnabled(true);
			} else {
				v.setEnabled(false);
			}
		}
	}

	/**
	 * Each category becomes an equal-width tab whose tag is its index and which shares
	 * itemClickListener; a 1 px divider goes between tabs but not after the last one. Text size is
	 * textSize × text scale in pixels, for example 30 px × 1.2 = 36 px. Does nothing while
	 * dataSource is null.
	 */
	public void setInputTypeLayout() {
		if (dataSource != null) {
			List types = dataSource.getCategories();
			typeViews.clear();
			inputModeLayout.removeAllViews();

			final float textScale = FontScaleConfig.getInstance(getContext()).getTextScale();
			for (int i = 0; i < types.size(); i++) {
				LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
				typeParams.weight = 1f;
				TextView typeItem = new TextView(getContext());
				typeItem.setGravity(Gravity.CENTER);
				typeItem.setText((CharSequence) types.get(i));
				typeItem.setTextColor(textColor);
				typeItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * textScale);
				typeItem.setTag(Integer.valueOf(i));
				typeItem.setOnClickListener(itemClickListener);
				typeItem.setLayoutParams(typeParams);

				typeViews.add(typeItem);
				inputModeLayout.addView(typeItem);

				if (i != types.size() - 1) {
					View v = new View(getContext());
					LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT);
					// The divider color is a fixed literal and is not taken from the theme.
					v.setBackgroundColor(Color.parseColor("#afb6bb"));
					v.setLayoutParams(dividerParams);
					inputModeLayout.addView(v);
				}
			}
		}
	}

	public void setToolbarView(ToolbarView toolbarView) {
		if (toolbarView != null) {
			OnItemListener itemListener = toolbarView.getOnItemListener();
		}
	}

	/**
	 * Sets the tab row height to the bar height truncated to an int and then scaled, for example
	 * 40.6 → 40 × 1.5 = 60 px. The cast assumes the row sits in a RelativeLayout. Input-mode
	 * sources then redraw the stored current category.
	 */
	public void updateKeyboard() {
		float zoomScale = getZoomScale();
		bottomBarHeight = getContext().getResources().getDimension(R.dimen.emoji_type_bottombar_height);
		int categoryHeight = (int)(((int)bottomBarHeight) * zoomScale);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputModeLayout.getLayoutParams();
		if (params != null) {
			params.height = categoryHeight;
			inputModeLayout.setLayoutParams(params);
			updateTheme();
		}
		if (dataSource != null) {
			dataSource.refresh();
			if (dataSource instanceof InputModeDataSource) {
				String currentCategory = keyboardSettings.getCurrentCategory();
				showCategory(currentCategory);
			}
		}
	}

	public void updateKeyboard(int keyboardId, int themeId) {
	}

	@Override
	public void updateTheme() {
		// Only the color value is reloaded here; existing tabs keep their old color until
		// showCategory recolors them or setInputTypeLayout rebuilds them.
		textColor = themeManager.getColor(R.color.gbime_extfeature_shortcut_text_color);
	}
}
