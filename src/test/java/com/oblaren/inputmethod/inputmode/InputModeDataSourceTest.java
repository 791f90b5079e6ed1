/*
 * Checks that InputModeDataSource splits input modes into pages of the size the handwrite layout
 * gives for the popup. It also checks that CandidatePagerAdapter turns a page into rows of four
 * cells.
 */
package com.oblaren.inputmethod.inputmode;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.handwrite.FontScaleConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputModeDataSourceTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void pagesHoldWhatFitsThePopupFourToARow() {
		InputModeDataSource source = new InputModeDataSource(context, null);
		// With a page size of 12, for example, the 14 items made below give pages of 12 and 2.
		int perPage = FontScaleConfig.getInstance(context).getHandwriteLayout().getPopupItemCount(true);
		List items = new ArrayList();
		for (int i = 0; i < perPage + 2; i++) {
			items.add(i % 2 == 0 ? "pinyin" : "english");
		}
		List pages = source.paginate(items);
		assertEquals(2, pages.size());
		assertEquals(perPage, ((List) pages.get(0)).size());

		InputModePageInfo info = new InputModePageInfo(context);
		info.setData(pages.size(), source);
		CandidatePagerAdapter adapter = new CandidatePagerAdapter(context);
		adapter.setPageInfo(info);
		assertEquals(2, adapter.getCount());
		ViewGroup last = (ViewGroup) adapter.instantiateItem(new FrameLayout(context), 1);
		// The last page holds two modes, yet its single row has four child views.
		assertEquals(1, last.getChildCount());
		ViewGroup row = (ViewGroup) last.getChildAt(0);
		assertEquals(4, row.getChildCount());
		// The first cell shows a display title rather than the mode name passed in.
		assertEquals("拼音", ((TextView) row.getChildAt(0)).getText().toString());
	}
}
