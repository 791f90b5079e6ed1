/*
 * Applies download and theme-state messages to an OnlineThemeDetailActivity by writing directly to
 * its package-private views and fields. Each message code sets one screen state: failure,
 * complete, progress, started, initial progress, ready, unzipping, waiting, or the delayed gallery
 * cursor update. Codes 1 to 4 sit apart from the 256-based group (256, 258 to 261) and from 1024.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.oblaren.download.manager.DownloadTaskInfo;
import com.oblaren.syjymbzwinputmethod.R;

final class ThemeDetailHandler extends Handler {
	
	/**
	 * Set once in the constructor; every case below works through this reference.
	 */
	private OnlineThemeDetailActivity activity = null;
	
	ThemeDetailHandler(OnlineThemeDetailActivity activity) {
		this.activity = activity;
	}
	
	public static final int MESSAGE_DOWN_FAILED = 1;
	
	public static final int MESSAGE_DOWN_COMPLETE = 2;
	
	public static final int MESSAGE_UPDATE_PROGRESS = 3;
	
	public static final int MESSAGE_START_DOWNLOAD = 256;
	
	/**
	 * The 256-based codes are 258, 259, 260 and 261; 257 is not used.
	 */
	public static final int MESSAGE_THEME_READY = MESSAGE_START_DOWNLOAD + 2;
	
	public static final int MESSAGE_DOWN_FAILED2 = MESSAGE_START_DOWNLOAD + 3;
	
	public static final int MESSAGE_UNZIPING = MESSAGE_START_DOWNLOAD + 4;
	
	public static final int MESSAGE_WAIT_DOWNLOAD = MESSAGE_START_DOWNLOAD + 5;
	
	public static final int MESSAGE_INIT_PROGESS = 4;
	
	public static final int MESSAGE_SELECT_THEME_JUST_FOR_USEFUL = 1024;

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch(message.what) {
		case MESSAGE_DOWN_FAILED:
		// Both failure codes share the same reset: the button shows "download" again and the
		// progress views are hidden.
		case MESSAGE_DOWN_FAILED2: {
			activity.downloadTextView.setVisibility(View.VISIBLE);
    		Toast.makeText(activity.getApplicationContext(), R.string.thememgr_download_fail, Toast.LENGTH_SHORT).show();
    		activity.downloadTextView.setText(R.string.thememgr_download);
    		activity.downloadTextView.setEnabled(true);
    		activity.progressTextView.setVisibility(View.GONE);
    		activity.progressBar.setVisibility(View.GONE);
    		activity.downloading = false;
			break;
		}
		case MESSAGE_DOWN_COMPLETE: {
			// Marks the theme as downloaded before closing the screen.
			activity.themeInfo.state = 1;
		    activity.downloadTextView.setVisibility(View.VISIBLE);
		    activity.downloadTextView.setText(R.string.thememgr_local_theme_apply);
		    Drawable drawable = activity.getResources().getDrawable(R.drawable.thememgr_local_theme_detail_apply_left);
		    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		    activity.downloadTextView.setCompoundDrawables(drawable, null, null, null);
		    activity.downloadTextView.setEnabled(true);
		    activity.progressTextView.setVisibility(View.GONE);
		    activity.progressBar.setVisibility(View.GONE);
		    activity.downloading = false;
		    activity.finish();
			break;
		}
		case MESSAGE_UPDATE_PROGRESS: {
			DownloadTaskInfo task = activity.downloadManager.getTaskInfo(activity.themeKey);
			if (task != null) {
				// The multiply is done in long to avoid int overflow on large files; 512000 of
				// 2048000 bytes gives 25.
				int progress = (int)(task.getDownloadedSize() * 100l / task.getTotalSize());
				// Views are only redrawn when the percentage rises, so repeated or lower readings
				// are skipped.
				if (progress - activity.downloadProgress > 0) {
					activity.progressBar.setProgress(progress);
					activity.downloadProgress = progress;
					StringBuilder builder = new StringBuilder();
					builder.append(progress).append("%  ");
					// Sizes are divided by 1000 for the "kb" figures.
					builder.append(task.getDownloadedSize()/1000).append("/").append(task.getTotalSize()/1000).append(" (kb)");
					activity.progressTextView.setText(builder.toString());
				}
			}
			break;
		}
		case MESSAGE_START_DOWNLOAD: {
			activity.downloadTextView.setVisibility(View.GONE);
			activity.progressTextView.setVisibility(View.VISIBLE);
    		activity.progressBar.setVisibility(View.VISIBLE);
    		// Hides the button and shows the progress bar and its text.
    		activity.downloading = true;
			break;
		}
		case MESSAGE_INIT_PROGESS: {
			DownloadTaskInfo task = activity.downloadManager.getTaskInfo(activity.themeKey);
			
			// Resets the bar to 0; without task info the text reads "0/0 (kb)".
			activity.progressBar.setProgress(0);
			StringBuilder builder = new StringBuilder();
			if (task != null) {
				builder.append("0%  ");
			    builder.append(task.getDownloadedSize()/1000).append("/").append(task.getTotalSize()/1000).append(" (kb)");
			} else {
				builder.append("0%  ");
			    builder.append("0/0 (kb)");
			}
			activity.progressTextView.setText(builder.toString());
			break;
		}
		case MESSAGE_THEME_READY: {
			activity.downloadTextView.setVisibility(View.VISIBLE);
			// A theme in use gets the "used" label with the apply icon and is disabled; otherwise
			// "apply" is enabled.
			if (activity.isUsed) {
				activity.downloadTextView.setText(R.string.thememgr_local_theme_used);
				Drawable drawable = activity.getResources().getDrawable(R.drawable.thememgr_local_theme_detail_apply_left);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				activity.downloadTextView.setCompoundDrawables(drawable, null, null, null);
				activity.downloadTextView.setEnabled(false);
			} else {
				activity.downloadTextView.setText(R.string.thememgr_local_theme_apply);
				activity.downloadTextView.setEnabled(true);
			}
			activity.progressTextView.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
			activity.downloading = false;
			break;
		}
		case MESSAGE_UNZIPING: {
			// Shows the unzipping label on a disabled button in place of the progress views.
			activity.downloadTextView.setText(R.string.thememgr_online_theme_download_state_unziping);
			activity.downloadTextView.setEnabled(false);
			activity.downloadTextView.setVisibility(View.VISIBLE);
    		activity.progressTextView.setVisibility(View.GONE);
    		activity.progressBar.setVisibility(View.GONE);
			break;
		}
		case MESSAGE_WAIT_DOWNLOAD: {
			// Changes only the button; the visibility of the progress views is left as it was.
			activity.downloadTextView.setText(R.string.thememgr_online_theme_download_state_wait_download);
			activity.downloadTextView.setEnabled(false);
			break;
		}
		case MESSAGE_SELECT_THEME_JUST_FOR_USEFUL: {
			// Wraps the position onto three images: position 4 selects the second.
			activity.cursorImageView.setImageResource(activity.cursorDrawables[activity.selectedPosition % 3]);
			break;
		}
		}
	}
}
