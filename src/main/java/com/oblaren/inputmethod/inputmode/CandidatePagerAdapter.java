/*
 * Serves a pager's pages from one of two sources. Once a CategoryPagerAdapter is set, it takes
 * over both the count and page creation; otherwise pages come from the InputModePageInfo. Either
 * way a page is a view added to the container, so removal and the identity check are shared.
 */
package com.oblaren.inputmethod.inputmode;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.oblaren.inputmethod.common.CategoryPagerAdapter;

/**
 * Pages of a popup (from its InputModePageInfo) or, once a category adapter is set, the category
 * manager's pages. The context is not kept.
 */
public class CandidatePagerAdapter extends PagerAdapter {
	private InputModePageInfo pageInfo;
	private CategoryPagerAdapter categoryAdapter;

	public CandidatePagerAdapter(Context context) {
	}

	public final void setPageInfo(InputModePageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public final void setCategoryAdapter(CategoryPagerAdapter categoryAdapter) {
		this.categoryAdapter = categoryAdapter;
	}

	@Override
	public int getCount() {
		if (categoryAdapter != null) {
			return categoryAdapter.getCount();
		}
		// With no page info set, the pager has zero pages.
		return pageInfo != null ? pageInfo.getCount() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (categoryAdapter != null) {
			return categoryAdapter.instantiateItem(container, position);
		}
		View page = pageInfo.createPage(position);
		container.addView(page);
		return page;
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
