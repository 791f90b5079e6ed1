/*
 * Imports or exports the Chinese and English user dictionaries as text files in a gbime/data
 * folder on external storage, with a progress dialog shown while a worker thread does the work.
 * setContext stores the context and the params string, then starts mRunnable only when the SD card
 * check passes and params is non-null. The runnable compares params with the import and export
 * resource strings to choose a direction and runs it through InputModeManager once per language.
 * It then posts the result text to mHandler, which dismisses the dialog and shows it as a toast.
 */
package com.oblaren.inputmethod.settings.userdict;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.gbime.engine.Decoder;
import com.oblaren.gbime.engine.EngineEvents;
import com.oblaren.gbime.engine.UserDict;
import com.oblaren.inputmethod.inputmode.manager.InputModeManager;
import com.oblaren.syjymbzwinputmethod.R;

import java.io.File;

final public class ImportAndExportUserDict{

	/**
	 * Both directions use these same two names under the data folder, so a file written by export
	 * is the file that a later import reads.
	 */
	private final String userDictFileName_chinese = "chinese.txt";
	private final String userDictFileName_english = "english.txt";
	
	private static final int MESSAGE_SHOW_PROGRESSDIALOG = 1;
	private static final int MESSAGE_SHOW_FINISH_DIALOG = 2;
	private static final int MESSAGE_FILE_OR_DIR_NOT_EXISTS = 3;
	
	Context context;
	/**
	 * Compared by equals with two resource strings in mRunnable; a value that matches neither
	 * leaves both branches unrun.
	 */
	String params;
	
	private ProgressDialog mProgressDialog;

	/**
	 * Only closes a progress dialog that is still up; a worker that is already running carries on.
	 */
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		 if(mProgressDialog!=null && mProgressDialog.isShowing()){
        	 mProgressDialog.dismiss();
         }
	}
	/**
	 * The progress dialog is rebuilt from the given context on each call. If the SD card is
	 * unavailable, only a toast appears, and a null params starts nothing.
	 */
	public void setContext(Context cnx,String params) {
		DebugLog.info(TAG, getClass().getName()+"#setContext: "+params);
		mProgressDialog = new ProgressDialog(cnx,R.style.NobackDialog);
		this.context = cnx;
		this.params = params;
		boolean canVisitSDcard = EngineEvents.isSdcardAvailable();
		if(!canVisitSDcard){
			Toast.makeText(cnx, "sd卡访问失败...", Toast.LENGTH_SHORT).show();
		}else if(this.params!=null){
			mProgressDialog.show();
			new Thread(mRunnable).start();
		}
	}
	private Runnable mRunnable = new Runnable() {
		public void run() {
			InputModeManager inputModeMgr = InputModeManager.getInstance(context);
			// The target directory is the external storage root plus /gbime/data, created below if
			// it does not exist yet.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()
			+java.io.File.separator+"gbime"+java.io.File.separator+"data";
			java.io.File f = new java.io.File(path);
			if(!f.exists()){
				try {
					f.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			Resources res = context.getResources();
			final String import_str = res.getString(R.string.setting_import_user_dict_params);
			final String export_str = res.getString(R.string.setting_export_user_dict_params);
			
			String str = "";
			int tipresid = 0;
			// Both dictionaries are loaded before the branch because import and export each pass
			// the loaded buffer and its size to InputModeManager.
			UserDict udb_chinese = new UserDict(context,1,Decoder.LANG_CHINESE);
			udb_chinese.setName("ime_gb_gbk");
			udb_chinese.load();
			UserDict udb_english = new UserDict(context,1,Decoder.LANG_ENGLISH);
			udb_english.setName("ime_gb_en");
			udb_english.load();
			if(import_str.equals(params)){
				int code = inputModeMgr.importUserDict(Decoder.LANG_CHINESE,udb_chinese.getData(),udb_chinese.getSize(),path+File.separator+userDictFileName_chinese);
				// save comes after the import so the data written into the loaded buffer is
				// persisted; the export branch below only reads the buffer and never saves.
				udb_chinese.save();
				str = "中文导入:"+code;
				int code2 = inputModeMgr.importUserDict(Decoder.LANG_ENGLISH,udb_english.getData(),udb_english.getSize(),path+File.separator+userDictFileName_english);
				udb_english.save();
				str+=" 英文导入:"+code2;
				tipresid = R.string.setting_import_user_dict_secceed_message;
			}else if(export_str.equals(params)){
				int code = inputModeMgr.exportUserDict(Decoder.LANG_CHINESE,udb_chinese.getData(),udb_chinese.getSize(),path+File.separator+userDictFileName_chinese);
				str = "中文导出:"+code;
				int code2 = inputModeMgr.exportUserDict(Decoder.LANG_ENGLISH,udb_english.getData(),udb_english.getSize(),path+File.separator+userDictFileName_english);
				str+=" 英文导出:"+code2;
				tipresid = R.string.setting_export_user_dict_secceed_message;
			}
			String tip = context.getResources().getString(tipresid);
			Message msg = new Message();
			msg.what = MESSAGE_SHOW_FINISH_DIALOG;
			// With result codes 3 and 5 on export, the toast reads the tip text followed by
			// ".(中文导出:3 英文导出:5)".
			msg.obj = tip+".("+str+")";
			mHandler.sendMessage(msg);
		}
	};
	/**
	 * The handler handles the worker's message on the thread that built this object. The toast is
	 * shown only if the progress dialog is still up, so a result that arrives after
	 * onSetInitialValue closed the dialog is dropped.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SHOW_FINISH_DIALOG:
				if(mProgressDialog!=null&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
					Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	private static final String TAG = "ImportAndExportUserDict";
}
