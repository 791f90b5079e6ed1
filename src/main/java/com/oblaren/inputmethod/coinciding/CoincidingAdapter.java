/*
 * Adapts a list of engine candidates into single-TextView rows for the coinciding candidate list,
 * taking skin, listeners, zoom scale and text color from the owning container. Each row's height
 * is a quarter of the container height after subtracting twice the list's bottom padding, so four
 * rows fill the visible area. A final candidate of type 255 with symbol "+" becomes an icon row
 * wired to the container's more listener. Every other candidate shows its text scaled by the
 * container's zoom factor. Refreshing the data scrolls back to the first row when the input mode
 * name starts with "bihua".
 */
package com.oblaren.inputmethod.coinciding;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oblaren.gbime.engine.EngineCandidate;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.syjymbzwinputmethod.R;

import java.util.ArrayList;

final class CoincidingAdapter extends ArrayAdapter {
    final CoincidingContainer container;
    /**
     * The same list handed to the ArrayAdapter constructor, so getCount and getView read exactly
     * what the base adapter holds.
     */
    private ArrayList items;
    /**
     * Pixel text size captured from a freshly inflated row before any zoom is applied. It is only
     * updated when a new row is inflated.
     */
    private float defaultTextSize;
    /**
     * Turns the drawable id written in the more icon's img tag back into a drawable.
     */
    private Html.ImageGetter imageGetter = new CoincidingImageGetter(this);

    public CoincidingAdapter(CoincidingContainer container,
            Context context, ArrayList objects) {
        super(context, 0, objects);
        this.container = container;
        items = objects;
    }

    /**
     * Integer division drops any remainder. Example: height 400 with bottom padding 10 gives (400
     * - 20) / 4 = 95 pixels per row.
     */
    int computeItemHeight(int height) {
        return (height - container.listView.getPaddingBottom() * 2) / 4;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EngineCandidate cand = (EngineCandidate)items.get(position);
        View view;
        TextView text;
        // Only new rows get the skin background, the normal text color and the default typeface.
        // Recycled rows keep what they were given when first inflated.
        if (convertView == null) {
            view = container.inflater.inflate(R.layout.ime_coin_item, parent, false);
            view.setBackgroundDrawable(container.skin
                    .getDrawable(R.drawable.gbime_coinciding_item_bg));
            ((TextView) view).setTextColor(container.skin
                    .getColor(R.color.gbime_coinciding_vertical_text_color_normal));
            ((TextView) view).setTypeface(Typeface.DEFAULT);
            defaultTextSize = ((TextView) view).getTextSize();
        }
        else
            view = convertView;
        text = (TextView) view;

        // A null candidate only blanks the text, so a recycled row keeps its old tag, click
        // listener and height.
        if (cand == null) {
            text.setText(null);
        }
        else {
            text.setTag(cand);
            // All three must hold: the candidate's index equals the last position, its type is 255
            // and its symbol is "+".
            if ((cand.getIndex() == (items.size() - 1))
                    && cand.getType() == 255
                    && "+".equals(cand.getSymbol())) {
                // the trailing "+" item shows an icon instead of text
                view.setOnClickListener(container.moreClickListener);
                text.setText("");
                // The img src carries the drawable resource id as decimal text, which imageGetter
                // resolves. The result is also kept on container.moreIcon.
                container.moreIcon = Html.fromHtml(
                        "<img src='" + R.drawable.gbime_coinciding_more_icon + "' />", imageGetter, null);
                text.append(container.moreIcon);
            }
            else {
                // normal item
                container.zoomScale = container.getZoomScale();
                // The size is computed from defaultTextSize rather than the row's current size, so
                // a recycled row is not zoomed twice. Example: 30 px default with zoom 1.5 gives
                // 45 px.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize
                        * container.zoomScale);
                text.setText(cand.getText(), TextView.BufferType.NORMAL);
                text.setGravity(Gravity.LEFT);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(container.textColor);
                view.setOnClickListener(container.itemClickListener);
            }
            // A zero container height, as before the first layout pass, falls back to the
            // suggested minimum height.
            int height = container.getHeight();
            height = computeItemHeight((height == 0) ? container
                    .getSuggestedMinimumHeight() : height);
            view.getLayoutParams().height = height;
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The scroll-back needs both the input mode name prefix and an existing list view.
        // super.notifyDataSetChanged has already run by this point.
        if (FontScaleConfig.getInstance(container.ownerContext).getInputModeName().startsWith("bihua")
                && container.listView != null) {
            container.listView.setSelection(0);
        }
    }
}
