package com.oblaren.inputmethod.coinciding;

import java.util.ArrayList;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblaren.gbime.engine.EngineCandidate;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.inputmethod.theme.Themable;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * A list of choices, four rows high, taken from the layout's android:entries. The chosen row
 * stays marked and is told to the coincide action listener with its position.
 */
public class CoincidingContainer extends LinearLayout implements View.OnClickListener, Themable {
	ListView listView;
	LayoutInflater inflater;
	ThemeManager2 skin;
	View.OnClickListener moreClickListener;
	Spanned moreIcon;
	float zoomScale = 1.0f;
	int textColor;
	View.OnClickListener itemClickListener = this;
	Context ownerContext;

	private final ArrayList<EngineCandidate> items = new ArrayList<EngineCandidate>();
	private final CoincidingAdapter adapter;
	private AdapterView.OnItemClickListener coincideActionListener;

	public CoincidingContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		ownerContext = context;
		inflater = LayoutInflater.from(context);

		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.entries });
		CharSequence[] entries = a.getTextArray(0);
		a.recycle();
		if (entries != null) {
			for (int i = 0; i < entries.length; i++) {
				String entry = entries[i].toString();
				items.add(new EngineCandidate(i, 0, entry, entry));
			}
		}

		listView = new ListView(context);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adapter = new CoincidingAdapter(this, context, items);
		updateTheme();
	}

	public void setCoincideActionListener(AdapterView.OnItemClickListener listener) {
		coincideActionListener = listener;
	}

	/**
	 * Scrolls to the row at index and chooses it.
	 */
	public void setListViewSelection(int index) {
		listView.setSelection(index);
		choose(index);
	}

	private void choose(int index) {
		listView.setItemChecked(index, true);
		if (coincideActionListener != null) {
			coincideActionListener.onItemClick(listView, null, index, index);
		}
	}

	@Override
	public void onClick(View v) {
		choose(((EngineCandidate) v.getTag()).getIndex());
	}

	public float getZoomScale() {
		return FontScaleConfig.getInstance(ownerContext).getZoomScale();
	}

	/**
	 * The rows' height before the container is laid out comes from this: the keyboard's height.
	 */
	@Override
	public int getSuggestedMinimumHeight() {
		return Math.max(super.getSuggestedMinimumHeight(),
				getResources().getDimensionPixelSize(R.dimen.keyboard_height));
	}

	/**
	 * Rows take the current zoom.
	 */
	public void updateKeyboard() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rows are made again with the current theme's background and colour.
	 */
	@Override
	public void updateTheme() {
		skin = ThemeManager2.getInstance(ownerContext);
		textColor = skin.getColor(R.color.gbime_coinciding_vertical_text_color_normal);
		int chosen = listView.getCheckedItemPosition();
		listView.setAdapter(adapter);
		if (chosen != AdapterView.INVALID_POSITION) {
			listView.setItemChecked(chosen, true);
		}
	}
}
