/*
 * Supplies the cells of an adapter view that shows emoji entries. setItems swaps in a list of
 * EmojiItem entries along with a mode and a column count, and getView turns each entry into a
 * TextView cell. In mode 1 a cell shows an image from the assets under emoji_icon, kept in the
 * shared DrawableCache, with an empty-item icon as fallback. In mode 2 it shows the entry's text,
 * shrunk to fit. Cell size and padding come from the parent's height, the column count and the
 * FontScaleConfig font scale, and theme colours are reread on construction, on each setItems and
 * on updateTheme.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.cache.DrawableCache;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.inputmethod.theme.Themable;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.syjymbzwinputmethod.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ExpressionAdapter extends BaseAdapter implements Themable {
   private List items;
   OnSelectListener listener;
   /**
    * Selects how getView draws an item: 1 draws an asset image named by imageName, 2 draws the
    * item's text, and any other value leaves the cell blank apart from its size and padding.
    */
   int mode;
   private int bgColor;
   private int textColor;
   /**
    * Used in getView as the divisor of the parent's height to get one row's height, so it must be
    * set to a nonzero value through setItems before any cell is drawn.
    */
   private int columns;
   private float textSize = 0.0F;
   private int padding = 0;
   private Context context;
   private Drawable emptyIcon;
   private int itemWidth;
   private int itemHeight;
   private int imageWidth;
   private ThemeManager2 theme;

   public ExpressionAdapter(Context context) {
      this.context = context;
      this.emptyIcon = context.getResources().getDrawable(R.drawable.emoji_null);
      this.textSize = context.getResources().getDimension(R.dimen.emoji_symbol_text_size);
      this.padding = (int)context.getResources().getDimension(R.dimen.emoji_image_padding);
      this.itemWidth = (int)context.getResources().getDimension(R.dimen.emoji_symbol_width);
      this.itemHeight = (int)context.getResources().getDimension(R.dimen.emoji_symbol_height);
      this.imageWidth = (int)context.getResources().getDimension(R.dimen.emoji_image_width);
      this.theme = ThemeManager2.getInstance(this.context);
      this.updateTheme();
   }

   private float getTextScale() {
      return FontScaleConfig.getInstance(this.context).getFontScale();
   }

   /**
    * Looks the asset path up in DrawableCache under a key built from it. On a miss it decodes the
    * asset and stores the result. On an IOException it returns null without caching, so a later
    * call tries again. A cached value that is not a Drawable also yields null.
    */
   private Drawable loadEmojiDrawable(String path) {
      DrawableCache cache = DrawableCache.getInstance();
      String key = DrawableCache.buildKey("getEmojiDrawable", path);
      Object cached = cache.get(key);
      Drawable drawable;
      if(cached == null) {
         drawable = null;

         try (InputStream in = this.context.getAssets().open(path)) {
            drawable = Drawable.createFromStream(in, path);
            cache.put(key, drawable);
         } catch (IOException e) {
            e.printStackTrace();
         }
      } else if(cached instanceof Drawable) {
         drawable = (Drawable)cached;
      } else {
         drawable = null;
      }

      return drawable;
   }

   /**
    * Replaces list, mode and column count together, rereads the theme colours and asks the adapter
    * view to redraw; the list is held as passed in.
    */
   public final void setItems(int mode, List items, int columns) {
      this.items = items;
      this.mode = mode;
      this.columns = columns;
      this.updateTheme();
      this.notifyDataSetChanged();
   }

   public final void setOnSelectListener(OnSelectListener listener) {
      this.listener = listener;
   }

   @Override
   public final int getCount() {
      int count;
      if(this.items != null) {
         count = this.items.size();
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public final Object getItem(int position) {
      Object item;
      if(this.items != null && position >= 0 && position < this.items.size()) {
         item = this.items.get(position);
      } else {
         item = null;
      }

      return item;
   }

   @Override
   public final long getItemId(int position) {
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      // Entries are cast to EmojiItem, so the list given to setItems must hold only that type.
      EmojiItem item = (EmojiItem)this.items.get(position);
      ViewHolder holder;
      if(convertView == null) {
         holder = new ViewHolder(this);
         convertView = LayoutInflater.from(this.context).inflate(R.layout.item_face, null);
         holder.textView = (TextView)convertView.findViewById(R.id.item_tv_face);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder)convertView.getTag();
      }
      // A new click listener is bound on every call because a recycled cell may now show a
      // different item.
      convertView.setOnClickListener(new ItemClickListener(this, item));

      // A recycled cell drops what it showed last, so an emoji image or an empty item shows no
      // earlier text or background.
      holder.textView.setText(null);
      holder.textView.setBackgroundDrawable(null);
      ViewGroup.LayoutParams layoutParams;
      // Mode 1 with a nonempty image name draws the picture as the TextView background, and a
      // failed load shows the empty-item icon instead.
      if(this.mode == 1 && item.imageName.length() > 0) {
         TextView textView = holder.textView;
         String path = "emoji_icon" + File.separator + item.imageName;
         Drawable drawable = this.loadEmojiDrawable(path);
         if(drawable == null) {
            textView.setBackgroundDrawable(this.emptyIcon);
         } else {
            textView.setBackgroundDrawable(drawable);
         }
      } else if(this.mode == 2 && item.text.length() > 0) {
         holder.textView.setBackgroundColor(this.bgColor);
         holder.textView.setText(item.text);
         holder.textView.setGravity(Gravity.CENTER);
         holder.textView.setTextColor(this.textColor);
         layoutParams = holder.textView.getLayoutParams();
         layoutParams.width = this.itemWidth;
         layoutParams.height = this.itemHeight;
         holder.textView.setLayoutParams(layoutParams);
         // Text must end up narrower than 90 percent of the cell; for example, a 100 px item width
         // allows under 90 px.
         float maxTextWidth = layoutParams.width * 0.9F;
         TextPaint paint = new TextPaint();
         float fittedSize = this.textSize * this.getTextScale();
         paint.setTextSize(fittedSize);

         // Shrink the text size until the symbol fits into the item width
         float measuredWidth;
         for(measuredWidth = paint.measureText(item.text); measuredWidth >= maxTextWidth; ) {
            // Steps down one pixel at a time. For example, a 40 px starting size whose text
            // measures 120 px keeps shrinking until the measured width drops below 90, and that
            // pixel size is then applied as COMPLEX_UNIT_PX.
            fittedSize -= 1.0F;
            paint.setTextSize(fittedSize);
            measuredWidth = paint.measureText(item.text);
         }

         holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedSize);
      }

      float scale = this.getTextScale();
      int scaledPadding = (int)(this.padding * scale);
      int parentHeight = parent.getHeight();
      int rowHeight = parentHeight / this.columns;
      int width;
      int height;
      int verticalPadding;
      // With a font scale below 1 and a row too short for the image plus its padding, cells shrink
      // to the row. Example: parent 600, columns 4, padding 20 and scale 0.8 give row 150 and
      // padding 16, and 150 - 32 = 118 < 130 image width, so images become 118 by 118 and text
      // cells keep their width at 118 high.
      if(scale < 1.0F && rowHeight - scaledPadding * 2 < this.imageWidth) {
         if(this.mode == 2 && item.text.length() > 0) {
            width = this.itemWidth;
            height = rowHeight - scaledPadding * 2;
            verticalPadding = scaledPadding;
         } else {
            width = rowHeight - scaledPadding * 2;
            height = rowHeight - scaledPadding * 2;
            verticalPadding = scaledPadding;
         }
      } else {
         if(this.mode == 2 && item.text.length() > 0) {
            width = this.itemWidth;
            height = this.itemHeight;
         } else {
            width = this.imageWidth;
            height = this.imageWidth;
         }

         // Otherwise the spare height is split above and below every row: 600 px, 4 columns and
         // 130 px images leave (600 - 520) / 8 = 10 px on each side.
         verticalPadding = (parentHeight - height * this.columns) / (this.columns * 2);
      }

      // These parameters replace those set in the mode 2 branch, so the size chosen in this block
      // is the one that holds.
      layoutParams = new RelativeLayout.LayoutParams(width, height);
      holder.textView.setLayoutParams(layoutParams);
      // Horizontal padding is always the scaled padding; only the vertical padding depends on the
      // branch above.
      convertView.setPadding(scaledPadding, verticalPadding, scaledPadding, verticalPadding);
      return convertView;
   }

   @Override
   public final void updateTheme() {
      this.bgColor = this.theme.getColor(R.color.gbime_expression_symbol_bg_color);
      this.textColor = this.theme.getColor(R.color.gbime_expression_symbol_text_color);
   }
}
