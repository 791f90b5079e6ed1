/*
 * Draws the online catalogue rows from the activity's mShowElements. Each bind resets the recycled
 * row and then styles it. An expanded category gets the open arrow turned 45 degrees, and a closed
 * category gets the normal arrow. A leaf gets a state button whose label and progress come from
 * MdbManager.getState, and that state is written back into the entity for onClick and showMessage
 * to use. Indentation grows with the element's level.
 */
package com.oblaren.inputmethod.mdb;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.syjymbzwinputmethod.R;

class TreeAdapter extends BaseAdapter {
	private int leftMargin;
	final MDB_info_Activity activity;
	private Drawable itemNormalDrawable;
	private Drawable itemOpenDrawable;
	private int itemButtonWidth;
	
	/** 分类标题的大小 */
	private float itemTextsize;
	private int itemFinishedtextColor;
	
	private int itemTitleNormalColor;

	private int itemTitleOpenColor;
	public TreeAdapter(MDB_info_Activity activity)
	{
		super();
		this.activity = activity;
		// 16.0F is passed as the fallback for the margin lookup.
		leftMargin = (int)DebugLog.getDimensionByName(activity, "mdb_item_textview_leftmargin", 16.0F);
	    itemNormalDrawable = DebugLog.getDrawableByName(activity, "mdb_online_itemstate_normal");
	    itemOpenDrawable = DebugLog.getDrawableByName(activity, "mdb_online_itemstate_open");
	    itemButtonWidth = ((int)DebugLog.getDimensionByName(activity, "mdb_online_item_button_width", 0.0F));
	    itemTextsize = DebugLog.getDimensionByName(activity, "mdb_online_item_textview_textsize", 0.0F);
	    itemFinishedtextColor = DebugLog.getColorByName(activity, "mdb_layout_color");
	    itemTitleNormalColor = DebugLog.getColorByName(activity, "mdb_item_text_normal_color");
	    itemTitleOpenColor = DebugLog.getColorByName(activity, "mdb_item_text_pressed_color");
	}

	@Override
	public int getCount()
	{
		// Both adapter instances count the same shared list.
		return activity.mShowElements.size();
	}

	@Override
	public Object getItem(int position)
	{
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
		MDBHolder tempHolder = null;
		if (convertView == null)
		{
			tempHolder = new MDBHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.gbime_mdb_online_item, null);
			tempHolder.itemTitle = ((ProgressTextView)convertView.findViewById(R.id.mdb_online_item_title));
			tempHolder.itemImageState = ((ImageView)convertView.findViewById(R.id.mdb_online_item_imagestate));
			tempHolder.button = ((Button)convertView.findViewById(R.id.mdb_online_item_button));
			tempHolder.downProgressBar = ((ProgressBar)convertView.findViewById(R.id.mdb_online_download_progressbar));
			convertView.setTag(tempHolder);
		}else
		{
			tempHolder = (MDBHolder)convertView.getTag();
		}
		// A recycled row may carry an arrow, button, progress bar or tags from another element.
		// Clearing the tags keeps an old name from reaching onClick.
		tempHolder.downProgressBar.setVisibility(View.GONE);
		tempHolder.itemImageState.setVisibility(View.GONE);
		tempHolder.button.setVisibility(View.GONE);
		tempHolder.itemImageState.clearAnimation();
		tempHolder.itemTitle.setProgress(0.0F);
		tempHolder.button.setTag(null);
		tempHolder.downProgressBar.setTag(null);
		tempHolder.itemTitle.setTag(null);
		TreeElement localTreeElement = (TreeElement)activity.mShowElements.get(position);
		if (localTreeElement != null)
		{
			String mdbName = localTreeElement.getName();
			tempHolder.name = mdbName;
			if (mdbName != null)
			{
				tempHolder.itemTitle.setText(mdbName);
				tempHolder.itemTitle.setTextSize(itemTextsize);
				tempHolder.itemTitle.setUnfinishedTextColor(itemTitleNormalColor);
				// Expanded is tested first, so an expanded row always shows the open arrow.
				if (localTreeElement.isExpanded())
				{
					tempHolder.itemTitle.setUnfinishedTextColor(itemTitleOpenColor);
					tempHolder.itemImageState.setVisibility(View.VISIBLE);
					activity.rotateView(tempHolder.itemImageState, 45.0F, 0.0F, 0.5F);
					tempHolder.itemImageState.setImageDrawable(itemOpenDrawable);
				}else if ((localTreeElement.hasChild()) && (!localTreeElement.isExpanded()))
				{
					tempHolder.itemImageState.setVisibility(View.VISIBLE);
					tempHolder.itemImageState.setImageDrawable(itemNormalDrawable);
				}else if (!localTreeElement.hasChild())
				{
					// The button's tag is the plain name. onClick matches that name against
					// mOnlineMdbEntities by way of the button's label.
					tempHolder.button.setTag(mdbName);
					tempHolder.downProgressBar.setTag(mdbName + "progress");
					tempHolder.itemTitle.setTag(mdbName + "title");
					tempHolder.itemTitle.setFinishedTextColor(itemFinishedtextColor);
					tempHolder.button.setBackgroundDrawable(DebugLog.getDrawableByName(activity, "mdb_online_item_button_other_background"));
					tempHolder.button.setTextColor(activity.itemButtonNormalColor);
					tempHolder.button.setVisibility(View.VISIBLE);
					tempHolder.button.setEnabled(true);
					tempHolder.button.setOnClickListener(activity);
					int progress =0;
					
					MdbEntity mdbEntity =(MdbEntity) activity.mOnlineMdbEntities.get(mdbName);
					// The state is computed on each bind, so the label follows installs and
					// deletes once the adapter is notified.
					int state = MdbManager.getState(activity, mdbEntity);
					if(mdbEntity!=null){
						tempHolder.itemTitle.setText(mdbEntity.getDisplayName());
						// The state is stored on the entity so that showMessage and the dialog's
						// click handling read the same value.
						mdbEntity.setInstallState(state);
						progress =  mdbEntity.getProgress();
					}
				
					switch (state) {
					case 2:
						tempHolder.button.setText(activity.itemButtonInstallString);
						break;
					case 3:
						tempHolder.button.setBackgroundDrawable(DebugLog.getDrawableByName(activity, "mdb_online_item_button_cancel_background"));
						tempHolder.button.setText(activity.itemButtonCancelString);
						tempHolder.downProgressBar.setVisibility(View.VISIBLE);
						tempHolder.downProgressBar.setProgress(progress);
						tempHolder.itemTitle.setProgress(progress);
						tempHolder.button.setTextColor(activity.itemButtonCancelColor);
						break;
					// An installed item shows a disabled "downloaded" label with no background.
					case 1:
						tempHolder.button.setVisibility(View.VISIBLE);
						tempHolder.button.setText(activity.itemButtonDownloadedString);
						tempHolder.button.setEnabled(false);
						tempHolder.button.setBackgroundDrawable(null);
						break;
					case 4:
						tempHolder.button.setText(activity.itemButtonUpdateString);
						break;
					default:
						break;
					}
				}
				// Multiplication binds before the shift, so distance = (level + 1) * leftMargin *
				// 2. With leftMargin 16, level 0 gives 32 and a title margin of 64, while level 1
				// gives 64 and 96. The title always sits 2 * leftMargin to the right of the arrow.
				int distance = (localTreeElement.getLevel() + 1) * leftMargin << 1;
				tempHolder.itemTitle.setMarginLeft((leftMargin << 1) + distance);
				// The right margin leaves room for the state button.
				tempHolder.itemTitle.setMarginRight(leftMargin + itemButtonWidth);
				RelativeLayout.LayoutParams tempLayout = (RelativeLayout.LayoutParams)tempHolder.itemImageState.getLayoutParams();
				// Moves the arrow to the row's indentation.
				tempLayout.leftMargin = distance;
			}
		}
		return convertView;
	}
	}
