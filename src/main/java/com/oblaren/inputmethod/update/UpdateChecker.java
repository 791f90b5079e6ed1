/*
 * Checks for app updates through the Umeng update agent. The constructor reads the frequency in
 * days and the last check time from default shared preferences. It starts an automatic check only
 * when the frequency is positive and at least one whole period has passed. checkUpdate needs a
 * connected network, shows a progress dialog, starts the agent's request and records the start
 * time. UpdateResponseListener later dismisses that dialog through the shared progressDialog
 * field.
 */
package com.oblaren.inputmethod.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.syjymbzwinputmethod.R;
import com.umeng.update.UmengUpdateAgent;

public final class UpdateChecker {

    Context context;

    ProgressDialog progressDialog = null;
    private SharedPreferences preferences = null;

    public UpdateChecker(Context context, boolean checkAuto) {
        DebugLog.log("Update",
                getClass().getName() + "#" + "Update");

        this.context = context;

        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

        DebugLog.log("Update",
                getClass().getName() + "#" + "aotuCheck");

        if (preferences != null && this.context != null) {
            final int frequency = this.getUpdateFrequency();

            // A missing time reads as 0, so the first construction with a positive frequency
            // always finds a period elapsed.
            final long lastTime = preferences.getLong("update_last_time", 0);
            DebugLog.log("Update",
                    getClass().getName() + "#" + "aotuCheck update_frequency = " + frequency
                    + " and update_last_time = " + lastTime);

            // A frequency of 0 or less turns automatic checks off.
            if (frequency > 0) {
                final long elapsed = System.currentTimeMillis() - lastTime;

                DebugLog.log("Update",
                        getClass().getName() + "#" + "aotuCheck time = " + elapsed);

                // A zero or negative gap, such as after the clock is set back, skips the check.
                if (elapsed > 0) {
                    // The frequency is in days, and the division drops any remainder. With
                    // frequency 7, a gap of 8 days gives 1 period and a check; a gap of 6 days
                    // gives 0 and no check.
                    final long periods = elapsed / (frequency * 24 * 60 * 60 * 1000);

                    DebugLog.log("Update",
                            getClass().getName() + "#" + "aotuCheck time2 = " + periods);

                    if (periods > 0) {
                        this.checkUpdate(checkAuto);
                    }
                }
            }
        }
    }

    /**
     * Uses the preferences field, so it needs the constructor to have set it.
     */
    public final int getUpdateFrequency() {
        // 得到默认值
        int defValue = context.getResources().getInteger(R.integer.update_frequency);
        // 从SharedPreference中获得值
        return preferences.getInt("update_frequency", defValue);
    }

    public final void checkUpdate(boolean checkAuto) {
        ConnectivityManager cman = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cman.getActiveNetworkInfo();
        // Offline, a manual check shows a toast and an automatic one stays silent. Both return
        // before the time is recorded, so the next construction tries again.
        if (nInfo == null || !nInfo.isConnected()) {
            if (!checkAuto) {
                Toast.makeText(context,
                        context.getResources().getString(R.string.umeng_common_network_break_alert),
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }
        
        // Any failure to show the dialog is ignored, and the update request goes ahead anyway.
        try {
            progressDialog = null;
            progressDialog = new ProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(context.getResources().getString(
                    R.string.ime_update_checking));
            progressDialog.show();
        } catch (Exception e) {
        }

        // The request is allowed on any network and shows no automatic popup, so the listener
        // alone decides what to show.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);

        UmengUpdateAgent.setUpdateListener(new UpdateResponseListener(this));
        // Automatic checks call update; manual checks call forceUpdate.
        if (checkAuto) {
            UmengUpdateAgent.update(context);
        } else {
            UmengUpdateAgent.forceUpdate(context);
        }

        // The time is saved when the request starts, not when a reply arrives, so a failed request
        // still delays the next automatic check.
        final long time = System.currentTimeMillis();
        SharedPreferences uPreference = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor et = uPreference.edit();
        et.putLong("update_last_time", time).commit();
    }
}
