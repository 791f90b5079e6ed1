/*
 * Shows the detail screen for one theme, chosen by the "themeName" intent extra, and lets the user
 * download it or apply it. The theme is looked up first in ThemeManager's online list and then
 * through findThemeItem; if neither finds it the screen finishes. The single button's text and
 * enabled flag come from themeInfo.state and the "is_used" extra. A click either applies a
 * downloaded theme or starts a download through ThemeUtils.download. Later progress and state
 * changes are drawn by ThemeDetailHandler, which reads and writes this activity's package-private
 * fields. A DownloadStatusReceiver is registered in onCreate and unregistered in onDestroy.
 */
package com.oblaren.inputmethod.theme;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.download.manager.DefaultDownloadManager;
import com.oblaren.download.manager.DownloadManager;
import com.oblaren.gfc.DownloadUtils.DownloadTaskManager;
import com.oblaren.syjymbzwinputmethod.R;

public class OnlineThemeDetailActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	/**
	 * Set to the DefaultDownloadManager instance in onCreate; the handler also uses it to read
	 * task progress for themeKey.
	 */
	DownloadManager downloadManager = null;

	private ImageView backImageView = null;

	private TextView nameTextView = null;

	/**
	 * One button serves the download, waiting, unzipping, apply and used states; the handler
	 * changes its text, visibility and enabled flag.
	 */
	TextView downloadTextView = null;

	GBGallery previewGallery = null;

	TextView progressTextView = null;

	ProgressBar progressBar = null;

	ImageView cursorImageView = null;

	private ImageView infoImageView = null;

	/**
	 * Download key of the theme, used to query task state and task info in downloadManager.
	 */
	String themeKey = null;

	/**
	 * The handler sets state to 1 when a download completes, so later onResume and onClick calls
	 * treat the theme as downloaded.
	 */
	OnlineThemeItem themeInfo = null;

	private DownloadStatusReceiver downloadReceiver = null;
	
	ThemePreviewCache previewCache = null;
	
	String[] previewUrls = null;
	
	private OnlineThemeGalleryAdapter galleryAdapter = null;
	
	private String themeName = null;
	
	/**
	 * Last gallery position; the handler picks the cursor image with selectedPosition % 3.
	 */
	int selectedPosition = 0;
	
	/**
	 * Default only; onCreate replaces it with the theme root directory plus dirName and a trailing
	 * slash whenever the theme is found.
	 */
	String themeDir = "/sdcard/winguo/";
	
	int[] cursorDrawables = null;
	
	/**
	 * A third of the display width, for example 360 on a 1080-pixel-wide display.
	 */
	private int galleryItemWidth = 0;
	
	boolean isUsed = false;
	
	/**
	 * Highest percentage shown so far; the handler redraws progress only when a new value is
	 * greater.
	 */
	int downloadProgress = 0;
	
	/**
	 * True from MESSAGE_START_DOWNLOAD until a failure, completion or theme-ready message clears
	 * it.
	 */
	boolean downloading = false;
		
	/**
	 * Created when the field is initialised, so it exists before onCreate and delivers on the
	 * thread that builds the activity.
	 */
	Handler handler = new ThemeDetailHandler(this);
	
	/**
	 * Posts the message that switches the download button back to the apply/used state.
	 */
	static void sendThemeReadyMessage(OnlineThemeDetailActivity activity, int status, Object obj) {
		// obtainMessage binds the message to this activity's handler, so sendToTarget delivers it
		// to ThemeDetailHandler.handleMessage.
		Message message = activity.handler.obtainMessage();
		message.what = ThemeDetailHandler.MESSAGE_THEME_READY;
		message.obj = obj;
		message.sendToTarget();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.thememgr_online_theme_detail);
        
        backImageView = (ImageView)findViewById(R.id.online_theme_detail_back_imageView);
        backImageView.setOnClickListener(this);
        
        nameTextView = (TextView)findViewById(R.id.online_theme_detail_name_textView);
        
        findViewById(R.id.online_theme_detail_cusor_view);
        
        downloadTextView = (TextView)findViewById(R.id.online_theme_detail_download_textView);
        // The button starts visible and the progress views start hidden; MESSAGE_START_DOWNLOAD
        // later swaps them.
        downloadTextView.setVisibility(View.VISIBLE);
        downloadTextView.setOnClickListener(this);
        
        progressTextView = (TextView)findViewById(R.id.online_theme_download_progress_textView);
        progressTextView.setVisibility(View.GONE);
        progressBar = (ProgressBar)findViewById(R.id.online_theme_download_progressBar);
        progressBar.setVisibility(View.GONE);
        
        previewGallery = (GBGallery)findViewById(R.id.online_theme_detail_preview_gallery);
        cursorImageView = (ImageView)findViewById(R.id.online_theme_detail_cusor_imageView);
        
        infoImageView = (ImageView)findViewById(R.id.online_theme_detail_info_imageView);
        infoImageView.setOnClickListener(this);
        
        themeName = getIntent().getStringExtra("themeName");
        isUsed = getIntent().getBooleanExtra("is_used", false);
        themeInfo = ThemeManager.getInstance().findOnlineTheme(themeName);
        
        galleryItemWidth = getWindowManager().getDefaultDisplay().getWidth() / 3;
        
        // Fall back to the second lookup when the theme is not in the online list.
        if (themeInfo == null) {
        	themeInfo = ThemeManager.findThemeItem(themeName);
        } 
        
        if (themeInfo != null) {
        	themeKey = themeInfo.downloadKey;
        	previewUrls = themeInfo.previewUrls;
        	themeDir = ThemeUtils.getThemeRootDir() + themeInfo.dirName + "/";
        
        	nameTextView.setText(themeInfo.displayName);

        	galleryAdapter = new OnlineThemeGalleryAdapter(this);
        	previewGallery.setAdapter(galleryAdapter);
        	
        	// Three cursor images; the index wraps, so positions 0, 3, 6 share the first one.
        	cursorDrawables = new int[3];
        	cursorDrawables[0] = R.drawable.thememgr_detail_preview_cusor_1;
        	cursorDrawables[1] = R.drawable.thememgr_detail_preview_cusor_2;
        	cursorDrawables[2] = R.drawable.thememgr_detail_preview_cusor_3;
        	
        	previewGallery.setOnItemSelectedListener(this);
        	
        	// state 1: downloaded, 2: waiting for download, 4: unzipping
        	if (themeInfo.state == 1) {
        		// A downloaded theme that is already in use gets a disabled "used" button,
        		// otherwise an enabled "apply" button. State values other than 1, 2 and 4 keep the
        		// button text from the layout.
        		if (isUsed) {
            		downloadTextView.setText(R.string.thememgr_local_theme_used);
            		downloadTextView.setEnabled(false);
            	} else {
            		downloadTextView.setText(R.string.thememgr_local_theme_apply);
                    Drawable drawable = getResources().getDrawable(R.drawable.thememgr_local_theme_detail_apply_left);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    downloadTextView.setCompoundDrawables(drawable, null, null, null);
            		downloadTextView.setEnabled(true);
            	}
        	} else if (themeInfo.state == 2) {
        		downloadTextView.setText(R.string.thememgr_online_theme_download_state_wait_download);
        		downloadTextView.setEnabled(false);
        	} else if (themeInfo.state == 4) {
        		downloadTextView.setText(R.string.thememgr_online_theme_download_state_unziping);
        		downloadTextView.setEnabled(false);
        	}
        	// Once the theme is downloaded, its entry is dropped from DownloadTaskManager.
        	if (themeInfo.state == 1) {
        		DownloadTaskManager.getInstance().removeTask(themeInfo.downloadKey);
			}
        } else {
        	// finish does not end onCreate; the receiver below is still registered, so the
        	// unregister in onDestroy stays balanced.
        	finish();
        }
        
        downloadManager = DefaultDownloadManager.getInstance();
        
        downloadReceiver = new DownloadStatusReceiver(this);
        
        previewCache = new ThemePreviewCache();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.oblaren.gdm.GBHttpFileDownloadTask.action.status");
        // Listens for download status broadcasts; DownloadStatusReceiver holds this activity.
        registerReceiver(downloadReceiver, filter);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registerReceiver call in onCreate.
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
		
		if (previewCache != null) {
			previewCache.clear();
			previewCache = null;
		}
		
		// Releases the adapter's resources and detaches it from the gallery.
		if (galleryAdapter != null) {
			galleryAdapter.release();
			previewGallery.setAdapter(null);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each time the screen returns, the button is re-synced. A downloaded theme goes back to
		// apply/used. A running download task switches the screen to the progress
		// view.
		if (themeInfo.state == 1) {
			handler.sendEmptyMessage(ThemeDetailHandler.MESSAGE_THEME_READY);
		} else if (downloadManager.getTaskState(themeKey) == DownloadManager.STATE_RUNNING) {
			Message message = handler.obtainMessage();
			message.what = ThemeDetailHandler.MESSAGE_START_DOWNLOAD;
			message.obj = themeKey;
			message.sendToTarget();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.online_theme_detail_back_imageView: {
			finish();
			break;
		}
		case R.id.online_theme_detail_info_imageView: {
			PopupWindow window = new PopupWindow(this);
			TextView content = new TextView(this);
			content.setText(R.string.thememgr_theme_info_title);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// 15 dp converted to pixels; at density 2.0 this is 30 px.
			int margin = (int)(15 * metrics.density); 
			
			View mainView = LayoutInflater.from(this).inflate(R.layout.thememgr_theme_detail_info, null);
			TextView author = (TextView)mainView.findViewById(R.id.theme_info_auther);
			TextView size = (TextView)mainView.findViewById(R.id.theme_info_size);
			TextView updateTime = (TextView)mainView.findViewById(R.id.theme_info_update_time);
			TextView about = (TextView)mainView.findViewById(R.id.theme_info_about);
			// Fields are cleared first, so they stay empty when themeInfo is null.
			author.setText("");
			size.setText("");
			updateTime.setText("");
			about.setText("");
			
			if (themeInfo != null) { 
				author.setText(themeInfo.author);
        		String sizeStr = themeInfo.size;
        		if (sizeStr != null && sizeStr.length() > 0) {
        			// size holds a byte count that is divided by 1000 with integer division:
        			// "2048000" becomes "2048 KB" and "999" becomes "0 KB".
        			int bytes = Integer.valueOf(sizeStr).intValue();
        			sizeStr = "" + (bytes / 1000) + " KB";
        		} else {
        			sizeStr = "";
        		}
        		size.setText(sizeStr);
        		updateTime.setText(themeInfo.updateTime);
        		about.setText(themeInfo.about);
			}
			
			window.setContentView(mainView);
			// The popup is 80% of the gallery's width and is shifted right by 10%, which centres
			// it under the title bar. Its height is the gallery's height less the margin.
			window.setWidth((int)(previewGallery.getWidth() * 0.8));
			window.setHeight(previewGallery.getHeight() - margin);
			window.setOutsideTouchable(true);
			window.setFocusable(true);
			Drawable bg = getResources().getDrawable(R.drawable.thememgr_theme_detail_info_bg);
			window.setBackgroundDrawable(bg);
			window.showAsDropDown(findViewById(R.id.online_theme_title_bar), (int)(previewGallery.getWidth() * 0.1), margin);
			break;
		}
		case R.id.online_theme_detail_download_textView: {
			// If the package lookup throws, verCode stays 0, so any theme with a positive
			// minVersionCode is refused.
			int verCode = 0;
			try {
				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
				verCode = pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// A theme that needs a newer app version is neither applied nor downloaded.
			if (themeInfo.minVersionCode > verCode) {
				Toast.makeText(this, R.string.thememgr_apply_theme_error_version, Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (themeInfo.state == 1) {
				//apply theme
				// The screen closes only when applyTheme reports success; otherwise it stays open.
				if (ThemeUtils.applyTheme(getApplicationContext(), ThemePrevImageView.TYPE_FILE_THEME, themeInfo.dirName, themeInfo.minVersionCode)) {
					finish();
				}
			} else {
				// A result of 0 starts the download state and -1 reports failure; any other result
				// leaves the screen unchanged.
				int resultCode = ThemeUtils.download(this, downloadManager, themeInfo.downloadKey,
						themeInfo.dirName, "com.oblaren.inputmethod.download.key.theme");
				
				if (resultCode == 0) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(getApplicationContext(), ThemeManagerActivity.class);
					// Records the task under themeKey, saves the key-to-directory mapping, then
					// disables the button with the downloading label.
					DownloadTaskManager.getInstance().addTask(themeKey, themeInfo.displayName, null);
					ThemeUtils.saveDownloadKey(getApplicationContext(), themeInfo.downloadKey, themeInfo.dirName);
					downloadTextView.setText(R.string.thememgr_online_theme_download_state_download);
					downloadTextView.setEnabled(false);
				} else if (resultCode == -1) {
					// The failure message resets the button and hides progress; the task is then
					// cancelled.
					handler.sendEmptyMessage(ThemeDetailHandler.MESSAGE_DOWN_FAILED);
					downloadManager.cancelTask(themeKey);
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		// Debounce: each selection drops any pending cursor update and posts a new one 200 ms
		// later, so a fast fling updates the cursor only once it has settled.
		selectedPosition = pos;
		handler.removeMessages(ThemeDetailHandler.MESSAGE_SELECT_THEME_JUST_FOR_USEFUL);
		handler.sendEmptyMessageDelayed(ThemeDetailHandler.MESSAGE_SELECT_THEME_JUST_FOR_USEFUL, 200);
	}

	public void onNothingSelected(AdapterView parent) {
	}
}
