/*
 * Adapts the local dictionary grid: there is one row per name in the activity's nameList, and each
 * row's data comes from its list map. Recycled rows keep a ListHolder as their tag. Each bind
 * first disables and hides the button, checkbox and progress bar, then shows either download
 * progress with a cancel button (state 3) or the in-use checkbox. Clicks and checks go to the
 * activity, which finds the entity from the tag suffixes.
 */
package com.oblaren.inputmethod.mdb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.oblaren.syjymbzwinputmethod.R;

class MyListAdapter extends BaseAdapter {
	final MDB_info_Activity activity;
	public MyListAdapter(MDB_info_Activity activity, Context context)
	{
		super();
		this.activity = activity;
		
	}

	@Override
	public int getCount() {
		// The row count follows nameList, so the activity must call notifyDataSetChanged after
		// changing it.
		return activity.nameList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself. Rows look up their data by the name stored at that
		// position.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListHolder tempHolder = null;
		if (convertView == null)
		{
			tempHolder = new ListHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.gbime_mdb_local_item, null);
			tempHolder.progressBar = ((ProgressBar)convertView.findViewById(R.id.mdb_locale_update_progressbar));
			tempHolder.textView = ((ProgressTextView)convertView.findViewById(R.id.mdb_local_name));
			tempHolder.checkBox = ((CheckBox)convertView.findViewById(R.id.mdb_local_checkbox));
			tempHolder.button = ((Button)convertView.findViewById(R.id.mdb_local_item_button));
			
			// Listeners are attached once, when the row is inflated. Recycled rows keep them.
			tempHolder.button.setOnClickListener(activity);
			tempHolder.checkBox.setOnCheckedChangeListener(activity);
			tempHolder.textView.setUnfinishedTextColor(activity.itemTitleNormalColor);
			tempHolder.textView.setFinishedTextColor(activity.itemFinishedtextColor);
			tempHolder.textView.setMarginLeft(activity.titleLeftMargin);
			// The right margin is three times the left margin.
			tempHolder.textView.setMarginRight(activity.titleLeftMargin * 3);
			tempHolder.textView.setTextSize(activity.titleTextSize);
			convertView.setTag(tempHolder);
		}else
		{
			tempHolder = (ListHolder)convertView.getTag();
		}
		String cacheKey = (String)activity.nameList.get(position);
		if (cacheKey != null)
		{
			MdbEntity localMdbEntity = (MdbEntity)activity.list.get(cacheKey);
			if (localMdbEntity != null)
			{
				tempHolder.name = cacheKey;
				// Resets the recycled row so that state left over from another dictionary does not
				// show.
				tempHolder.button.setEnabled(false);
				tempHolder.checkBox.setEnabled(false);
				tempHolder.button.setVisibility(View.INVISIBLE);
				tempHolder.checkBox.setVisibility(View.INVISIBLE);
				tempHolder.progressBar.setVisibility(View.INVISIBLE);
				// These suffixes must match the activity's constants, because onClick and
				// onCheckedChanged strip them.
				tempHolder.button.setTag(cacheKey + "button");
				tempHolder.checkBox.setTag(cacheKey + "checkBox");
				tempHolder.textView.setTag(cacheKey + "title");
				tempHolder.progressBar.setTag(cacheKey + "progress");
				tempHolder.textView.setText(localMdbEntity.getDisplayName());
				tempHolder.textView.setProgress(0.0F);
				if (localMdbEntity.getInstallState() == 3)
				{
					tempHolder.progressBar.setVisibility(View.VISIBLE);
					tempHolder.button.setVisibility(View.VISIBLE);
					tempHolder.button.setEnabled(true);
					tempHolder.progressBar.setProgress(localMdbEntity.getProgress());
					tempHolder.textView.setProgress(localMdbEntity.getProgress());
				}else
				{
					tempHolder.checkBox.setEnabled(true);
					tempHolder.checkBox.setVisibility(View.VISIBLE);
					// Tags are set before this call, so the onCheckedChanged it triggers sees this
					// row's name and does nothing because the values are equal.
					tempHolder.checkBox.setChecked(localMdbEntity.isUsing());
				}
			}
		}
		return convertView;
	}
}
