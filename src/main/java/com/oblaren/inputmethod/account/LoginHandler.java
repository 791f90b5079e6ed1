/*
 * Handles the login result for LoginActivity. What 3 with arg1 0 means success; any other arg1 is
 * a failure whose message text is in obj. Both branches remove progress dialog 7.
 */
package com.oblaren.inputmethod.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblaren.inputmethod.mdb.MDB_Manager_Activity;
import com.oblaren.syjymbzwinputmethod.R;

final class LoginHandler extends Handler {

	private LoginActivity loginActivity;
	LoginHandler(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 3:
			if (msg.arg1 == 0) {
				String info = loginActivity.getString(R.string.mdb_info_login_success);
				Toast.makeText(loginActivity.getBaseContext(), info, Toast.LENGTH_SHORT).show();
				// Read before leaving, so the account status can travel to MDB_Manager_Activity in
				// the status extra along with selectItem 2; setResult OK is called before finish.
				int status = loginActivity.accountManager.getAccountInfo().status;
				loginActivity.removeDialog(7);
				loginActivity.setResult(Activity.RESULT_OK);
				Intent intent = new Intent(loginActivity, MDB_Manager_Activity.class);
				intent.putExtra("selectItem", 2);
				intent.putExtra("status", status);
				loginActivity.startActivity(intent);
				loginActivity.finish();
			} else {
				loginActivity.removeDialog(7);
				Toast.makeText(loginActivity.getBaseContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
