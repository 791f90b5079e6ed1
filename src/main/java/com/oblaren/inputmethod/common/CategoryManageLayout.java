/*
 * Hosts a row of category title tabs above a ViewPager of category pages, with a cursor image
 * sized to one tab's width. After inflation it binds the pager to a CandidatePagerAdapter and a
 * page-change listener. setDataSource then installs a CategoryPagerAdapter into it, and
 * setCategoryLayout rebuilds the tab row from the data source's categories. setCurrentViewPager
 * moves the page and recolors the tabs through highlightTab, keeping the two in step. The Context
 * must be an Activity, because the cursor width comes from its window's display width.
 */
package com.oblaren.inputmethod.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.candidate.CandidateDataSource;
import com.oblaren.inputmethod.inputmode.CandidatePagerAdapter;
import com.oblaren.syjymbzwinputmethod.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryManageLayout extends LinearLayout {
    /**
     * 顶部的提示图标
     */
    ImageView cursorView;
    /**
     * 切换的部件
     */
    private ViewPager viewPager;

    private LinearLayout categoryLayout;

    Drawable divider;

    CandidateDataSource dataSource;
    private List categoryViews = new ArrayList();
    private CandidatePagerAdapter pagerAdapter;
    private CategoryPagerAdapter categoryAdapter;

    /**
     * One tab's width in pixels, equal to the display width divided by the number of categories.
     * Example: 1080 / 4 = 270.
     */
    int itemWidth;
    private int categoryCount = 0;
    private Context mContext;

    public CategoryManageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // Child lookups happen here because the child views only exist once inflation has
        // finished.
        super.onFinishInflate();

        cursorView = (ImageView) findViewById(R.id.gbime_inputmode_manage_cursor);
        viewPager = (ViewPager) findViewById(R.id.gbime_inputmode_manage_viewPager);
        categoryLayout = (LinearLayout) findViewById(R.id.gbime_inputmode_category_layout);

        divider = mContext.getResources().getDrawable(
                R.drawable.mdb_local_list_divider);

        pagerAdapter = new CandidatePagerAdapter(mContext);
        viewPager.setAdapter(pagerAdapter);
        // The page-change listener is given this layout, so page swipes can reach highlightTab and
        // the cursor.
        viewPager.setOnPageChangeListener(new CategoryPageChangeListener(this));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * 重置标题
     * 
     */
    public void setCategoryLayout() {
        if (dataSource != null) {
            ArrayList categories = dataSource.getCategories();

            // Both the view list and the layout's children are cleared, so repeated calls do not
            // duplicate tabs.
            categoryViews.clear();
            categoryLayout.removeAllViews();

            // 动态生成的标题按钮
            for (int i = 0; i < categories.size(); i++) {
                 // A width of 0 with weight 1 makes every tab take an equal share of the row.
                 LayoutParams tvParams = new LayoutParams(
                 0, LayoutParams.FILL_PARENT);
                 tvParams.weight = 1;
                 
                TextView categoryTextView = new TextView(mContext);
                categoryTextView.setGravity(Gravity.CENTER);
                categoryTextView.setText((CharSequence) categories.get(i));
                categoryTextView.setTextColor(Color.BLACK);
                categoryTextView.setTextSize(18);
                // The tab index is stored as the tag so the shared click listener can tell which
                // tab was tapped.
                categoryTextView.setTag(i);
                // 设置初始标题的颜色
                if (i == 0)
                    categoryTextView.setTextColor(Color.rgb(77, 194, 248));
                categoryTextView.setOnClickListener(tabClickListener);
                categoryTextView.setLayoutParams(tvParams);
                categoryViews.add(categoryTextView);
                
                categoryLayout.addView(categoryTextView);
                
                // 在标题间生成线条
                if (i < (categories.size() - 1)) {
                    ImageView separator = new ImageView(mContext);
                    LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                    separator.setLayoutParams(params);
                    separator.setBackgroundColor(Color.parseColor("#bec5c8"));
                    
                    categoryLayout.addView(separator);
                }
            }
        }

        // Without a data source, both the tabs and the cursor width are left untouched.
        if (dataSource == null)
            return;

        // 初始化cursor宽度
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cursorView
                .getLayoutParams();
        categoryCount = dataSource.getCategories().size();
        // The cast requires mContext to be an Activity.
        itemWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getWidth()
                / categoryCount;
        layoutParams.width = itemWidth;
        cursorView.setLayoutParams(layoutParams);

    }

    /**
     * 标题栏点击事件
     */
    private OnClickListener tabClickListener = new CategoryTabClickListener(this);

    /**
     * 改变标题颜色
     * 
     * @param current
     *            当前选中的页数
     */
    final void highlightTab(int current) {
        // The loop steps by 2 to visit only tab views. i/2 maps a child index back to a tab index,
        // so child 4 is tab 2.
        for (int i = 0; i < categoryLayout.getChildCount(); i = i + 2) {
            View view = categoryLayout.getChildAt(i);
            
            if (i/2 == current) {
                ((TextView) view).setTextColor(Color.rgb(77, 194, 248));
            } else {
                ((TextView) view).setTextColor(Color.rgb(28, 28, 28));
            }
        }
    }

    /**
     * 设置当前选中的ViewPager的页面
     */
    public void setCurrentViewPager(int current) {
        // Passing true makes the pager scroll smoothly. The tab colors are updated immediately
        // rather than when the page settles.
        viewPager.setCurrentItem(current, true);
        highlightTab(current);
    }

    public void setDataSource(CandidateDataSource dataSource) {
        this.dataSource = dataSource;
        setItems();

    }

    public void setItems() {
        // The CategoryPagerAdapter is built only on the first call, so it keeps the data source
        // that was current at that time.
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryPagerAdapter(this, dataSource);
        }
        pagerAdapter.setCategoryAdapter(categoryAdapter);
        // Clearing the pager's views and setting the adapter again makes the pager rebuild its
        // pages from the updated adapter.
        viewPager.removeAllViews();
        viewPager.setAdapter(pagerAdapter);
        
    }
}
