/*
 * Backs the settings popup from parallel resource arrays indexed alike: keys, titles, activity
 * class names, new flags and, read on demand, icons. Every lookup maps an item back to its
 * position among the keys, so the arrays must keep the same order and length. An item's state
 * combines availability, the single-hand check and the new-function mark. A click clears the mark,
 * closes the popup, then either toggles single-hand mode or starts the feature's screen.
 */
package com.oblaren.inputmethod.extfeature;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.oblaren.inputmethod.candidate.CandidateDataSource;
import com.oblaren.inputmethod.candidate.OnItemListener;
import com.oblaren.inputmethod.candidate.ToolbarPopupView;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.inputmethod.handwrite.HandwriteLayout;
import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.syjymbzwinputmethod.R;

import java.util.Arrays;
import java.util.List;

/**
 * The settings popup: each extra feature opens its screen; the single-hand switch turns
 * single-hand mode on or off. A feature marked new in the resources keeps its new-function look
 * ("new_func_" + key) until it is first used.
 */
public class ExtFeatureDataSource extends CandidateDataSource {
	private final String[] keys;
	private final String[] titles;
	private final String[] activities;
	private final int[] newFlags;
	private final String singleHandKey;

	public ExtFeatureDataSource(Context context, ToolbarView toolbarView) {
		super(context, toolbarView);
		Resources res = context.getResources();
		keys = res.getStringArray(R.array.gbime_extfeature_keys);
		titles = res.getStringArray(R.array.gbime_extfeature_titles);
		activities = res.getStringArray(R.array.gbime_extfeature_activities);
		newFlags = res.getIntArray(R.array.gbime_extfeature_new);
		singleHandKey = res.getString(R.string.gbime_extfeature_key_single_hand_switch);
	}

	@Override
	public void refresh() {
		getPages();
	}

	/**
	 * As many items a page as fit the popup without category tabs.
	 */
	public final List getPages() {
		HandwriteLayout layout = FontScaleConfig.getInstance(mContext).getHandwriteLayout();
		return split(Arrays.asList(keys), layout.getPopupItemCount(false));
	}

	public final boolean hasNewFeature() {
		for (String key : keys) {
			// Only the new bit is tested, so a feature that is unavailable but still marked new
			// also counts.
			if ((getItemState(key) & ToolbarPopupView.ITEM_STATE_NEW_FUNC) != 0) {
				return true;
			}
		}
		return false;
	}

	private int indexOf(Object item) {
		// This is a linear search by equals over the keys, so items passed to the lookups below
		// must be keys of this source.
		return Arrays.asList(keys).indexOf(item);
	}

	@Override
	public String getItemTitle(Object item) {
		return titles[indexOf(item)];
	}

	@Override
	public Drawable getItemIcon(Object item) {
		// The typed array is obtained on each call and recycled once the single id is read; an
		// entry with no resource gives 0.
		TypedArray icons = mContext.getResources().obtainTypedArray(R.array.gbime_extfeature_icons);
		int id = icons.getResourceId(indexOf(item), 0);
		icons.recycle();
		return ThemeManager2.getInstance(mContext).getDrawable(id);
	}

	@Override
	public int getItemState(Object item) {
		int index = indexOf(item);
		int state = ToolbarPopupView.ITEM_STATE_AVAILABLE;
		// The single-hand switch has no screen to resolve, so it is never marked unavailable; it
		// is checked only while the mode is on.
		if (singleHandKey.equals(item)) {
			if (FontScaleConfig.getInstance(mContext).getHandwriteLayout().isSingleHandMode()) {
				state |= ToolbarPopupView.ITEM_STATE_CHECKED;
			}
		} else if (mContext.getPackageManager().resolveActivity(getIntent(index), 0) == null) {
			// Plain assignment rather than OR leaves the unavailable state alone, with no
			// available bit, before the new mark may be added.
			state = ToolbarPopupView.ITEM_STATE_UNAVAILABLE;
		}
		// A stored flag wins. Until one has been written, the resource flag decides, where 1 means
		// new.
		if (PreferenceHelper.getBoolean(mContext, "new_func_" + item, newFlags[index] == 1)) {
			state |= ToolbarPopupView.ITEM_STATE_NEW_FUNC;
		}
		return state;
	}

	private Intent getIntent(int index) {
		Intent intent = new Intent();
		intent.setClassName(mContext, activities[index]);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public void onItemClick(Object item) {
		int index = indexOf(item);
		// The mark is cleared before anything else, on a click of the switch as well as of any
		// screen.
		PreferenceHelper.putBoolean(mContext, "new_func_" + item, false);
		if (toolbarView != null) {
			toolbarView.dismissPopupWindow();
		}

		if (singleHandKey.equals(item)) {
			HandwriteLayout layout = FontScaleConfig.getInstance(mContext).getHandwriteLayout();
			// The mode is toggled from the layout's current state, and the new value goes to the
			// toolbar's listener when there is one.
			boolean singleHand = !layout.isSingleHandMode();
			layout.setSingleHandMode(singleHand);
			OnItemListener listener = toolbarView != null ? toolbarView.getOnItemListener() : null;
			if (listener != null) {
				listener.onSingleHandModeChanged(singleHand);
			}
		} else {
			// The intent carries FLAG_ACTIVITY_NEW_TASK, which a start from a context that is not
			// an Activity requires.
			mContext.startActivity(getIntent(index));
		}
	}
}
