/*
 * Supplies the cells of the layout grid. The count and items are read from the
 * KeyboardLayoutManager singleton on each call. getView reuses cells through a LayoutItemHolder
 * kept in the view tag. Position 0 shows a bundled drawable, and other positions show a bitmap
 * loaded from the layout's package path. Each cell's apply label carries its layout name in its
 * tag; tapping it makes that layout current and closes the grid screen.
 */
package com.oblaren.inputmethod.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaren.inputmethod.keyboard.KeyboardLayoutManager;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.syjymbzwinputmethod.R;

public final class LayoutGridAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context = null;
    private KeyboardLayoutManager layoutManager;

	public LayoutGridAdapter(Context c) {
		super();
		layoutManager = KeyboardLayoutManager.getInstance(context);
		context = c;
	}

	@Override
	public int getCount() {
		// Asked on every call, so the grid follows the manager's current list size.
		return KeyboardLayoutManager.getInstance(context).getLayouts().size();
		
	}

	@Override
	public Object getItem(int position) {
		return KeyboardLayoutManager.getInstance(context).getLayout(position); // 返回对应位置的布局信息
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutItemHolder holder = null;
		View cellView = convertView;
		// A new cell is inflated only when there is no recycled view to reuse; a recycled cell
		// already has its holder in its tag.
		if (convertView == null) {
			holder = new LayoutItemHolder();
			cellView = LayoutInflater.from(context).inflate(R.layout.layout_manage_item, null);//从上下文当中弄出开始设置的布局
			holder.previewView = (LGImageView)cellView.findViewById(R.id.layout_preview_imageView);
			holder.nameView = (TextView)cellView.findViewById(R.id.layout_name_textView);
			holder.useTitleView = (TextView)cellView.findViewById(R.id.layout_use_title_textView);
			cellView.setTag(holder);//与getTag共同实现的，标记holder
		}
		else {
			holder = (LayoutItemHolder)convertView.getTag();
		}
		
		LayoutInfo layout = KeyboardLayoutManager.getInstance(context).getLayout(position);	//传递Info对象	
		if (layout != null) {
			// The first entry is treated as the default layout, matching the IsDefault flag that
			// LayoutManagerActivity sets for position 0.
			if (position == 0) {
				holder.previewView.setImageResource(R.drawable.gbime_layout_prev_default1);
			}
			else {
                Bitmap bitmap = layoutManager.loadPreview(layout.layoutName, layout.packagePath);
                holder.previewView.setImageBitmap(bitmap);
			}
			
			holder.nameView.setText(layout.displayName);
			holder.layoutName =layout.layoutName;
			// The used/apply state is set again on every bind, because a recycled cell still shows
			// the state of the layout it held before.
			if (layoutManager.getCurrentLayout().equals(holder.layoutName)) {
				holder.useTitleView.setEnabled(false);
				holder.useTitleView.setText(R.string.layout_manage_used);
				holder.useTitleView.setTextColor(context.getResources().getColor(R.color.thememgr_local_theme_used_text_color));
			} else {
				holder.useTitleView.setEnabled(true);
				holder.useTitleView.setText(R.string.layout_manage_apply);
				holder.useTitleView.setTextColor(context.getResources().getColor(R.color.layout_manage_use_text_color));
			}
			holder.useTitleView.setOnClickListener(this);
			// onClick reads this tag to learn which layout the tapped label belongs to.
			holder.useTitleView.setTag(holder.layoutName);
		}
		return cellView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_use_title_textView:
			v.setEnabled(false);
			((TextView) v).setText(R.string.thememgr_local_theme_used);
			((TextView) v).setTextColor(context.getResources().getColor(R.color.thememgr_local_theme_used_text_color));
			// The tag is the layout name stored in getView; it is saved to both
			// KeyboardLayoutManager and FontScaleConfig before commit.
			layoutManager.setCurrentLayout((String)v.getTag());
			FontScaleConfig.getInstance(context).setLayoutName((String)v.getTag());
			FontScaleConfig.getInstance(context).commit();
			// Other cells are not rebound, since the whole grid screen is closed right after the
			// change.
			LayoutManagerActivity.current.finish();
			break;

		default:
			break;
		}
	}
}
