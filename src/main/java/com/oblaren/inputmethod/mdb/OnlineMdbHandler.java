/*
 * Turns the online screen's list and download messages into changes to the activity's views and
 * shared state. List replies toggle the loading, empty and divider views. Download requests and
 * cancels go through the activity's thread cache. Progress, install, failure and stop messages
 * update mOnlineMdbEntities or the data source, then redraw the adapters.
 */
package com.oblaren.inputmethod.mdb;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.oblaren.syjymbzwinputmethod.R;

/**
 * Messages of the online lists and of the downloads: 1 list parsed, 2 no data, 11 empty list;
 * 0 download a library, 8 stop its download; from the download thread 3 progress, 4 installed,
 * 5 failed, 6 stopped.
 */
final class OnlineMdbHandler extends Handler {
	final MDB_info_Activity activity;

	OnlineMdbHandler(MDB_info_Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 列表已取得
			// Every list reply clears isRequesting, whether or not it brought data.
			activity.isRequesting = false;
			activity.downlodingProgressbar.setVisibility(View.GONE);
			activity.noDataTextview.setVisibility(View.GONE);
			activity.hideDivider.setVisibility(View.GONE);
			activity.mTreeAdapter.notifyDataSetChanged();
			break;
		case 2: // 没有数据
		case 11: // 列表为空
			activity.isRequesting = false;
			activity.downlodingProgressbar.setVisibility(View.GONE);
			activity.noDataTextview.setVisibility(View.VISIBLE);
			// The divider is shown only while the tree list itself is visible.
			if (activity.mTreeList.getVisibility() == View.VISIBLE) {
				activity.hideDivider.setVisibility(View.VISIBLE);
			}
			break;
		case 0: // 下载
			// msg.obj is the library name, used as the key into mOnlineMdbEntities.
			activity.downLoad((MdbEntity) activity.mOnlineMdbEntities.get(msg.obj));
			refresh();
			break;
		case 8: // 取消下载
			// Removing the thread from the cache interrupts it, which stops the download. Nothing
			// is redrawn here.
			activity.mThreadCache.remove((String) msg.obj);
			break;
		case 3: { // 下载进度
			MdbEntity mdbEntity = (MdbEntity) msg.obj;
			// The message carries its own entity, so its progress is copied onto the entity stored
			// under the same name, which is the one TreeAdapter draws. A name no longer in the map
			// only causes a redraw.
			MdbEntity onlineMdbEntity = (MdbEntity) activity.mOnlineMdbEntities.get(mdbEntity.getName());
			if (onlineMdbEntity != null) {
				onlineMdbEntity.setProgress(mdbEntity.getProgress());
			}
			refresh();
			break;
		}
		case 4: { // 已安装
			MdbEntity mdbEntity = (MdbEntity) msg.obj;
			// The thread entry is dropped and the data source is rebuilt before the tree is
			// redrawn.
			activity.mThreadCache.remove(mdbEntity.getName());
			activity.updateDataSource();
			activity.mTreeAdapter.notifyDataSetChanged();
			Toast.makeText(activity, activity.getString(R.string.mdb_message_installed, mdbEntity.getDisplayName()),
					Toast.LENGTH_SHORT).show();
			break;
		}
		case 5: // 下载失败
			activity.mThreadCache.remove(((MdbEntity) msg.obj).getName());
			Toast.makeText(activity, R.string.mdb_message_download_fail, Toast.LENGTH_SHORT).show();
			refresh();
			break;
		case 6: // 已停止
			refresh();
			break;
		default:
			break;
		}
	}

	/**
	 * Redraws both the local list and the online tree.
	 */
	private void refresh() {
		activity.listAdapter.notifyDataSetChanged();
		activity.mTreeAdapter.notifyDataSetChanged();
	}
}
