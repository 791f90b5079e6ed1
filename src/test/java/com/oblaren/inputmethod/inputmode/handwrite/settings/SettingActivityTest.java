/*
 * Opens the handwriting SettingActivity and changes colour, width, speed, stroke mask and
 * auto-disappear through its dialogs and list. It then checks that HandWriteSettings, the default
 * shared preferences and a second activity all show the new values. Each dialog is taken as
 * Robolectric's latest, so for every setting click, dialog and ok must run in that order.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.oblaren.syjymbzwinputmethod.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void forgetSettingsOfEarlierTests() {
		// HandWriteSettings keeps a static instance; clearing it makes this test load settings
		// afresh instead of reusing values left by another test.
		ReflectionHelpers.setStaticField(HandWriteSettings.class, "instance", null);
	}

	/**
	 * Finds the row whose adapter item is the preference itself, clicks it and idles so any dialog
	 * it opens is showing; a preference absent from the list fails the test.
	 */
	private static void click(SettingActivity activity, int keyId) {
		Preference preference = activity.findPreference(activity.getString(keyId));
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("not on the screen: " + activity.getString(keyId));
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Confirms the latest dialog with its positive button and idles so the change is handled
	 * before the next step.
	 */
	private static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void changedColourWidthSpeedMaskAndAutoDisappearAreKept() {
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity activity = controller.get();
		// Alpha, frame type and model are loaded but not shown.
		assertNull(activity.findPreference(activity.getString(R.string.setting_handwrite_stroke_alpha_key)));
		assertNull(activity.findPreference(activity.getString(R.string.setting_handwrite_model_key)));

		click(activity, R.string.setting_handwrite_color_key);
		ColorPickerView picker = (ColorPickerView) dialog().findViewById(R.id.colorPickerView);
		// The picker must be laid out for a touch at a fraction of its width to land on a colour.
		assertTrue(picker.getWidth() > 0);
		// A third of the way across at the top: pure green.
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, 0, 0));
		ok();

		click(activity, R.string.setting_handwrite_width_key);
		((SeekBar) dialog().findViewById(R.id.seekbar)).setProgress(9);
		// The seek bar counts from zero: progress 9 comes out as width 10.
		ok();
		// The change notice hands the width on at once.
		assertEquals(10, HandWriteSettings.getWidth());

		click(activity, R.string.setting_handwrite_speed_key);
		((SeekBar) dialog().findViewById(R.id.seekbar)).setProgress(14);
		// Progress 14 likewise comes out as speed 15.
		ok();

		click(activity, R.string.setting_handwrite_stroke_mask_key);
		// The second entry of the stroke mask list is the brush mask.
		dialog().getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		// One click on the auto-disappear box is expected to leave it on.
		click(activity, R.string.gbime_handwrite_is_auto_disapper_key);
		// The checks that follow read the stored values after the activity has been torn down.
		controller.pause().stop().destroy();

		assertEquals(0xFF00FF00, HandWriteSettings.getColor());
		assertEquals(10, HandWriteSettings.getWidth());
		assertEquals(15, HandWriteSettings.getSpeed());
		assertEquals("brush", HandWriteSettings.getStrokeMask());
		assertTrue(HandWriteSettings.isAutoDisappear());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Colour and speed are stored in the default preferences as ints under their preference
		// keys.
		assertEquals(0xFF00FF00, prefs.getInt(activity.getString(R.string.setting_handwrite_color_key), 0));
		assertEquals(15, prefs.getInt(activity.getString(R.string.setting_handwrite_speed_key), 0));

		// A new activity must read the stored values back into its preferences.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(0xFF00FF00, ((ColorPickerPreference) again.findPreference(
				again.getString(R.string.setting_handwrite_color_key))).getValue());
		assertEquals(10, again.widthPreference.getValue());
		assertEquals(15, again.speedPreference.getValue());
		assertEquals("brush", again.strokeMaskPreference.getValue());
		assertTrue(((CheckBoxPreference) again.findPreference(
				again.getString(R.string.gbime_handwrite_is_auto_disapper_key))).isChecked());
	}
}
