package com.oblaren.inputmethod.candidate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a toolbar popup, split into pages; an item's look comes from its title, icon and
 * ToolbarPopupView.ITEM_STATE_* bits. A source with categories also serves the category manager:
 * selectCategory picks a category's list, which getTitle, isDisplayed and getItem then index.
 */
public abstract class CandidateDataSource {
	protected final Context mContext;
	protected final ToolbarView toolbarView;

	/**
	 * The pages last built, each a List of items.
	 */
	protected List pages = new ArrayList();

	protected CandidateDataSource(Context context, ToolbarView toolbarView) {
		this.mContext = context;
		this.toolbarView = toolbarView;
	}

	/**
	 * Reads again the states that may have changed since the popup was last shown.
	 */
	public abstract void refresh();

	public ArrayList getCategories() {
		return new ArrayList();
	}

	public Object getCategoryItems(String category) {
		return new ArrayList();
	}

	public Object selectCategory(String category) {
		return new ArrayList();
	}

	public String getTitle(int position) {
		return null;
	}

	public boolean isDisplayed(int position) {
		return false;
	}

	public Object getItem(int position) {
		return null;
	}

	public void onItemChecked(CompoundButton buttonView, boolean isChecked, String category) {
	}

	public final List getPage(int index) {
		return (List) pages.get(index);
	}

	/**
	 * Splits items into pages of perPage items, for example 10 items by 8 give pages of 8 and 2.
	 * A page holds at least one item.
	 */
	protected final List split(List items, int perPage) {
		List result = new ArrayList();
		perPage = Math.max(1, perPage);
		for (int i = 0; i < items.size(); i += perPage) {
			result.add(new ArrayList(items.subList(i, Math.min(items.size(), i + perPage))));
		}
		pages = result;
		return result;
	}

	public abstract String getItemTitle(Object item);

	public abstract Drawable getItemIcon(Object item);

	public abstract int getItemState(Object item);

	/**
	 * A tapped item closes the popup, then does its job.
	 */
	public abstract void onItemClick(Object item);
}
