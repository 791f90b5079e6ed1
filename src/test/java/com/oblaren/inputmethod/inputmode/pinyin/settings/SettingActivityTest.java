/*
 * Checks that the pinyin SettingActivity's fuzzy-pair boxes and the engine's options agree. With
 * nothing stored, the boxes show the plugin's defaults. Toggling boxes and destroying the activity
 * stores class-0 engine options that the decoder then uses, and stored options win over the
 * plugin's defaults. checked and first each sum up the screen or the decoder in one string.
 */
package com.oblaren.inputmethod.inputmode.pinyin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblaren.gbime.engine.Decoder;
import com.oblaren.gbime.engine.EngineOption;
import com.oblaren.inputmethod.inputmode.config.InputModeSettings;
import com.oblaren.inputmethod.settings.ImeSettingsManager;
import com.oblaren.syjymbzwinputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * The order fixes each pair's position in the string that checked returns.
	 */
	private static final int[] KEYS = {R.string.ime_pinyin_setting_fuzz_h_f_key, R.string.ime_pinyin_setting_fuzz_n_l_key,
			R.string.ime_pinyin_setting_fuzz_k_g_key, R.string.ime_pinyin_setting_fuzz_ng_n_key,
			R.string.ime_pinyin_setting_fuzz_xh_x_key, R.string.ime_pinyin_setting_fuzz_r_l_key};

	/** The checked state of h/f, n/l, k/g, ng/n, xh/x, r/l as a string of 0 and 1. */
	private static String checked(SettingActivity activity) {
		StringBuilder s = new StringBuilder();
		for (int key : KEYS) {
			s.append(((CheckBoxPreference) activity.findPreference(activity.getString(key))).isChecked() ? 1 : 0);
		}
		return s.toString();
	}

	/**
	 * Clicks the list row whose adapter item is the preference; a preference not in the list is
	 * not clicked and nothing fails.
	 */
	private static void click(SettingActivity activity, int keyId) {
		Preference preference = activity.findPreference(activity.getString(keyId));
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				list.performItemClick(null, i, i);
			}
		}
	}

	/** The first candidate of the letters. */
	private static String first(Decoder decoder, String letters) {
		// Clears earlier letters so each call decodes only the letters given.
		decoder.resetComposing();
		for (char c : letters.toCharArray()) {
			decoder.inputLetter(c);
		}
		// An unmatched spelling still gives a first candidate, the letters themselves, as the last
		// check of the first test shows.
		return decoder.getCandidates().get(0).getText();
	}

	@Test
	public void checkedPairsAreKeptAsEngineOptions() {
		// Nothing stored: the engine has the plugin's options, so "zong" finds zhong 中 (zh/z on).
		Decoder decoder = ImeSettingsManager.getInstance(RuntimeEnvironment.getApplication()).getDecoder();
		assertEquals("中", first(decoder, "zong"));
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		// The screen ticks the same pairs: ng/n and zh ch sh/z c s.
		assertEquals("000110", checked(controller.get()));

		// h/f and r/l go from 0 to 1 and xh/x from 1 to 0, turning "000110" into "100101".
		click(controller.get(), R.string.ime_pinyin_setting_fuzz_h_f_key);
		click(controller.get(), R.string.ime_pinyin_setting_fuzz_r_l_key);
		click(controller.get(), R.string.ime_pinyin_setting_fuzz_xh_x_key);
		// The new state is checked only after the activity is torn down.
		controller.pause().stop().destroy();

		assertEquals("100101", checked(Robolectric.buildActivity(SettingActivity.class).setup().get()));
		Map<Integer, Integer> options = new HashMap<Integer, Integer>();
		for (EngineOption option : InputModeSettings.getInstance(RuntimeEnvironment.getApplication()).getOptions()) {
			// Every stored option is of class 0, and the six distinct item ids give one entry per
			// pair.
			assertEquals(0, option.getOptionClass());
			options.put(option.getItemId(), option.getValue());
		}
		assertEquals(6, options.size());
		// Item ids 8 and 32768 are stored on and 16 off.
		assertEquals(1, (int) options.get(8));
		assertEquals(0, (int) options.get(16));
		assertEquals(1, (int) options.get(32768));

		// The engine has the pairs: with h/f on, "fao" finds hao 好; with zh/z off, "zong" finds nothing.
		assertEquals("好", first(decoder, "fao"));
		assertEquals("zong", first(decoder, "zong"));
	}

	@Test
	public void storedEngineOptionsWinOverThePlugin() {
		Context context = RuntimeEnvironment.getApplication();
		// These stored class-0 values differ from the plugin's defaults, so the boxes show which
		// source wins.
		InputModeSettings.getInstance(context).setOption(0, 32, false);
		InputModeSettings.getInstance(context).setOption(0, 128, true);
		// Another class is not a fuzzy pair.
		InputModeSettings.getInstance(context).setOption(1, 8, true);

		// "001010" differs from the first test's unstored "000110".
		assertEquals("001010", checked(Robolectric.buildActivity(SettingActivity.class).setup().get()));
	}
}
