/*
 * Keyboard base class that remembers three special keys while the layout is parsed and rewrites
 * them later. createKey, the Keyboard hook overridden here, builds each Key and stores it as the
 * enter, primary or secondary key according to its first code. It also sizes the key's icon to its
 * intrinsic bounds. updateActionKey later relabels the enter key from an editor's imeOptions, and
 * setKeyLabel rewrites the primary key's label and logic code. The enter key's default icon and
 * background come from ThemeManager2, and updateTheme fetches them again.
 */
package com.oblaren.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Xml;
import android.view.inputmethod.EditorInfo;

import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.syjymbzwinputmethod.R;

import org.xmlpull.v1.XmlPullParser;

public abstract class ActionKeyboard extends Keyboard {
   private KeyBase enterKey;
   private Key primaryKey;
   private Key secondaryKey;
   private ThemeManager2 themeManager;
   private Drawable defaultBackground;
   private Drawable defaultIcon;

   public ActionKeyboard(Context context, XmlPullParser xml) {
      super(context, xml);
      this.themeManager = ThemeManager2.getInstance(context);
      this.defaultBackground = this.themeManager.getDrawable(R.drawable.gbime_keyboard_enter);
      this.defaultIcon = this.themeManager.getDrawable(R.drawable.gbime_keyboard_enter);
      Resources resources = context.getResources();
      resources.getString(R.string.comma);
      resources.getString(R.string.period);
   }

   public static int getDrawableResId(Context context, XmlPullParser xml, String attr) {
      Resources resources = context.getResources();
      String valueStr = Xml.asAttributeSet(xml).getAttributeValue(null, attr);
      String drawableStr = "@drawable/";
      return valueStr != null && valueStr.indexOf(drawableStr) == 0?resources.getIdentifier(valueStr.substring(drawableStr.length()), "drawable", context.getPackageName()):0;
   }

   @Override
   protected KeyBase createKey(Context context, BuildState state, XmlPullParser xml) {
      Xml.asAttributeSet(xml);
      Key parsedKey = new Key(context, state, xml);
      // Only the first code decides the role, and a later key with the same code replaces the
      // earlier one in its field.
      switch(parsedKey.codes[0]) {
      case 4117:
         this.enterKey = parsedKey;
         break;
      case 4122:
         this.primaryKey = parsedKey;
         break;
      case 4123:
         this.secondaryKey = parsedKey;
      }

      if(parsedKey.icon != null) {
         // A drawable has empty bounds until setBounds is called, so the icon is given its natural
         // size here.
         parsedKey.icon.setBounds(0, 0, parsedKey.icon.getIntrinsicWidth(), parsedKey.icon.getIntrinsicHeight());
      }

      return parsedKey;
   }

   public void onPrepare() {
   }

   /**
    * Does nothing unless parsing found an enter key. Each recognised action shows a text label
    * with no icon or background. Any other value restores the themed enter drawables and clears
    * the label. The alternate text and label are cleared on every call.
    */
   public final void updateActionKey(Resources resources, int imeOptions) {
      if(this.enterKey != null) {
         KeyBase keyBase = this.enterKey;
         keyBase.altText = null;
         keyBase.altLabel = null;
         // When IME_FLAG_NO_ENTER_ACTION is set, the masked value exceeds IME_MASK_ACTION, so no
         // case matches and the default enter icon is used.
         switch((EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_MASK_ACTION) & imeOptions) {
         case EditorInfo.IME_ACTION_GO:
            keyBase.icon = null;
            keyBase.background = null;
            keyBase.label = resources.getText(R.string.label_go_key);
            break;
         case EditorInfo.IME_ACTION_SEARCH:
            keyBase.icon = null;
            keyBase.background = null;
            keyBase.label = resources.getText(R.string.label_search_key);
            break;
         case EditorInfo.IME_ACTION_SEND:
            keyBase.icon = null;
            keyBase.background = null;
            keyBase.label = resources.getText(R.string.label_send_key);
            break;
         case EditorInfo.IME_ACTION_NEXT:
            keyBase.icon = null;
            keyBase.background = null;
            keyBase.label = resources.getText(R.string.label_next_key);
            break;
         case EditorInfo.IME_ACTION_DONE:
            keyBase.icon = null;
            keyBase.background = null;
            keyBase.label = resources.getText(R.string.label_done_key);
            break;
         default:
            keyBase.icon = this.defaultIcon;
            keyBase.background = this.defaultBackground;
            keyBase.label = null;
         }

         if(keyBase.icon != null) {
            keyBase.icon.setBounds(0, 0, keyBase.icon.getIntrinsicWidth(), keyBase.icon.getIntrinsicHeight());
         }

      }
   }

   /**
    * Does nothing when the layout had no primary key.
    */
   public final void setKeyLabel(String label, String logicCode) {
      if(this.primaryKey != null) {
         this.primaryKey.label = label;
         this.primaryKey.logicCode = logicCode;
      }
   }

   public Key[] getKeys() {
      return null;
   }

   public final Key getPrimaryKey() {
      return this.primaryKey;
   }

   public final Key getSecondaryKey() {
      return this.secondaryKey;
   }

   @Override
   public void updateTheme() {
      // The refreshed drawables reach the enter key only at its next updateActionKey call, because
      // that is where they are assigned.
      this.defaultBackground = this.themeManager.getDrawable(R.drawable.gbime_keyboard_enter);
      this.defaultIcon = this.themeManager.getDrawable(R.drawable.gbime_keyboard_enter);
      super.updateTheme();
   }
}
