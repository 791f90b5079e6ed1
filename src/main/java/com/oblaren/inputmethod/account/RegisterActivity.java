/*
 * Registration screen laid out like the login one. The username and password fields are checked
 * locally and then sent to AccountManager.register with a RegisterCallback, while non-cancelable
 * progress dialog 7 is up. RegisterHandler, held in handler, handles the what-3 result. Each
 * field's help toggle expands its help text with a 350 ms ExpandAnimation, and expandedView lets
 * only one help text be expanded at a time. onDestroy removes dialog 7.
 */
package com.oblaren.inputmethod.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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

public class RegisterActivity extends Activity implements View.OnClickListener
{
    /**
     * Holds the help text expanded now, or null when none is.
     */
    private View expandedView;
    AccountManager accountManager;
    
	private EditText pwdEdit;
	private EditText usernameEdit;

    Handler handler = new RegisterHandler(this);

    /**
     * Same pairing as the other account screens: RELATIVE_TO_SELF is passed when collapsing and
     * ABSOLUTE when expanding, to both the animation and RegisterAnimationListener.
     */
    private void startExpandAnimation(View subView, int flag)
    {
        Animation animation = new ExpandAnimation(subView, flag);
        RegisterAnimationListener registerAnimationListener = new RegisterAnimationListener(this, flag, subView);
        animation.setAnimationListener(registerAnimationListener);
        animation.setDuration(350L);
        subView.startAnimation(animation);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.gbime_mdb_expandable_toggle: {
            // Scoping the search to the toggle's grandparent group finds the help text that
            // belongs to this field, because all groups share one id.
            ViewGroup parent = (ViewGroup) v.getParent().getParent();
            View helpText = parent.findViewById(R.id.gbime_mdb_expandable);
            // Tapping the toggle of the open help text collapses it. Tapping another toggle
            // collapses the open one and expands the new one.
            if (helpText == expandedView) {
                expandedView = null;
                startExpandAnimation(helpText, Animation.RELATIVE_TO_SELF);
            } else {
	            if (expandedView != null) {
	                startExpandAnimation(expandedView, Animation.RELATIVE_TO_SELF);
	            }
                // A help text that has never been measured reports 0, so it is measured at the
                // group's exact width with unbounded height to give the expand a height to work
                // with.
                if (helpText.getMeasuredHeight() == 0) {
	                int width = parent.getMeasuredWidth();
	                int height = parent.getMeasuredHeight();
	                helpText.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
	                helpText.requestLayout();
            	}
                startExpandAnimation(helpText, Animation.ABSOLUTE);
                expandedView = helpText;
            }
	        break;
	    }
        case R.id.gbime_mdb_register_back: {
            finish();
            break;
        }
        case R.id.gbime_mdb_register_btn:
            // Each local rejection below turns the button back on; it stays disabled only once a
            // request is sent.
            v.setEnabled(false);
            String password = pwdEdit.getText().toString();
            String username = usernameEdit.getText().toString();
            
            if((password==null)||(username==null)||(password.length()==0)||(username.length()==0)){
                Toast.makeText(this, getString(R.string.mdb_message_userinfo_empty), Toast.LENGTH_SHORT).show();
                v.setEnabled(true);
                break;
            }
             
            // Inclusive 6 to 20 chars: a 6-char password is sent, while a 5- or 21-char one is
            // rejected with the same notice ChangePwdActivity uses.
            if(password.length()>20 || password.length()<6){
            	Toast.makeText(this, getString(R.string.mdb_notice_msg_pwd), Toast.LENGTH_SHORT).show();
                v.setEnabled(true);
            	break;
            }
            
            showDialog(7);

            accountManager.register(username, password, new RegisterCallback(this, v));
            break;
        }
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gbime_mdb_register_layout);
        accountManager = AccountManager.getInstance(this);

        View backView = findViewById(R.id.gbime_mdb_register_back);
        backView.setOnClickListener(this);
        // The field ids are the same ones the login layout uses.
        EditText passwordEdit = (EditText) findViewById(R.id.gbime_mdb_login_pwd_et);
        EditText usernameEdit = (EditText) findViewById(R.id.gbime_mdb_login_user_et);

        Button loginButton = (Button) findViewById(R.id.gbime_mdb_register_btn);
        loginButton.setOnClickListener(this);

        // set password hide/show
        CheckBox showPwCheckBox = (CheckBox) findViewById(R.id.gbime_mdb_login_showpwd_cb);
        showPwCheckBox.setOnCheckedChangeListener(new RegisterCheckedListener(this, passwordEdit));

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
            dialog.setMessage(getString(R.string.mdb_message_register));
            break;
        default:
            return super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onDestroy()
    {
	    super.onDestroy();
	    // Drops managed dialog 7 and its cached instance when the screen goes away.
	    removeDialog(7);
    }
    
}
