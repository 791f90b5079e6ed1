/*
 * Reads the display name of every contact on a worker thread and adds each usable name as a user
 * word to the Chinese or English dictionary through the decoder taken from ImeSettingsManager.
 * setContext posts a progress message and then starts the worker. When the worker finishes, it
 * posts a message whose arg1 is the success or failure string id. mHandler turns both messages
 * into dialog calls on the thread that created it, and both dialog fields are shared between the
 * handler methods.
 */
package com.oblaren.inputmethod.settings.userdict;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.gbime.engine.Decoder;
import com.oblaren.inputmethod.settings.ImeSettingsManager;
import com.oblaren.syjymbzwinputmethod.R;

final public class ImportContacts{
	
	private static final int MESSAGE_SHOW_PROGRESSDIALOG = 1;
	private static final int MESSAGE_SHOW_FINISH_DIALOG = 2;
	
	/**
	 * Set in setContext from ImeSettingsManager and possibly null, which the worker checks before
	 * each add.
	 */
	Decoder decoder = null;
	
	Context context;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Built lazily on first use and reused on later calls.
	 */
	Dialog mFinishedDialog;

	public void setContext(Context cnx,String params) {
		DebugLog.info(TAG, getClass().getName()+"#ImportContactPreference()");
		mProgressDialog = new ProgressDialog(cnx,R.style.NobackDialog);
		this.context = cnx;
		ImeSettingsManager appEngineSettingsMgr = ImeSettingsManager.getInstance(context);
		decoder = appEngineSettingsMgr.getDecoder();
		// The progress message is queued before the worker starts, so it reaches the handler ahead
		// of the worker's finish message.
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_PROGRESSDIALOG));
		new Thread(addUDBRunnable).start();
	}
	private Runnable addUDBRunnable = new Runnable() {
		public void run() {
			// Queries all contacts, sorted by display name with localized collation.
			Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				    null,null, null, "display_name COLLATE LOCALIZED ASC");
			// With a null cursor the thread ends with the fail message.
			if(cursor==null){
				// obtainMessage here puts the fail string id into arg1, the same field the normal
				// path fills below.
				mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_FINISH_DIALOG, R.string.setting_import_contact_fail_message, 0));
				return ;
			}
			final int count = cursor.getCount();
			DebugLog.debug(TAG, "pepolesCursor.getCount: "+count);
			int added=0;
			for(int i=0;i<count;i++){
				cursor.moveToPosition(i);
				
				int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				// Rows whose cursor has no display-name column are skipped silently.
				if(nameIndex!=-1){
					String name = cursor.getString(nameIndex);
					// Null names and names of one character are logged as fail1 and skipped: "李"
					// is skipped and "李雷" is kept.
					if(name!=null && name.length()>1){
						// text type 1 goes to the English dictionary (9), 0 to the Chinese one (4)
						final int type = DebugLog.detectTextType(name);
						int lang;
						if (type==1) {
							lang = Decoder.LANG_ENGLISH;
						} else if (type==0){
							lang = Decoder.LANG_CHINESE;
						} else {
							// Any text type other than 0 or 1 is logged and the name is not added.
							DebugLog.info(TAG, "fail2: "+name);
							continue;
						}
						// added counts only words the decoder reports as added. With a null decoder it
						// stays 0 and the fail message is chosen.
						boolean wordAdded=false;
						if(decoder!=null){
							wordAdded = decoder.addUserWord(lang, name);
						}
						if(wordAdded){
							added++;
						}
					} else {
						DebugLog.info(TAG, "fail1: "+name);
					}
				}
			}
			cursor.close();
			// If 3 of 10 names are added, the success text is shown; with 0 added, the fail text
			// is shown even when names were read.
			int tip = added>0? R.string.setting_import_contact_secceed_message
					:R.string.setting_import_contact_fail_message;
			Message msg = new Message();
			msg.what = MESSAGE_SHOW_FINISH_DIALOG;
			msg.arg1 = tip;
			mHandler.sendMessage(msg);
		}
	};
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MESSAGE_SHOW_FINISH_DIALOG:
				showFinishDialog(msg.arg1);
				break;
			case MESSAGE_SHOW_PROGRESSDIALOG:
				showProgressDialog();
				break;
			}
		}
	};
	/**
	 * Dismisses the progress dialog, then shows tipresid's text in a reusable dialog. If that
	 * dialog is already showing, this call only dismisses it and returns, without setting the new
	 * text.
	 */
	void showFinishDialog(int tipresid){
		DebugLog.debug(TAG, getClass().getName()+"#showFinishDialog");
		if(mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		Resources res = context.getResources();
		// The message the worker picked.
		String tip = res.getString(tipresid);
			
			if(mFinishedDialog==null){
				mFinishedDialog = new Dialog(context,R.style.NobackDialog);
				// The OK button in the inflated layout closes the dialog, and so does a touch
				// outside it.
				View view = LayoutInflater.from(context).inflate(R.layout.gbime_mdb_simple_alertdialog_layout, null);
				view.findViewById(R.id.mdb_simple_dialog_button_ok).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							mFinishedDialog.dismiss();
						}
					});
				mFinishedDialog.setContentView(view);
				mFinishedDialog.setCanceledOnTouchOutside(true);
			}else if(mFinishedDialog.isShowing()){
				mFinishedDialog.dismiss();
				return;
			}
			((TextView) mFinishedDialog.findViewById(R.id.mdb_simple_dialog_message)).setText(tip);
			mFinishedDialog.show();
	}
	/**
	 * Toggles the progress dialog: it closes the dialog if it is showing, otherwise shows it
	 * indeterminate and non-cancelable and then replaces its content with the custom progress
	 * layout.
	 */
	void showProgressDialog(){
		if( mFinishedDialog!=null&&mFinishedDialog.isShowing()){
			mFinishedDialog.dismiss();
		}
		DebugLog.debug(TAG, getClass().getName()+"#showProgressDialog");
		ProgressDialog dialog = mProgressDialog;
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		if(dialog.isShowing()){
			dialog.dismiss();
		}else{
			dialog.show();
			dialog.setContentView(R.layout.gbime_mdb_simple_progressdialog_layout);
		}
	}
	/**
	 * Closes only the progress dialog; the finished dialog and a running worker are left alone.
	 */
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		 if(mProgressDialog!=null&&mProgressDialog.isShowing()){
       	 	mProgressDialog.dismiss();
	   }
	}
	private static final String TAG = "ImportContacts";
}
