/*
 * Password-reset screen opened from LoginActivity, where the user enters account name, phone
 * number, SMS captcha and a new password. The send-captcha button calls AccountManager.sendCaptcha
 * under progress dialog 8, and the confirm button calls resetPassword under dialog 7. Each passes
 * a ResetPwdCallback with 4 or 3, the same values ResetPwdHandler switches on. ResetPwdHandler
 * also drives the resend countdown through the package-visible captchaButton and countdown fields.
 * Help toggles work as on the login screen, and an accountname extra prefills the account field.
 */
package com.oblaren.inputmethod.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.syjymbzwinputmethod.R;

public class ResetPwdActivity extends Activity implements View.OnClickListener
{
	private AccountManager accountManager;

	private View expandedView;
    private EditText phoneEdit;
    private EditText captchaEdit;
    private EditText accountEdit;
    private EditText newPwdEdit;
    /**
     * Package-visible so ResetPwdHandler can disable the button and show the resend countdown on
     * it.
     */
    Button captchaButton;
    /**
     * Seconds left before the captcha can be resent. ResetPwdHandler resets it to 60 after each
     * successful send and counts it down once a second.
     */
    int countdown = 60;

    Handler handler = new ResetPwdHandler(this);

    /**
     * 350 ms expand or collapse of a help text: RELATIVE_TO_SELF is the flag on the collapse paths
     * and ABSOLUTE on the expand path.
     */
    private void startExpandAnimation(View view, int flag)
    {
        Animation animation = new ExpandAnimation(view, flag);
        ResetPwdAnimationListener resetPwdAnimationListener = new ResetPwdAnimationListener(this, flag, view);
    	animation.setAnimationListener(resetPwdAnimationListener);
        animation.setDuration(350L);
        view.startAnimation(animation);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gbime_mdb_expandable_toggle: {
            // Each toggle's grandparent is its field group. With four groups sharing the same ids,
            // searching only that group gets the matching help text.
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
                // Measured height 0 means the help text was never measured. Measuring it at the
                // group's exact width with unbounded height gives the expand a target height.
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
        case R.id.gbime_mdb_send_captcha_btn: {
            // v is captchaButton. It stays disabled while the send is pending and is enabled again
            // right away only when the phone field is empty.
            v.setEnabled(false);
            String phone = phoneEdit.getText().toString();
            if (phone != null && phone.length() > 0) {
                showDialog(8);
                
                // The last argument, 4, is the value ResetPwdHandler's captcha-result case
                // switches on; the reset request below passes 3.
                accountManager.sendCaptcha(phone, "2", new ResetPwdCallback(this, v, 4));
            } else {
                v.setEnabled(true);
                Toast.makeText(getApplicationContext(), getString(R.string.mdb_message_phone_empty), Toast.LENGTH_SHORT).show();
            }
            break;
        }
        case R.id.gbime_mdb_login_button:
            v.setEnabled(false);
            String phone = phoneEdit.getText().toString();
            String accountName = accountEdit.getText().toString();
            String captcha = captchaEdit.getText().toString();
            String newPwd = newPwdEdit.getText().toString();
            // Fields are checked in the order account, phone, captcha, new password, and only the
            // first empty one is reported. The new password is checked only for emptiness.
            if(accountName==null||accountName.length()==0){
            	Toast.makeText(this, getString(R.string.mdb_message_accountname_empty), Toast.LENGTH_SHORT).show();
            	v.setEnabled(true);
            	break;
            }
            
            if(phone==null || phone.length()==0){
            	Toast.makeText(this, getString(R.string.mdb_message_phone_empty), Toast.LENGTH_SHORT).show();
            	v.setEnabled(true);
                break;
            }
            
            if(captcha==null || captcha.length()==0){
            	Toast.makeText(this, getString(R.string.mdb_message_captcha_empty), Toast.LENGTH_SHORT).show();
            	v.setEnabled(true);
                break;
            }
            
            if(newPwd==null || newPwd.length()==0){
            	Toast.makeText(this, getString(R.string.mdb_message_pwd_empty), Toast.LENGTH_SHORT).show();
            	v.setEnabled(true);
                break;
            }
            
            // ResetPwdHandler removes dialog 7 whatever the reset result.
            showDialog(7);

            accountManager.resetPassword(accountName, phone, captcha,
                    newPwd, new ResetPwdCallback(this, v, 3));
            break;
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.gbime_mdb_reset_pwd_layout);
        accountManager = AccountManager.getInstance();

		View backView = findViewById(R.id.gbime_mdb_login_back);
		backView.setOnClickListener(this);
        View titleView = findViewById(R.id.gbime_mdb_login_title);
        // The phone number is read from the view with the login layout's password id, and the
        // account name from the view with its username id.
        EditText phoneText = (EditText) findViewById(R.id.gbime_mdb_login_pwd_et);
        EditText accountText = (EditText) findViewById(R.id.gbime_mdb_login_user_et);
        EditText captcha = (EditText) findViewById(R.id.gbime_mdb_reset_captcha_et);
        EditText newpwd = (EditText) findViewById(R.id.gbime_mdb_reset_pwd_et);
        
        Button loginButton = (Button) findViewById(R.id.gbime_mdb_login_button);
        loginButton.setOnClickListener(this);

        Button smsButton = (Button) findViewById(R.id.gbime_mdb_send_captcha_btn);
        smsButton.setOnClickListener(this);
        captchaButton = smsButton;
	
		LinearLayout phoneGroup = (LinearLayout) phoneText.getParent().getParent();
		LinearLayout accountGroup = (LinearLayout) accountText.getParent().getParent();
		LinearLayout captchaGroup = (LinearLayout) captcha.getParent().getParent();
		LinearLayout pwdGroup = (LinearLayout) newpwd.getParent().getParent();
		
		View phoneHelp = phoneGroup.findViewById(R.id.gbime_mdb_expandable_toggle);
		TextView phoneHelpText = (TextView)phoneGroup.findViewById(R.id.gbime_mdb_expandable);
		View accountHelp = accountGroup.findViewById(R.id.gbime_mdb_expandable_toggle);
		TextView accountHelpText = (TextView)accountGroup.findViewById(R.id.gbime_mdb_expandable);
		View captchaHelp = captchaGroup.findViewById(R.id.gbime_mdb_expandable_toggle);
		TextView captchaHelpText = (TextView)captchaGroup.findViewById(R.id.gbime_mdb_expandable);
		View pwdHelp = pwdGroup.findViewById(R.id.gbime_mdb_expandable_toggle);
		TextView pwdHelpText = (TextView)pwdGroup.findViewById(R.id.gbime_mdb_expandable);
		phoneHelp.setOnClickListener(this);
		accountHelp.setOnClickListener(this);
		captchaHelp.setOnClickListener(this);
		pwdHelp.setOnClickListener(this);

		Context context = getApplicationContext();

		phoneHelpText.setText(DebugLog.getStringByName(context, "gb_account_help_msg_resetpwd_phonenum"));
		accountHelpText.setText(DebugLog.getStringByName(context, "gb_account_help_msg_resetpwd_account"));
		captchaHelpText.setText(DebugLog.getStringByName(context, "gb_account_help_msg_vcode"));
		pwdHelpText.setText(DebugLog.getStringByName(context, "gb_account_help_msg_pwd"));
		
		this.phoneEdit = phoneText;
		this.accountEdit = accountText;
		this.captchaEdit = captcha;
		this.newPwdEdit = newpwd;
		
		Intent intent = getIntent();
		String accountname = intent.getStringExtra("accountname");
		if(accountname!=null){
			accountText.setText(accountname);
		}
	}

	@Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog;
        // The dialog is built before the switch so ids 7 and 8 share the non-cancelable setup and
        // differ only in their message; any other id goes to the superclass.
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        switch (id) {
        case 7:
            dialog.setMessage(getString(R.string.mdb_info_pwd_updating));
            break;
        case 8:
            dialog.setMessage(getString(R.string.mdb_message_info_captcha_sending));
            break;
        default:
            return super.onCreateDialog(id);
        }
        return dialog;
    }
	
}
