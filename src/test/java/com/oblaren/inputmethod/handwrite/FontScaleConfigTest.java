/*
 * Checks that FontScaleConfig's scales follow the height set on its HandwriteLayout for the
 * current area. It also checks that commit stores the area and the input mode name in preferences
 * under session keys.
 */
package com.oblaren.inputmethod.handwrite;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class FontScaleConfigTest {

	@Test
	public void scalesFollowTheResizedArea() {
		Context context = RuntimeEnvironment.getApplication();
		FontScaleConfig config = FontScaleConfig.getInstance(context);
		config.setCurrentArea("pinyin");
		HandwriteLayout layout = config.getHandwriteLayout();
		layout.setSingleHandMode(false);
		// The area's unchanged height is the reference for a vertical scale of 1.
		int total = layout.getTotalHeight("pinyin");
		assertEquals(1.0f, config.getVerticalScale(), 0.001f);

		// Integer arithmetic: a total of 401 gives 300, a scale of about 0.748, hence the looser
		// 0.01 tolerance.
		layout.setImeHeight("pinyin", total * 3 / 4, false);
		assertEquals(0.75f, config.getVerticalScale(), 0.01f);
		assertEquals(1.0f, config.getHorizontalScale(), 0.001f);
		assertEquals(0.75f, config.getOverallScale(), 0.01f);
	}

	@Test
	public void commitKeepsTheSessionForTheNextStart() {
		Context context = RuntimeEnvironment.getApplication();
		FontScaleConfig config = FontScaleConfig.getInstance(context);
		config.setCurrentArea("handwrite_full");
		config.setInputModeName("handwrite");
		config.commit();
		assertEquals("handwrite_full", PreferenceHelper.getString(context, "session_current_area", null));
		assertEquals("handwrite", PreferenceHelper.getString(context, "session_input_mode", null));
	}
}
