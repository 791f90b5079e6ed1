package com.oblaren.inputmethod.inputmode;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

import com.oblaren.inputmethod.candidate.CandidateDataSource;
import com.oblaren.inputmethod.candidate.OnItemListener;
import com.oblaren.inputmethod.candidate.ToolbarPopupView;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.common.CategoryManageActivity;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.syjymbzwinputmethod.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The input-mode popup: categories as tabs, each with its modes in pages and, last, the "add"
 * item that opens the category manager. A mode unchecked there ("inputmode_displayed_" + name)
 * is left out of the popup.
 */
public class InputModeDataSource extends CandidateDataSource {
	public static final String ITEM_ADD = "add";

	private final ArrayList categories;
	private final String[] names;
	private final String[] titles;
	private final int[] categoryOf;
	private int currentCategory;
	private List selected = new ArrayList();

	public InputModeDataSource(Context context, ToolbarView toolbarView) {
		super(context, toolbarView);
		Resources res = context.getResources();
		categories = new ArrayList(Arrays.asList(res.getStringArray(R.array.gbime_inputmode_categories)));
		names = res.getStringArray(R.array.gbime_inputmode_names);
		titles = res.getStringArray(R.array.gbime_inputmode_titles);
		categoryOf = res.getIntArray(R.array.gbime_inputmode_category_of);
	}

	/**
	 * A current category the popup does not know becomes the one last chosen here.
	 */
	@Override
	public void refresh() {
		FontScaleConfig config = FontScaleConfig.getInstance(mContext);
		if (!categories.contains(config.getCurrentCategory())) {
			config.setCurrentCategory((String) categories.get(currentCategory));
		}
	}

	@Override
	public ArrayList getCategories() {
		return categories;
	}

	public final void setCurrentCategory(int position) {
		currentCategory = position;
		FontScaleConfig.getInstance(mContext).setCurrentCategory((String) categories.get(position));
	}

	/**
	 * The displayed modes of the current category and the add item.
	 */
	public final void prepareItems() {
		selected = getItems(currentCategory, false);
	}

	private List getItems(int category, boolean all) {
		List items = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			if (categoryOf[i] == category && (all || isDisplayed(names[i]))) {
				items.add(names[i]);
			}
		}
		items.add(ITEM_ADD);
		return items;
	}

	/**
	 * The prepared items when the category is the current one or unknown.
	 */
	@Override
	public Object getCategoryItems(String category) {
		int position = categories.indexOf(category);
		return position < 0 || position == currentCategory ? selected : getItems(position, false);
	}

	/**
	 * As many items a page as fit the popup below its category tabs.
	 */
	public final List paginate(List items) {
		return split(items, FontScaleConfig.getInstance(mContext).getHandwriteLayout().getPopupItemCount(true));
	}

	/**
	 * For the category manager: every mode of the category and the add item.
	 */
	@Override
	public Object selectCategory(String category) {
		selected = getItems(categories.indexOf(category), true);
		return selected;
	}

	@Override
	public String getTitle(int position) {
		return getItemTitle(selected.get(position));
	}

	@Override
	public boolean isDisplayed(int position) {
		return isDisplayed((String) selected.get(position));
	}

	private boolean isDisplayed(String name) {
		return PreferenceHelper.getBoolean(mContext, "inputmode_displayed_" + name, true);
	}

	@Override
	public Object getItem(int position) {
		return selected.get(position);
	}

	/**
	 * The checkbox's tag is the mode it shows.
	 */
	@Override
	public void onItemChecked(CompoundButton buttonView, boolean isChecked, String category) {
		PreferenceHelper.putBoolean(mContext, "inputmode_displayed_" + buttonView.getTag(), isChecked);
	}

	@Override
	public String getItemTitle(Object item) {
		int index = Arrays.asList(names).indexOf(item);
		return index < 0 ? mContext.getString(R.string.gbime_inputmode_add) : titles[index];
	}

	@Override
	public Drawable getItemIcon(Object item) {
		int index = Arrays.asList(names).indexOf(item);
		int id = R.drawable.gbime_inputmode_add;
		if (index >= 0) {
			TypedArray icons = mContext.getResources().obtainTypedArray(R.array.gbime_inputmode_icons);
			id = icons.getResourceId(index, 0);
			icons.recycle();
		}
		return ThemeManager2.getInstance(mContext).getDrawable(id);
	}

	/**
	 * The current mode is checked; the add item looks new until it is first used
	 * ("new_func_add_inputmode").
	 */
	@Override
	public int getItemState(Object item) {
		int state = ToolbarPopupView.ITEM_STATE_AVAILABLE;
		if (item.equals(FontScaleConfig.getInstance(mContext).getInputModeName())) {
			state |= ToolbarPopupView.ITEM_STATE_CHECKED;
		}
		if (ITEM_ADD.equals(item) && PreferenceHelper.getBoolean(mContext, "new_func_add_inputmode", true)) {
			state |= ToolbarPopupView.ITEM_STATE_NEW_FUNC;
		}
		return state;
	}

	@Override
	public void onItemClick(Object item) {
		if (toolbarView != null) {
			toolbarView.dismissPopupWindow();
		}
		if (ITEM_ADD.equals(item)) {
			PreferenceHelper.putBoolean(mContext, "new_func_add_inputmode", false);
			Intent intent = new Intent(mContext, CategoryManageActivity.class);
			intent.putExtra(CategoryManageActivity.EXTRA_CATEGORY, currentCategory);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} else {
			OnItemListener listener = toolbarView != null ? toolbarView.getOnItemListener() : null;
			if (listener != null) {
				listener.onInputModeSelected((String) item);
			}
		}
	}
}
