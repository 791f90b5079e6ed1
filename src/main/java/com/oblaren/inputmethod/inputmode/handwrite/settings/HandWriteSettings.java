/*
 * Keeps the handwriting options in static fields and mirrors each one under its own key in the
 * default SharedPreferences. The values are loaded once, when getInstance first builds the object;
 * until then the static getters return the built-in defaults below. Each setter updates the static
 * field and then commits the matching key, so the getters and any later load see the same value.
 * Global enabled and active state is not stored here but read through ImeSettingsManager on each
 * call.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.oblaren.inputmethod.settings.ImeSettingsManager;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * 笔迹的设置参数.
 */
public final class HandWriteSettings {
    /**
     * Built-in defaults, used only where a key has no saved value; the constructor reassigns each
     * of them, and width's 3 is first replaced by a dimension resource.
     */
    private static String model = "0";
    private static int color = 0xFF006BCE;
    private static int width = 3;
    private static int speed = 5;
    private static String frameType = "fullscreen";
    private static String strokeMask = "normal";
    private static int strokeAlpha = 0;
    private static boolean autoDisappear = false;

    /**
     * Created lazily by getInstance; building it is what fills the static values from storage.
     */
    private static volatile HandWriteSettings instance = null;

    /**
     * Used for resources, the preferences and the ImeSettingsManager lookups.
     */
    private Context context;

    /**
     * Key names come from the same string resources SettingActivity uses to find its preferences,
     * so both sides address the same entries.
     */
    private String modelKey = null;
    private String colorKey = null;
    private String widthKey = null;
    private String speedKey = null;
    private String frameTypeKey = null;
    private String strokeMaskKey = null;
    private String strokeAlphaKey = null;
    private String autoDisappearKey = null;

    private SharedPreferences preferences = null;

    private HandWriteSettings(Context context) {
        this.context = context;

        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

        Resources res = this.context.getResources();

        modelKey = res.getString(R.string.setting_handwrite_model_key);
        colorKey = res.getString(R.string.setting_handwrite_color_key);
        widthKey = res.getString(R.string.setting_handwrite_width_key);
        speedKey = res.getString(R.string.setting_handwrite_speed_key);
        frameTypeKey = res.getString(R.string.setting_handwrite_frame_type_key);
        strokeMaskKey = res.getString(R.string.setting_handwrite_stroke_mask_key);
        strokeAlphaKey = res.getString(R.string.setting_handwrite_stroke_alpha_key);
        autoDisappearKey = res.getString(R.string.gbime_handwrite_is_auto_disapper_key);

        // Initial.
        width = res.getDimensionPixelSize(R.dimen.handwrite_brush_width);

        // Each read falls back to the current static value, so a missing key keeps the default set
        // above.
        model = preferences.getString(modelKey, model);
        color = preferences.getInt(colorKey, color);
        width = preferences.getInt(widthKey, width);
        speed = preferences.getInt(speedKey, speed);
        frameType = preferences.getString(frameTypeKey, frameType);
        strokeMask = preferences.getString(strokeMaskKey, strokeMask);
        strokeAlpha = preferences.getInt(strokeAlphaKey, strokeAlpha);
        autoDisappear = preferences.getBoolean(autoDisappearKey, autoDisappear);
    }

    /**
     * Builds the object on the first call and returns that same object afterwards; the context
     * given to later calls is not used.
     */
    public static HandWriteSettings getInstance(Context context) {
        if (instance == null) {
            instance = new HandWriteSettings(context);
        }

        return instance;
    }

    public static String getModel() {
        return model;
    }

    /**
     * Reads the global options from ImeSettingsManager each time instead of caching them.
     */
    public final boolean isGlobalEnabled() {
        return ImeSettingsManager.getInstance(context).getGlobalOptions().isEnabled();
    }

    public final boolean isGlobalActive() {
        return ImeSettingsManager.getInstance(context).getGlobalOptions().isActive();
    }

    public static int getColor() {
        return color;
    }

    public static int getWidth() {
        return width;
    }

    public static int getSpeed() {
        return speed;
    }

    public static String getFrameType() {
        return frameType;
    }

    public static String getStrokeMask() {
        return strokeMask;
    }

    public static int getStrokeAlpha() {
        return strokeAlpha;
    }

    public static boolean isAutoDisappear() {
        return autoDisappear;
    }

    /**
     * Every setter follows this order: update the static value, then commit, which writes
     * synchronously before returning, so the value survives the next load.
     */
    public final void setColor(int color) {
        HandWriteSettings.color = color;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(colorKey, color);
        editor.commit();
    }

    public final void setModel(String model) {
        HandWriteSettings.model = model;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(modelKey, model);
        editor.commit();
    }

    public final void setAutoDisappear(boolean autoDisappear) {
        HandWriteSettings.autoDisappear = autoDisappear;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(autoDisappearKey, autoDisappear);
        editor.commit();
    }

    public final void setWidth(int width) {
        HandWriteSettings.width = width;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(widthKey, width);
        editor.commit();
    }

    public final void setFrameType(String frameType) {
        HandWriteSettings.frameType = frameType;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(frameTypeKey, frameType);
        editor.commit();
    }

    public final void setSpeed(int speed) {
        HandWriteSettings.speed = speed;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(speedKey, speed);
        editor.commit();
    }

    public final void setStrokeMask(String strokeMask) {
        HandWriteSettings.strokeMask = strokeMask;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(strokeMaskKey, strokeMask);
        editor.commit();
    }

    public final void setStrokeAlpha(int strokeAlpha) {
        HandWriteSettings.strokeAlpha = strokeAlpha;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(strokeAlphaKey, strokeAlpha);
        editor.commit();
    }
}
