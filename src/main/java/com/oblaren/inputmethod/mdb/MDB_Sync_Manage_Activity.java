/*
 * Sync page for a logged-in account that shows the account name and offers logout or a password
 * change. Logout shows a progress dialog, then asks AccountManager to log out. The logout callback
 * posts QUIT_OVER after one second; the handler then refreshes the account state, removes the
 * dialog and closes the page. Changing the password opens ChangePwdActivity and closes this page.
 */
package com.oblaren.inputmethod.mdb;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.account.AccountManager;
import com.oblaren.inputmethod.account.AccountMgrListener;
import com.oblaren.inputmethod.account.ChangePwdActivity;
import com.oblaren.syjymbzwinputmethod.R;

public class MDB_Sync_Manage_Activity extends Activity implements View.OnClickListener {	
	
	/**
	 * The handler is created on the thread that builds the activity, so the logout callback's
	 * message is handled on that thread whatever thread the callback ran on.
	 */
	Handler mHandler = new Handler() {
    	@Override
		public void handleMessage(Message mesage) {
    		switch (mesage.what) {
			case QUIT_OVER:
				AccountManager.getInstance(MDB_Sync_Manage_Activity.this).refresh();
				removeDialog(LOGOUT_DIALOG);
				finish();
				break;
			default:
				break;
			}
		}
    	
    };
	private LinearLayout mLogoutLl;
	private RelativeLayout mChangePwdLl;
	private AccountManager mAccountMgr;
	private static final int QUIT_OVER = 1;
	private static final int LOGOUT_DIALOG = 7;
	private TextView mCurrentAccountTv;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gbime_mdb_sync_backup_layout);
		
		// peekInstance may return null, and initView allows for that; onClick and the handler use
		// getInstance instead.
		mAccountMgr = AccountManager.peekInstance();
		
		initView();
		
		
	}

	/**
	 * 初始化页面，注册点击事件并显示当前帐号
	 */
	public void initView() {
		mLogoutLl = ((LinearLayout)findViewById(R.id.mdb_sync_layout_logout_ll));
		mChangePwdLl = ((RelativeLayout)findViewById(R.id.mdb_sync_layout_change_pwd_ll));
		mCurrentAccountTv = ((TextView)findViewById(R.id.mdb_sync_layout_current_account_tv));
		
		mLogoutLl.setOnClickListener(this);
        mChangePwdLl.setOnClickListener(this);
        
        // The text already set by the layout acts as a prefix, and the account name is appended
        // when an account manager exists.
        String current_account = mCurrentAccountTv.getText().toString();
        if (mAccountMgr != null) {
        	current_account += mAccountMgr.getAccountInfo().accountName;
        }
        mCurrentAccountTv.setText(current_account);
	}

	/**
	 * 实现点击的跳转：注销帐号或跳转至修改密码页面
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.mdb_sync_layout_logout_ll:
			// The dialog is shown before logout starts, so it is visible for the whole operation.
			showDialog(LOGOUT_DIALOG);
			AccountManager.getInstance(this).logout(new AccountMgrListener() {
				@Override
				public void onLogoutFinished() {
					// The one-second delay keeps the dialog visible for at least that long after
					// logout reports it has finished.
					mHandler.sendEmptyMessageDelayed(QUIT_OVER, 1000);
				}
				
				@Override
				public void onLoginFinished(int result) {}
			});
			
			break;
		case R.id.mdb_sync_layout_change_pwd_ll:
			Intent intent = new Intent(this, ChangePwdActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
        case LOGOUT_DIALOG:
            dialog = new ProgressDialog(this);
            // Touching outside the dialog does not dismiss it, but the back key still cancels it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            ((ProgressDialog) dialog).setMessage(getString(R.string.mdb_info_logout));
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The managed dialog is removed here as well, in case the page is destroyed before
		// QUIT_OVER is handled.
		removeDialog(LOGOUT_DIALOG);
	}
}
