/*
 * Handles ResetPwdActivity's messages. What 3 is the reset result, what 4 the captcha-send result,
 * and what 5 the once-a-second countdown tick that this handler posts to itself. For 3 and 4, arg1
 * 0 means success; otherwise obj carries the error text to show.
 */
package com.oblaren.inputmethod.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblaren.syjymbzwinputmethod.R;

final class ResetPwdHandler extends Handler {

	private ResetPwdActivity resetPwdActivity;
	ResetPwdHandler(ResetPwdActivity resetPwdActivity) {
		this.resetPwdActivity = resetPwdActivity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		int result = msg.arg1;
		switch (msg.what) {
		case 3:
			// On success this screen finishes with RESULT_OK and a fresh LoginActivity starts. The
			// LoginActivity that opened this screen for request 4 then finishes too.
			resetPwdActivity.removeDialog(7);
			if (result == 0) {
				String info = resetPwdActivity.getString(R.string.mdb_info_updatepwd_success);
				Toast.makeText(resetPwdActivity.getBaseContext(), info, Toast.LENGTH_SHORT).show();
				resetPwdActivity.setResult(Activity.RESULT_OK);
				Intent intent = new Intent(resetPwdActivity, LoginActivity.class);
				resetPwdActivity.startActivity(intent);
				resetPwdActivity.finish();
			} else {
				Toast.makeText(resetPwdActivity.getBaseContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			if (result == 0) {
				String info = resetPwdActivity.getString(R.string.mdb_message_info_captcha_sended);
				Toast.makeText(resetPwdActivity.getBaseContext(), info, Toast.LENGTH_SHORT).show();
				resetPwdActivity.captchaButton.setEnabled(false);
				// Each successful send restarts the count at 60 and queues the first tick one
				// second later.
				resetPwdActivity.countdown = 60;
				resetPwdActivity.handler.sendEmptyMessageDelayed(5, 1000);
				info = resetPwdActivity.getString(R.string.mdb_message_info_resend, Integer.valueOf(resetPwdActivity.countdown));
				resetPwdActivity.captchaButton.setText(info);
			} else {
				Toast.makeText(resetPwdActivity.getBaseContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			resetPwdActivity.removeDialog(8);
			break;
		case 5:
			resetPwdActivity.countdown--;
			String info = resetPwdActivity.getString(R.string.mdb_message_info_resend, Integer.valueOf(resetPwdActivity.countdown));
			resetPwdActivity.captchaButton.setText(info);
			// Trace: the label shows 60, then 59 a second later, down to 0. The next tick takes
			// countdown to -1, which restores the send label and enables the button, so it stays
			// locked for about 61 seconds.
			if (resetPwdActivity.countdown < 0) {
				resetPwdActivity.captchaButton.setEnabled(true);
				resetPwdActivity.captchaButton.setText(resetPwdActivity.getString(R.string.mdb_message_send_captcha));
			} else {
				resetPwdActivity.handler.sendEmptyMessageDelayed(5, 1000);
			}
			break;
		}
	}
}
