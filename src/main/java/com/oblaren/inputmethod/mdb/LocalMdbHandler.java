package com.oblaren.inputmethod.mdb;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblaren.syjymbzwinputmethod.R;

/**
 * Messages of the local list: 10 checks a library for a newer version (SingleRequestThread),
 * which answers 9 up to date, 0 with the newer version to download, or 2 on failure; 8 stops a
 * library's download.
 */
final class LocalMdbHandler extends Handler {
	final MDB_info_Activity activity;

	LocalMdbHandler(MDB_info_Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10: { // 检查更新
			MdbEntity mdbEntity = (MdbEntity) activity.list.get(msg.obj);
			if (mdbEntity != null && !mdbEntity.isRequestting()) {
				new SingleRequestThread(this, mdbEntity, (String) msg.obj).start();
			}
			activity.dismissDialog();
			break;
		}
		case 0: { // 有新版本，下载
			MdbEntity updated = (MdbEntity) msg.obj;
			requestDone(updated.getName());
			activity.downLoad(updated);
			activity.listAdapter.notifyDataSetChanged();
			activity.mTreeAdapter.notifyDataSetChanged();
			break;
		}
		case 9: // 已是最新
			requestDone((String) msg.obj);
			Toast.makeText(activity, R.string.mdb_message_newest, Toast.LENGTH_SHORT).show();
			break;
		case 2: // 检查失败
			requestDone((String) msg.obj);
			Toast.makeText(activity, R.string.mdb_message_check_fail, Toast.LENGTH_SHORT).show();
			break;
		case 8: // 取消下载
			activity.mThreadCache.remove((String) msg.obj);
			break;
		default:
			break;
		}
	}

	private void requestDone(String name) {
		MdbEntity mdbEntity = (MdbEntity) activity.list.get(name);
		if (mdbEntity != null) {
			mdbEntity.setRequestting(false);
		}
	}
}
