/*
 * Login screen that collects a username and password, prefills the username from the stored
 * AccountInfo, and calls AccountManager.login with a LoginCallback while progress dialog 7 is
 * showing. LoginHandler, held in handler, handles the what-3 outcome: it closes dialog 7 and
 * either moves on to MDB_Manager_Activity or shows the error text. Each field group has a help
 * toggle that expands its help text with ExpandAnimation, and expandedView lets only one help text
 * be expanded at a time. The forgot-password link opens ResetPwdActivity for request 4.
 */
package com.oblaren.inputmethod.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.syjymbzwinputmethod.R;

public class LoginActivity extends Activity implements View.OnClickListener
{
	private EditText usernameEdit;
	private EditText pwdEdit;
	
	/**
	 * Holds the help text that is expanded now, or null when none is; onClick compares against it
	 * to decide between collapsing and swapping.
	 */
	private View expandedView; 
	
	Handler handler = new LoginHandler(this);
	AccountManager accountManager;

    /**
     * Runs a 350 ms expand or collapse of view. The flag goes to both ExpandAnimation and the
     * listener, and this class uses RELATIVE_TO_SELF when collapsing and ABSOLUTE when expanding.
     */
    private void startExpandAnimation(View view, int flag)
    {
        Animation animation = new ExpandAnimation(view, flag);
        LoginAnimationListener loginAnimationListener = new LoginAnimationListener(this, flag, view);
        animation.setAnimationListener(loginAnimationListener);
        animation.setDuration(350L);
        view.startAnimation(animation);
    }

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, including the user backing out of the reset screen, leaves this
		// screen open.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			// 4 is the request code used for ResetPwdActivity, so a successful reset also makes
			// this login screen close with RESULT_OK.
			case 4:
				setResult(Activity.RESULT_OK);
				finish();
				break;
		}
	}

	@Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Runs once the window is attached, after onCreate may have prefilled the name, and puts
        // the cursor after the last character.
        Editable text = usernameEdit.getText();
        Selection.setSelection(text, usernameEdit.length());
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gbime_mdb_expandable_toggle: {
			// The toggle's grandparent is its field group. Searching only inside that group picks
			// this field's help text, because every group reuses the same ids.
			ViewGroup parent = (ViewGroup) v.getParent().getParent();
            final View helpText = parent.findViewById(R.id.gbime_mdb_expandable);
            if (helpText == expandedView) {
                expandedView = null;
                startExpandAnimation(helpText,
                                                                             Animation.RELATIVE_TO_SELF);
            } else {
	            if (expandedView != null) {
	                startExpandAnimation(expandedView,
	                                                                   Animation.RELATIVE_TO_SELF);
	            }
                // A help text that was never laid out has measured height 0. Measuring it at the
                // group's exact width with unbounded height gives it a real height before the
                // expand animation starts.
                if (helpText.getMeasuredHeight() == 0) {
	                int width = parent.getMeasuredWidth();
	                int height = parent.getMeasuredHeight();
	                helpText.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
	                helpText.requestLayout();
            	}
                startExpandAnimation(helpText,
				                                       Animation.ABSOLUTE);
                expandedView = helpText;
            }
	        break;
        }
        case R.id.gbime_mdb_login_back:
            finish();
            break;
        case R.id.gbime_mdb_login_button:
            {
             // Disabled before validation so a repeated tap cannot send a second login; it is
             // re-enabled when either field is empty.
             v.setEnabled(false);
            String password = pwdEdit.getText().toString();
            String username = usernameEdit.getText().toString();
            
            if((password==null)||(username==null)||(password.length()==0)||(username.length()==0)){
            	Toast.makeText(this, getString(R.string.mdb_message_userinfo_empty), Toast.LENGTH_SHORT).show();
				v.setEnabled(true);
            	break;
            }
            // LoginHandler clears dialog 7 with removeDialog once the result message arrives.
            showDialog(7);

            accountManager.login(username, password,
					new LoginCallback(this, v));
            break;
        }
        case R.id.gbime_mdb_forgetpwd_tv:
            Intent intent = new Intent(this, ResetPwdActivity.class);
            startActivityForResult(intent, 4);
            break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gbime_mdb_login_layout);
        accountManager = AccountManager.getInstance();

        TextView regNowTextView = (TextView) findViewById(R.id.gbime_mdb_forgetpwd_tv);
        regNowTextView.setOnClickListener(this);

		View backView = findViewById(R.id.gbime_mdb_login_back);
		backView.setOnClickListener(this);
		// init editing text
		EditText passwordEdit = (EditText) findViewById(R.id.gbime_mdb_login_pwd_et);
		// These locals shadow the fields of the same name, and the fields are assigned only at the
		// end of onCreate.
		EditText usernameEdit = (EditText) findViewById(R.id.gbime_mdb_login_user_et);
		
		AccountInfo accountInfo = accountManager.getAccountInfo();
		if (accountInfo != null) {
			String accountName = accountInfo.accountName;
			if (accountName != null) {
				usernameEdit.setText(accountName);
			}
		}
		
		Button loginButton = (Button) findViewById(R.id.gbime_mdb_login_button);
		loginButton.setOnClickListener(this);

		// set password visible/invisible
		CheckBox showPwCheckBox = (CheckBox) findViewById(R.id.gbime_mdb_login_showpwd_cb);
		showPwCheckBox.setOnCheckedChangeListener(new LoginCheckedListener(this, passwordEdit));
	
		// Each EditText sits two levels below its field group, and that group also holds the
		// field's help toggle and help text.
		LinearLayout pwGroup = (LinearLayout) passwordEdit.getParent().getParent();
		LinearLayout userGroup = (LinearLayout) usernameEdit.getParent().getParent();
		
		View pwHelp = pwGroup.findViewById(R.id.gbime_mdb_expandable_toggle);
		TextView pwHelpText = (TextView)pwGroup.findViewById(R.id.gbime_mdb_expandable);
		View userHelp = userGroup.findViewById(R.id.gbime_mdb_expandable_toggle);
		TextView userHelpText = (TextView)userGroup.findViewById(R.id.gbime_mdb_expandable);
		pwHelp.setOnClickListener(this);
		userHelp.setOnClickListener(this);
		

		Context context = getApplicationContext();

		pwHelpText.setText(DebugLog.getStringByName(context, "gb_account_help_msg_pwd"));
		userHelpText.setText(DebugLog.getStringByName(context, "gb_account_help_msg_login_account"));
		
		this.pwdEdit = passwordEdit;
		this.usernameEdit = usernameEdit;
	}

	@Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog;
        switch (id) {
        case 7:
            dialog = new ProgressDialog(this);

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.mdb_info_login));
            break;
        default:
            return super.onCreateDialog(id);
        }
        return dialog;
    }
}
