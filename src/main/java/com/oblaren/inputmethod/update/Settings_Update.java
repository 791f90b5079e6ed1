/*
 * Shows the update settings screen with two preferences. The check preference starts a manual
 * update check. The setting preference opens a single-choice dialog of update frequencies.
 * frequencyValues and frequencyLabels are parallel arrays indexed alike, and the setting's summary
 * shows the label whose value matches the stored frequency. Each UpdateChecker created here runs
 * its own elapsed-time test in its constructor, so opening the screen or the frequency dialog can
 * start an automatic check.
 */
package com.oblaren.inputmethod.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Window;
import android.view.WindowManager;

import com.oblaren.syjymbzwinputmethod.R;

public class Settings_Update extends PreferenceActivity implements Preference.OnPreferenceClickListener{

    private AlertDialog dialog;

    private PreferenceScreen preferenceScreen = null;
    private String checkKey = null;
    private String settingKey = null;
    private PreferenceScreen checkPreference = null;
    PreferenceScreen settingPreference = null;

    int updateFrequency = 0;

    Context context = null;

    UpdateChecker updateChecker = null;

    String[] frequencyLabels = null;
    int[] frequencyValues = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.ime_settings_update);

        Resources res = getResources();
        checkKey = res.getString(R.string.ime_settings_update_check_key);
        settingKey = res.getString(R.string.ime_settings_update_setting_key);

        preferenceScreen = getPreferenceScreen();

        checkPreference = (PreferenceScreen) preferenceScreen.findPreference(checkKey);
        checkPreference.setOnPreferenceClickListener(this);

        settingPreference = (PreferenceScreen) preferenceScreen.findPreference(settingKey);
        settingPreference.setOnPreferenceClickListener(this);

        frequencyValues = getResources().getIntArray(R.array.update_frequency_value);
        frequencyLabels = getResources().getStringArray(R.array.update_frequency);

        // Construction alone may start a check when a full frequency period has passed since the
        // last one.
        updateChecker = new UpdateChecker(context, false);
        updateFrequency = updateChecker.getUpdateFrequency();

        // The index falls back to 0 when no value matches. With values {0, 1, 7} and a stored 7,
        // the index is 2; a stored 3 would show the first label.
        int index = 0;
        for (int i = 0; i < frequencyValues.length; ++i) {
            if (updateFrequency == frequencyValues[i]) {
                index = i;
                break;
            }
        }

        String title = null;
        // Guards against a label array shorter than the value array.
        if (index >= 0 && index < frequencyLabels.length) {
            title = frequencyLabels[index];
        }

        if (title != null) {
            settingPreference.setSummary(title);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == checkPreference) {
            updateChecker.checkUpdate(false);
        } else if (preference == settingPreference) {
            FrequencyChoiceListener listener = new FrequencyChoiceListener(this);
            // A fresh checker re-reads the stored frequency, so the dialog preselects the current
            // value even after an earlier change.
            updateChecker = new UpdateChecker(context, false);
            updateFrequency = updateChecker.getUpdateFrequency();

            int index = 0;
            for (int i = 0; i < frequencyValues.length; ++i) {
                if (updateFrequency == frequencyValues[i]) {
                    index = i;
                    break;
                }
            }

            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.ime_name)
            .setSingleChoiceItems(frequencyLabels, index, listener)
            .create();

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog opens as a system alert window, which needs the system-alert-window
            // permission. The alt-focusable flag changes how the window interacts with the input
            // method.
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            dialog.show();
        }
        // Returns false in every case, so default preference click handling still runs.
        return false;
    }
}
