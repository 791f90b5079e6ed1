/*
 * Static helpers for push and statistics. initPush loads the device id, hands it to the statistics
 * agent as a token, sets up the GBPushAgent with its root folder and notification icon, and
 * registers BuzzwordMessageHandler. updateBuzzwords applies a pushed word list to
 * InputModeManager. disablePush and getDeviceToken each fetch the agent again, and all three store
 * it in the shared static pushAgent.
 */
package com.oblaren.inputmethod.statistics;

import android.content.Context;

import com.oblaren.gbpush.GBPushAgent;
import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.gbime.engine.Decoder;
import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;
import com.oblaren.gfc.util.device.DeviceIdHelper;
import com.oblaren.inputmethod.inputmode.manager.InputModeManager;
import com.oblaren.syjymbzwinputmethod.R;

final public class StatisticsPushHelper {

    public static void initPush(Context context) {
        DeviceIdHelper.init(context);

        DeviceIdHelper.load(context);
        String deviceID = DeviceIdHelper.getDeviceId(context);
        DebugLog.verbose("GBRecmd", "Device Token:" + deviceID);
        // The statistics token is set only when a device id was found.
        if (deviceID != null) {
            StatisticsAgentAdvanced.setDeviceToken(context, deviceID);
        }
        StatisticsSetup.init(context);

        // The root folder is set before the agent instance is obtained; the message handler is
        // attached last.
        GBPushAgent.setRootDir(".gbime");
        pushAgent = GBPushAgent.getInstance(context);
        GBPushAgent.setNotificationIconId(R.drawable.gbime_app_recommend_icon);

        BuzzwordMessageHandler messageHandler = new BuzzwordMessageHandler();
        pushAgent.setMessageHandler(messageHandler);
    }

    /**
     * Returns the count reported by InputModeManager, or 0 for a null or empty value or for an
     * action other than "add" or "del". For example, value "a,b", action "add" and langStr "9"
     * call addWords(9, {"a","b"}).
     */
    static int updateBuzzwords(Context context, String value, String action, String langStr) {
        int rc = 0;
        if (value == null || value.length() == 0) {
            // Do Nothing
        } else {
            int lang = Decoder.LANG_CHINESE;
            try {
                // A langStr that is not a number leaves lang at LANG_CHINESE.
                lang = Integer.parseInt(langStr);
            } catch (Exception e) {}

            final InputModeManager mgr = InputModeManager.getInstance(context);
            // String.split drops trailing empty parts but keeps inner ones: "a,,b," gives
            // {"a","","b"}.
            final String words[] = value.split(",");
            if (action.equals("add")) {
                rc = mgr.addWords(lang, words);
            } else if (action.equals("del")) {
                rc = mgr.deleteWords(lang, words);
            }
        }
        return rc;
    }

    public static void disablePush(Context context) {
        pushAgent = GBPushAgent.getInstance(context);
        pushAgent.disable();
    }

    public static String getDeviceToken(Context context) {
        pushAgent = GBPushAgent.getInstance(context);
        String deviceToken = GBPushAgent.getDeviceToken(context);
        DebugLog.verbose("", "DeviceToken:" + deviceToken);
        return deviceToken;
    }

    /**
     * Shared by every static method here and replaced by each fresh getInstance call.
     */
    private static GBPushAgent pushAgent;

}
