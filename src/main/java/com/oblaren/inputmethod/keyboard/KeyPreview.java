/*
 * Shows a balloon popup with a pressed key's label. The owner sets the anchor view first, then
 * calls showKeyPreview or showKeyIfEnabled with key coordinates relative to that view. Both route
 * to showPreview, which sizes the popup, converts the position to window coordinates and either
 * shows or moves the PopupWindow. close hides the popup. The icon and key height passed in are not
 * used, and the text colour and balloon background come from ThemeManager2 and are reapplied by
 * updateTheme.
 */
package com.oblaren.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.inputmethod.settings.ImeSettingsManager;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.inputmethod.theme.Themable;
import com.oblaren.syjymbzwinputmethod.R;

public final class KeyPreview implements Themable {
   /**
    * Reused buffer for the anchor's window position, allocated on the first show.
    */
   private int[] previewLocation;
   private int previewX;
   private int previewY;
   private View anchorView;
   private boolean centered;
   private Context context;
   PopupWindow popupWindow;
   private LayoutInflater inflater;
   private TextView previewText;
   /**
    * Base text size in pixels as inflated; multi-line labels use 70 percent of it.
    */
   private int previewTextSize;
   private int previewHeight;
   private int previewOffset;

   public KeyPreview(Context context) {
      this.centered = false;
      new PreviewHelper(this);
      this.context = context;
      ThemeManager2 theme = ThemeManager2.getInstance(context);
      this.popupWindow = new PopupWindow(context);
      // Style 0 gives the popup no show or hide animation.
      this.popupWindow.setAnimationStyle(0);
      this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.previewText = (TextView)this.inflater.inflate(R.layout.ime_keyboard_key_preview, null);
      this.previewTextSize = (int)this.previewText.getTextSize();
      this.previewText.setTextColor(theme.getColor(R.color.gbime_keyboard_key_preview_text_color));
      Drawable balloon = theme.getDrawable(R.drawable.gbime_balloon_bg);
      this.previewText.setBackgroundDrawable(balloon);
      // Popup height is this dimension, raised to the text view's measured height when a balloon
      // background exists.
      this.previewHeight = context.getResources().getDimensionPixelOffset(R.dimen.keyboard_preview_height);
      if(balloon != null) {
         int textHeight = this.previewText.getMeasuredHeight();
         if(this.previewHeight <= textHeight) {
            this.previewHeight = textHeight;
         }
      }

      this.popupWindow.setContentView(this.previewText);
      this.popupWindow.setBackgroundDrawable(null);
      // The popup takes no touches, so they go to the window beneath it.
      this.popupWindow.setTouchable(false);
      this.previewOffset = context.getResources().getDimensionPixelOffset(R.dimen.keyboard_preview_offset);
      context.getResources().getDimension(R.dimen.keyboard_shadow_radius);
   }

   /**
    * A label that is null, empty, a single space or one of three fixed labels dismisses any
    * visible preview instead of showing one.
    */
   private void showPreview(CharSequence label, int x, int y, int keyWidth) {
      if(label != null && !label.equals(" ") && label.length() != 0 && !label.equals("符") && !label.equals("123") && !label.equals("分词")) {
         if(this.previewText != null) {
            PopupWindow popupWindow = this.popupWindow;
            if(label != null) {
               this.previewText.setCompoundDrawables(null, null, null, null);
               this.previewText.setText(label);
               // A label with a line break gets 70 percent of the base size, so a 60 px base
               // becomes 42 px. Other labels go back to the base size, undoing a shrink left by an
               // earlier key.
               if(label.length() > 1 && this.previewText.getText().toString().indexOf("\n") >= 0) {
                  this.previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.previewTextSize * 0.7F);
                  this.previewText.setTypeface(Typeface.DEFAULT);
               } else {
                  this.previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.previewTextSize);
                  this.previewText.setTypeface(Typeface.DEFAULT);
               }
            }

            this.previewText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            this.previewText.setPadding(this.previewText.getPaddingLeft(), 0, this.previewText.getPaddingRight(), 10);
            // Width is the largest of the text's measured width, the key width plus horizontal
            // padding, and the minimum preview width. For example, a measured width of 60, a key
            // of 80 with 10 px padding on each side and a minimum of 90 give 100.
            int popupWidth = Math.max(Math.max(this.previewText.getMeasuredWidth(), this.previewText.getPaddingLeft() + keyWidth + this.previewText.getPaddingRight()), (int)this.context.getResources().getDimension(R.dimen.keboardView_previewWidth));
            int popupHeight = this.previewHeight;
            ViewGroup.LayoutParams popupLayoutParams = this.previewText.getLayoutParams();
            if(popupLayoutParams != null) {
               popupLayoutParams.width = popupWidth;
               popupLayoutParams.height = popupHeight;
            }

            if(popupWidth == this.previewText.getMeasuredWidth()) {
               DebugLog.log("Hint", this.getClass().getName() + "#showKeyPreview popupWidth == mPreviewText.getMeasuredWidth()");
               // Centers the popup over the key: a width of 100 over an 80 px key starts 10 px
               // left of x, and the popup's bottom sits previewOffset below y.
               this.previewX = x - (popupWidth - keyWidth) / 2;
               this.previewY = y - popupHeight + this.previewOffset;
            } else {
               DebugLog.log("Hint", this.getClass().getName() + "#showKeyPreview !mPreviewCentered");
               DebugLog.log("Hint", this.getClass().getName() + "#showKeyPreview !mPreviewCentered y = " + y + " and popupHeight = " + popupHeight + " and mPreviewOffset = " + this.previewOffset);
               this.previewX = x - (popupWidth - keyWidth) / 2;
               this.previewY = y - popupHeight + this.previewOffset;
            }

            if(this.previewLocation == null) {
               this.previewLocation = new int[2];
            }

            // The anchor must be set through setAnchorView before the first show, because key
            // coordinates are relative to it and are shifted into window coordinates here.
            this.anchorView.getLocationInWindow(this.previewLocation);
            int popupX = this.previewX + this.previewLocation[0];
            int popupY = this.previewY + this.previewLocation[1];
            // A popup already on screen is moved and resized in place instead of being dismissed
            // and shown again.
            if(popupWindow.isShowing()) {
               popupWindow.update(popupX, popupY, popupWidth, popupHeight);
            } else {
               popupWindow.setWidth(popupWidth);
               popupWindow.setHeight(popupHeight);
               popupWindow.showAtLocation(this.anchorView, Gravity.TOP | Gravity.LEFT, popupX, popupY);
            }
         }
      } else {
         this.popupWindow.dismiss();
      }

   }

   public final void close() {
      DebugLog.log("Hint", this.getClass().getName() + "#close");
      if(this.popupWindow.isShowing()) {
         this.popupWindow.dismiss();
      }

   }

   public final void setAnchorView(View anchorView) {
      this.anchorView = anchorView;
   }

   public final void showKeyPreview(CharSequence label, Drawable icon, int x, int y, int keyWidth, int keyHeight) {
      this.showPreview(label, x, y, keyWidth);
   }

   public final void showKeyIfEnabled(CharSequence label, Drawable icon, int x, int y, int keyWidth, int keyHeight) {
      DebugLog.log("Hint", this.getClass().getName() + "#showKey label = " + label + " and icon = " + icon);
      // The setting is read on every call, so switching previews off takes effect at the next key
      // press.
      if(ImeSettingsManager.getInstance(this.context).getKeyboardSettings().isKeyPreviewEnabled()) {
         this.showPreview(label, x, y, keyWidth);
      }

   }

   @Override
   public final void updateTheme() {
      // Only colour and background are refreshed; previewHeight keeps the value computed in the
      // constructor.
      ThemeManager2 theme = ThemeManager2.getInstance(this.context);
      int previewTextColor = theme.getColor(R.color.gbime_keyboard_key_preview_text_color);
      this.previewText.setTextColor(previewTextColor);
      Drawable previewBackground = theme.getDrawable(R.drawable.gbime_balloon_bg);
      this.previewText.setBackgroundDrawable(previewBackground);
   }
}
