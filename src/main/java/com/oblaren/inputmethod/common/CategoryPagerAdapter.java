/*
 * Builds the category manager's pages on demand. For each position it binds a new
 * CategoryManageAdapter to that category's name from the data source, wraps it in a ListView with
 * the layout's divider, and adds that list to the pager. The list view itself is the key object
 * the pager matches against and later removes.
 */
package com.oblaren.inputmethod.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oblaren.inputmethod.candidate.CandidateDataSource;

/**
 * One page per category: the list of its items, each with its displayed checkbox.
 */
public final class CategoryPagerAdapter extends PagerAdapter {
	private final CategoryManageLayout layout;
	private final CandidateDataSource dataSource;

	public CategoryPagerAdapter(CategoryManageLayout layout, CandidateDataSource dataSource) {
		this.layout = layout;
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		// The page count follows the data source's category list, so page order and category order
		// are the same.
		return dataSource.getCategories().size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CategoryManageAdapter adapter = new CategoryManageAdapter(container.getContext());
		adapter.setDataSource(dataSource);
		adapter.setCategory((String) dataSource.getCategories().get(position));

		ListView list = new ListView(container.getContext());
		list.setDivider(layout.divider);
		list.setAdapter(adapter);
		container.addView(list);
		return list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
