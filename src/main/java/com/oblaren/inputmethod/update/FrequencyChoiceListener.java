/*
 * Used as the item listener of a single-choice dialog, so which is the index of the tapped row.
 */
package com.oblaren.inputmethod.update;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

/**
 * Stores the update frequency chosen in the dialog and shows it as the summary.
 */
final class FrequencyChoiceListener implements DialogInterface.OnClickListener {

    private Settings_Update activity;

    FrequencyChoiceListener(Settings_Update activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // frequencyValues and frequencyLabels are read at the same index, so they must have the
        // same order and length.
        activity.updateFrequency = activity.frequencyValues[which];
        // commit writes the value synchronously before the dialog is dismissed.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("update_frequency", activity.updateFrequency).commit();
        activity.settingPreference.setSummary(activity.frequencyLabels[which]);
        dialog.dismiss();
    }
}
