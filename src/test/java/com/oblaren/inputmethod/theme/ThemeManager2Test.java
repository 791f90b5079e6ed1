/*
 * Checks that ThemeManager2 gives colors and config values from the app's own resources until a
 * theme folder is stored under KEY_THEME_DIR. Once it is stored, the folder's theme.properties and
 * images win for the keys they hold, and every other key still comes from the app.
 */
package com.oblaren.inputmethod.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.syjymbzwinputmethod.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeManager2Test {

	@Test
	public void appliedThemeOverridesWhatItHoldsAndTheAppGivesTheRest() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		int appColor = context.getColor(R.color.gbime_candidate_text_color);
		ThemeManager2 theme = ThemeManager2.getInstance(context);
		assertEquals(appColor, theme.getColor(R.color.gbime_candidate_text_color));
		// With no theme applied the call returns 3, the same value as the default passed in.
		assertEquals(3, theme.getConfigInt("gbime_toolbar_layout_mode", 3));

		File dir = new File(context.getFilesDir(), "blue");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "theme.properties"));
		// Colors go under a color. prefix followed by the resource name, and plain config values
		// under their bare key. #ff0000ff is read as ARGB, that is opaque blue, which the applied
		// theme later reports as Color.BLUE.
		out.write("color.gbime_candidate_text_color=#ff0000ff\ngbime_toolbar_layout_mode=2\n".getBytes("UTF-8"));
		out.close();
		out = new FileOutputStream(new File(dir, "gbime_toolbar_BG.png"));
		Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Files on disk are not picked up by themselves: the drawable stays null until the folder
		// is stored in the preference.
		assertNull(theme.getDrawable("gbime_toolbar_BG"));

		PreferenceHelper.setString(context, ThemeManager2.KEY_THEME_DIR, dir.getPath());
		// getInstance is asked again after the preference changes, so the theme's values are read
		// through a fresh lookup rather than the earlier reference.
		theme = ThemeManager2.getInstance(context);
		assertEquals(Color.BLUE, theme.getColor(R.color.gbime_candidate_text_color));
		assertEquals(context.getColor(R.color.gbime_keyboard_key_pressed_text_color),
				theme.getColor(R.color.gbime_keyboard_key_pressed_text_color));
		assertEquals(2, theme.getConfigInt("gbime_toolbar_layout_mode", 3));
		assertNotNull(theme.getDrawable("gbime_toolbar_BG"));
		// getRect gives the image's bounds: the 8 by 4 bitmap written above yields a height of 4.
		assertEquals(4, theme.getRect("gbime_toolbar_BG").height());
	}
}
