/*
 * Turns the Umeng update result into UI. Status 0 shows the agent's update dialog, and statuses 1
 * to 3 show a matching toast. The checker's progress dialog is dismissed in every case.
 */
package com.oblaren.inputmethod.update;

import android.widget.Toast;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.syjymbzwinputmethod.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class UpdateResponseListener implements UmengUpdateListener {

    private UpdateChecker checker;

    UpdateResponseListener(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        DebugLog.log("Update", getClass().getName() + "#" + "check updateStatus = "
                + updateStatus);
        // id stays 0 for status 0 and for any status not listed, so those show no toast.
        int id = 0;
        switch (updateStatus) {
        case 0: // has update
            UmengUpdateAgent.showUpdateDialog(checker.context, updateInfo);
            break;
        case 1: // has no update
            id = R.string.ime_update_noupdate;
            break;
        case 2: // none wifi
            id = R.string.ime_update_notwifi;
            break;
        case 3: // time out
            id = R.string.ime_update_timeout;
            break;
        }

        if (id > 0) {
            String str = checker.context.getResources().getString(id);
            Toast.makeText(checker.context, str, Toast.LENGTH_SHORT).show();
        }

        // The dialog is dismissed for every status. An exception during dismissal, such as when
        // the window is already gone, is ignored.
        if (checker.progressDialog != null) {
            try {
                checker.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
