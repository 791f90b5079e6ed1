package com.oblaren.inputmethod.inputmode.handwrite.settings;

import android.os.Handler;
import android.os.Message;

/**
 * Passes the settings-changed notice of the handwriting settings screen on to HandWriteSettings,
 * which the input method reads, so a change counts at once. Colour and auto-disappear are stored
 * when the screen pauses.
 */
final class SettingHandler extends Handler {
    private SettingActivity activity;

    SettingHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        HandWriteSettings settings = HandWriteSettings.getInstance(activity.getApplicationContext());
        settings.setWidth(activity.widthPreference.getValue());
        settings.setSpeed(activity.speedPreference.getValue());
        settings.setStrokeMask(activity.strokeMaskPreference.getValue());
        settings.setStrokeAlpha(activity.strokeAlphaPreference.getValue());
        settings.setFrameType(activity.frameTypePreference.getValue());
        settings.setModel(activity.modelPreference.getValue());
    }
}
