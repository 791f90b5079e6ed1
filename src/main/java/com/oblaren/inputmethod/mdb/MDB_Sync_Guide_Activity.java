/*
 * Sync page shown inside MDB_Manager_Activity when no account is logged in, offering register and
 * login. Both actions start their activity through getParent() with REQUEST_LOGIN, so the result
 * reaches the host activity. The host forwards that result through onTabActivityResult, and a
 * RESULT_OK result closes this page. Because of getParent(), the page only works while hosted as a
 * tab.
 */
package com.oblaren.inputmethod.mdb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblaren.inputmethod.account.AccountManager;
import com.oblaren.inputmethod.account.LoginActivity;
import com.oblaren.inputmethod.account.RegisterActivity;
import com.oblaren.syjymbzwinputmethod.R;

public class MDB_Sync_Guide_Activity extends Activity implements View.OnClickListener, MDB_Manager_Activity.OnTabActivityResultListener {
	/**
	 * Register and login share this request code, so success in either one closes the page.
	 */
	private static final int REQUEST_LOGIN = 5;
	private AccountManager mAccountMgr;
	private Button mRegisterButton;
	private TextView mRegisterTextView;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.register_button:
			Intent registerIntent = new Intent(MDB_Sync_Guide_Activity.this, RegisterActivity.class);
            getParent().startActivityForResult(registerIntent, REQUEST_LOGIN);
			break;
		case R.id.login_textview:
			Intent loginIntent = new Intent(MDB_Sync_Guide_Activity.this, LoginActivity.class);
			getParent().startActivityForResult(loginIntent, REQUEST_LOGIN);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gbime_mdb_sync_guide_layout);
		
		mAccountMgr = AccountManager.getInstance(this);
		// Reloads the account state each time the page is created.
		mAccountMgr.refresh();
		
		
		mRegisterButton = ((Button)findViewById(R.id.register_button));
		mRegisterTextView = ((TextView)findViewById(R.id.login_textview));
		mRegisterButton.setOnClickListener(this);
		mRegisterTextView.setOnClickListener(this);
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or other results leave the guide in place.
		if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}
	

}
