/*
 * Turns the answer to a password change, posted as message 3, into UI on the looper this handler
 * was made on. Dialog 7 comes down first. Then a toast shows, and the user either moves on to
 * MDB_Manager_Activity or stays on the page.
 */
package com.oblaren.inputmethod.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblaren.inputmethod.mdb.MDB_Manager_Activity;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * Message 3: the password change finished. On success back to the sync page, else the
 * service's error.
 */
final class ChangePwdHandler extends Handler {

	private ChangePwdActivity changePwdActivity;
	ChangePwdHandler(ChangePwdActivity changePwdActivity) {
		this.changePwdActivity = changePwdActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			changePwdActivity.removeDialog(7);
			// arg1 0 is success; any other value is a failure whose text travels in obj.
			if (msg.arg1 == 0) {
				String info = changePwdActivity.getString(R.string.mdb_info_updatepwd_success);
				Toast.makeText(changePwdActivity.getBaseContext(), info, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(changePwdActivity, MDB_Manager_Activity.class);
				intent.putExtra("selectItem", 2);
				changePwdActivity.startActivity(intent);
				changePwdActivity.finish();
			} else {
				Toast.makeText(changePwdActivity.getBaseContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
