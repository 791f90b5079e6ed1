/*
 * Handles the registration result for RegisterActivity. What 3 with arg1 0 means success and leads
 * to MDB_Manager_Activity with selectItem 2 and the account status; any other arg1 is a failure
 * whose text is in obj.
 */
package com.oblaren.inputmethod.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblaren.inputmethod.mdb.MDB_Manager_Activity;
import com.oblaren.syjymbzwinputmethod.R;

final class RegisterHandler extends Handler {

	private RegisterActivity registerActivity;
	RegisterHandler(RegisterActivity registerActivity) {
		this.registerActivity = registerActivity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 3:
			if (msg.arg1 == 0) {
				String info = registerActivity.getString(R.string.mdb_info_register_success);
				Toast.makeText(registerActivity.getBaseContext(), info, Toast.LENGTH_SHORT).show();
				int status = registerActivity.accountManager.getAccountInfo().status;
				// removeDialog on success discards the dialog along with the screen. The failure
				// path instead uses dismissDialog, which hides dialog 7 but keeps it for the next
				// showDialog(7).
				registerActivity.removeDialog(7);
				registerActivity.setResult(Activity.RESULT_OK);
				Intent intent = new Intent(registerActivity, MDB_Manager_Activity.class);
				intent.putExtra("selectItem", 2);
				intent.putExtra("status", status);
				registerActivity.startActivity(intent);
				registerActivity.finish();
			} else {
				registerActivity.dismissDialog(7);
				Toast.makeText(registerActivity.getBaseContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
