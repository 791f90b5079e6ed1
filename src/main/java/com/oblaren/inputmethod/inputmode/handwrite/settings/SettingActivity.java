/*
 * Handwriting settings screen that shows preferences from an XML resource and keeps them in step
 * with the HandWriteSettings singleton. onCreate finds each preference by its string key,
 * registers this activity as listener where needed and seeds its value. onStart seeds them again
 * from the stored settings, and onPause writes every preference value back through the settings
 * setters, each of which commits. Any reported change, and each onStart, sends an empty message to
 * SettingHandler.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.oblaren.syjymbzwinputmethod.R;

/**
 * 设置界面.
 */
public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    private HandWriteSettings settings;

    SeekBarPreference speedPreference;
    SeekBarPreference widthPreference;
    private ColorPickerPreference colorPicker;

    ListPreference frameTypePreference;
    ListPreference strokeMaskPreference;
    SeekBarPreference strokeAlphaPreference;

    ListPreference modelPreference;
    private CheckBoxPreference autoDisappearPreference;

    /**
     * Receives the empty messages sent by notifySettingsChanged.
     */
    private Handler handler = new SettingHandler(this);

    // 通知设置已更改.
    private void notifySettingsChanged() {
        handler.sendMessage(handler.obtainMessage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.ime_setting_handwrite);

        // The application context is passed because the singleton keeps the context it is given.
        settings = HandWriteSettings.getInstance(getApplicationContext());

        // color.
        PreferenceScreen ps = getPreferenceScreen();
        colorPicker = (ColorPickerPreference) ps.findPreference(getString(R.string.setting_handwrite_color_key));
        colorPicker.setOnPreferenceChangeListener(this);
        colorPicker.setValue(settings.getColor());

        // width.
        widthPreference = (SeekBarPreference) ps.findPreference(getString(R.string.setting_handwrite_width_key));
        widthPreference.setOnPreferenceChangeListener(this);
        // setValue and getValue are virtual, so any offset a subclass applies takes effect in
        // these calls.
        widthPreference.setValue(settings.getWidth());

        // alpha.
        strokeAlphaPreference = (SeekBarPreference) ps.findPreference(getString(R.string.setting_handwrite_stroke_alpha_key));
        strokeAlphaPreference.setOnPreferenceChangeListener(this);
        strokeAlphaPreference.setValue(settings.getStrokeAlpha());

        // Removed from the screen after seeding, so it is not shown, but the object keeps its
        // value and onPause still saves it.
        ps.removePreference(strokeAlphaPreference);

        // speed.
        speedPreference = (SeekBarPreference) ps.findPreference(getString(R.string.setting_handwrite_speed_key));
        speedPreference.setOnPreferenceChangeListener(this);
        speedPreference.setValue(settings.getSpeed());

        // stroke mask.
        strokeMaskPreference = (ListPreference) ps.findPreference(getString(R.string.setting_handwrite_stroke_mask_key));
        strokeMaskPreference.setOnPreferenceChangeListener(this);
        strokeMaskPreference.setValue(settings.getStrokeMask());

        frameTypePreference = (ListPreference) ps.findPreference(getString(R.string.setting_handwrite_frame_type_key));
        frameTypePreference.setOnPreferenceChangeListener(this);
        frameTypePreference.setValue(settings.getFrameType());

        // model.
        modelPreference = (ListPreference) ps.findPreference(getString(R.string.setting_handwrite_model_key));
        modelPreference.setOnPreferenceChangeListener(this);
        modelPreference.setValue(settings.getModel());

        autoDisappearPreference = (CheckBoxPreference) ps.findPreference(getString(R.string.gbime_handwrite_is_auto_disapper_key));
        // No change listener is set here, so toggling it sends no notification; its state is still
        // saved in onPause.
        autoDisappearPreference.setChecked(settings.isAutoDisappear());

        // Same as stroke alpha: hidden from the screen, yet still seeded here and written back in
        // onPause.
        ps.removePreference(frameTypePreference);
        ps.removePreference(modelPreference);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // All values are written back on each pause, whether or not a dialog was confirmed; an
        // unconfirmed preference just rewrites its current value.
        settings.setColor(colorPicker.getValue());
        settings.setWidth(widthPreference.getValue());
        settings.setSpeed(speedPreference.getValue());

        settings.setFrameType(frameTypePreference.getValue());
        settings.setStrokeMask(strokeMaskPreference.getValue());
        settings.setStrokeAlpha(strokeAlphaPreference.getValue());

        settings.setModel(modelPreference.getValue());
        settings.setAutoDisappear(autoDisappearPreference.isChecked());
    }

    /**
     * Accepts every new value by returning true; the value is not stored here but read from the
     * preference in onPause.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        notifySettingsChanged();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs after onCreate and each time the activity becomes visible again, restoring the
        // preferences from the stored settings.
        colorPicker.setValue(settings.getColor());
        widthPreference.setValue(settings.getWidth());
        speedPreference.setValue(settings.getSpeed());

        frameTypePreference.setValue(settings.getFrameType());
        strokeMaskPreference.setValue(settings.getStrokeMask());
        strokeAlphaPreference.setValue(settings.getStrokeAlpha());

        modelPreference.setValue(settings.getModel());
        autoDisappearPreference.setChecked(settings.isAutoDisappear());

        notifySettingsChanged();
    }
}
