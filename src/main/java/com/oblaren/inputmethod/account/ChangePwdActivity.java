/*
 * Lets a signed-in user change their password. The back control returns to MDB_Manager_Activity
 * with selectItem 2. The confirm button checks the new password locally and then passes the old
 * and new passwords to AccountManager.changePassword, with a ChangePwdCallback holding this
 * activity and the button. A non-cancelable progress dialog, id 7, is shown while the request
 * runs, and onCreateDialog builds it the first time that id is shown. The confirm button is
 * disabled for each attempt and is re-enabled here only when local validation fails.
 */
package com.oblaren.inputmethod.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.oblaren.inputmethod.mdb.MDB_Manager_Activity;
import com.oblaren.syjymbzwinputmethod.R;

public class ChangePwdActivity extends Activity implements View.OnClickListener
{
	private AccountManager accountManager;
	private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private Button confirmButton;
    
    Handler handler = new ChangePwdHandler(this);

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
        case R.id.gbime_mdb_change_pwd_back:
            Intent intent = new Intent(this, MDB_Manager_Activity.class);
            intent.putExtra("selectItem", 2);
            startActivity(intent);
            finish();
            break;
        // Disabling the button first stops a second tap from starting a duplicate request, and
        // each early break below turns it back on.
        case R.id.gbime_mdb_confirm_btn:
			v.setEnabled(false);
            String oldPassword = oldPwdEdit.getText().toString();
            String newPassword = newPwdEdit.getText().toString();
            if("".equals(newPassword)){                  
                Toast.makeText(this, getString(R.string.mdb_message_pwd_empty), Toast.LENGTH_SHORT).show();
                newPwdEdit.setFocusable(true);
                newPwdEdit.requestFocus();
				v.setEnabled(true);
                break;
            }
            // Length is counted in chars with inclusive bounds, so 6 to 20 passes: "abc12" (5
            // chars) is rejected, and so is any 21-char password.
            if(newPassword.length()<6 || newPassword.length()>20){
                Toast.makeText(this, getString(R.string.mdb_notice_msg_pwd), Toast.LENGTH_SHORT).show();
                newPwdEdit.setFocusable(true);
                newPwdEdit.requestFocus();
				v.setEnabled(true);
                break;
            }
          // The dialog goes up before the request starts, so it is already showing whenever the
          // callback answers.
          showDialog(7);

          accountManager.changePassword(oldPassword, newPassword,
					new ChangePwdCallback(this, v));
            break;
        default:
            break;
        }
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gbime_mdb_change_pwd_layout);
        accountManager = AccountManager.getInstance();
        oldPwdEdit = ((EditText) findViewById(R.id.gbime_mdb_old_pwd_et));
        newPwdEdit = ((EditText) findViewById(R.id.gbime_mdb_new_pwd_et));
	    confirmButton = ((Button) findViewById(R.id.gbime_mdb_confirm_btn));
        findViewById(R.id.gbime_mdb_change_pwd_back).setOnClickListener(this);

        confirmButton.setOnClickListener(this);
    }

	@Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog;
        switch (id) {
        // Back-press cancel and outside-touch cancel are both off, so the user cannot close the
        // dialog, and it stays until code removes or dismisses id 7.
        case 7:
            dialog = new ProgressDialog(this);

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.mdb_info_pwd_updating));
            break;
        default:
            return super.onCreateDialog(id);
        }
        return dialog;
    }
}
