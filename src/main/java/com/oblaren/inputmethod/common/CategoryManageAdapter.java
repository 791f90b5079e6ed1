/*
 * Lists the entries of one category from a CandidateDataSource as rows holding a checkbox, a title
 * and an operation icon, and reports checkbox changes back to the data source together with the
 * current category. setDataSource and setCategory have to be called before the list asks for rows.
 * getCount stays 0 unless the data source is an InputModeDataSource. Rows are recycled through a
 * CategoryItemHolder stored as the view's tag.
 */
package com.oblaren.inputmethod.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaren.inputmethod.candidate.CandidateDataSource;
import com.oblaren.inputmethod.inputmode.InputModeDataSource;
import com.oblaren.syjymbzwinputmethod.R;

import java.util.List;

public final class CategoryManageAdapter extends BaseAdapter implements
        CompoundButton.OnCheckedChangeListener {
    private CandidateDataSource dataSource;
    private String category;

    private Context context;

    public final void setDataSource(CandidateDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public CategoryManageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        int count = 0;
        if (dataSource != null && dataSource instanceof InputModeDataSource) { 
            // The count is one less than the size of the list that selectCategory returns.
            // Example: 6 entries give 5 rows.
            int size = ((List) dataSource.selectCategory(category)).size();
            count = size - 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself rather than a data item. The real item travels in the
        // checkbox tag instead.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final CategoryItemHolder holder;

        // A new row is inflated only when there is no view to recycle. Its child lookups are
        // cached in the holder so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new CategoryItemHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.gbime_category_manage_item,
                    null);

            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.category_item_isused_cb);
            holder.title = (TextView) convertView
                    .findViewById(R.id.category_item_title_tv);
            holder.operation = (ImageView) convertView
                    .findViewById(R.id.category_item_operation_iv);
            holder.operation.setOnClickListener(null);
            // 将该实例注册到View中，一并用于缓存
            convertView.setTag(holder);
        } else {
            holder = (CategoryItemHolder) convertView.getTag();
        }

        // 获取当前的状态
        dataSource.selectCategory(category);
        String title = dataSource.getTitle(position);
        boolean isDisplay = dataSource.isDisplayed(position);
        final Object item = dataSource.getItem(position);

        // 去除多余的listener
        holder.checkBox.setOnCheckedChangeListener(null);
        // The item stored here lets onItemChecked tell which entry the toggled checkbox belongs
        // to.
        holder.checkBox.setTag(item);
        holder.title.setText(title);

        // Both branches leave the checkbox enabled, so only the checked state follows isDisplayed.
        if (isDisplay) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(true);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(true);
        }

        // The listener is reattached only after the state is set, so only user toggles reach
        // onCheckedChanged.
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.operation
                .setImageResource(R.drawable.thememgr_online_theme_detail_download_left);
        return convertView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Changes are dropped while no data source is set.
        if (dataSource != null) {
            dataSource.onItemChecked(buttonView, isChecked, category);
        }
    }

}
