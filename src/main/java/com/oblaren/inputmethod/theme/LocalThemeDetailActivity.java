/*
 * Shows one locally installed theme: a gallery of preview images plus buttons to go back, delete,
 * apply and show an info popup. onCreate reads the theme name, type, display name, file and in-use
 * flag from the launching intent, looks up the ThemeInfo and finishes early if the theme or its
 * preview list is missing. Clicks run under the activity lock and check actionLocked, so once a
 * delete or apply starts, every later click, back and info included, is ignored until onResume
 * clears the lock. Gallery selection is debounced through the handler, and a package-removed
 * receiver stays registered until onDestroy, which also releases the adapter and preview cache.
 */
package com.oblaren.inputmethod.theme;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.syjymbzwinputmethod.R;

public class LocalThemeDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Created in onCreate and cleared and set to null in onDestroy.
	 */
	ThemePreviewCache previewCache;
	private String displayName = null;
	String packageName = null;
	String themeName = null;
	private TextView nameTextView = null;
	private ImageView backImageView = null;
	ImageView deleteImageView = null;
	private TextView applyTextView = null;
	GBGallery previewGallery = null;
	private PreviewGalleryAdapter previewAdapter = null;
	ImageView cursorImageView = null;
	private ImageView infoImageView = null;
	
	/**
	 * Index of the gallery item most recently reported by onItemSelected.
	 */
	int selectedPosition = 0;
	int deleteResult = -1;
	
	boolean isUsed = false;
	int themeType = ThemePrevImageView.TYPE_FILE_THEME;
	
	/**
	 * One third of the screen width, computed in onCreate.
	 */
	private int previewWidth = 0;
	
	private PackageRemovedReceiver packageReceiver = null;
	ThemeInfo themeInfo = null;
	
	String externalDirPath = null;
	String internalDirPath = null;
	
	/**
	 * Set after a delete or apply starts. It is read and written only inside synchronized (this).
	 */
	private boolean actionLocked = false;
	
	/**
	 * Filled with three cursor drawables only after the ThemeInfo has been found.
	 */
	int cursorDrawables[] = null;

	/**
	 * Receives message 4 from onItemSelected.
	 */
	Handler handler = new DeleteThemeHandler(this);
	
	@Override
	public void onClick(View v) {
		// Stays at the default type when the theme is the default one, so applyTheme is then
		// called with TYPE_DEFAULT_THEME.
		int action = ThemePrevImageView.TYPE_DEFAULT_THEME;
		synchronized (this) {
			if (actionLocked) {
				return;
			}
			switch(v.getId()) {
			case R.id.local_theme_detail_back_imageView:
				finish();
				break;
			case R.id.local_theme_detail_delete_imageView:
				// APK themes go to the system uninstall screen. Other themes are deleted on a
				// background thread; the current theme is reset to "default" when it is this one.
				if (themeType == ThemePrevImageView.TYPE_APK_THEME) {
					Intent it = new Intent();
					Uri packageUri = Uri.parse("package:" + packageName);
					it.setAction(Intent.ACTION_DELETE);
					it.setData(packageUri);
					startActivity(it);
				} else {
					deleteImageView.setImageResource(R.drawable.thememgr_local_theme_detail_delete_press);
					if (isUsed) {
						PreferenceHelper.setString(this, "current_theme", "default");
					}
					Thread deleteThread = new DeleteThemeThread(this);
					deleteThread.start();
				}
				actionLocked = true;//锁定动作
				break;
			case R.id.local_theme_detail_apply_textView:
				if (themeType != ThemePrevImageView.TYPE_DEFAULT_THEME) {
					if (themeType == ThemePrevImageView.TYPE_APK_THEME) {
						action = ThemePrevImageView.TYPE_APK_THEME;
						//这里还要判断主题资源是否存在，如果不存在，则不进行应用并给出提示;
						boolean exist = DebugLog.isThemeInstalled(v.getContext(), themeName);
						if (!exist) {
							Toast.makeText(v.getContext(), R.string.thememgr_apply_theme_error_other, Toast.LENGTH_SHORT).show();
							// Leaves the switch before applyTheme and before actionLocked is set,
							// so the user can press apply again.
							break;
						}
					} else {
						action = ThemePrevImageView.TYPE_FILE_THEME;
					}
				}
				// On success the screen closes. On failure it stays open, but the lock below still
				// blocks further clicks.
				boolean applyResult = ThemeUtils.applyTheme(getApplicationContext(), action, themeInfo.themeId, themeInfo.themePath);
				if (applyResult) {
					finish();
				}
				actionLocked = true;//锁定动作
				break;
			case R.id.local_theme_detail_info_imageView:
				PopupWindow infoWindow = new PopupWindow(this);
				TextView dragTextView = new TextView(this);
				dragTextView.setText("主题信息");
				
				DisplayMetrics dm = new DisplayMetrics();		
				getWindowManager().getDefaultDisplay().getMetrics(dm );					
				// 15 dp converted to pixels: at a density of 2.0 this gives 30 px.
				int offsetY = (int)(15 * dm.density);
				
				LayoutInflater inflater = LayoutInflater.from(this);
				View popupView = inflater.inflate(R.layout.thememgr_theme_detail_info, null);
				TextView auther_TextView = (TextView) popupView.findViewById(R.id.theme_info_auther);
				TextView size_TextView = (TextView) popupView.findViewById(R.id.theme_info_size);
				TextView update_TextView = (TextView) popupView.findViewById(R.id.theme_info_update_time);
				TextView about_TextView = (TextView) popupView.findViewById(R.id.theme_info_about);
				// Every field is blanked first, so the popup shows empty lines when no ThemeInfo
				// is found.
				auther_TextView.setText("");
				size_TextView.setText("");
				update_TextView.setText("");
				about_TextView.setText("");
				if (themeType == ThemePrevImageView.TYPE_DEFAULT_THEME) {
					auther_TextView.setText(R.string.thememgr_theme_info_team);
					size_TextView.setText("");
					update_TextView.setText("");
					about_TextView.setText(R.string.thememgr_default_theme_info_about);
				} else {
					// Looked up by the "file" extra, not by themeName. This local variable hides
					// the field of the same name.
					ThemeInfo themeInfo = ThemeManager.getInstance().findThemeByFile(packageName);
					if (themeInfo != null) {
						auther_TextView.setText(themeInfo.author);
						String themeSize = themeInfo.size;
						if (themeSize != null && themeSize.length() > 0) {
							// The size is parsed as a whole number of bytes and divided by 1000
							// with integer division, so "2500" becomes "2 KB" and anything under
							// 1000 becomes "0 KB".
							int kiloBytes = Integer.valueOf(themeSize).intValue() / 1000;
							themeSize = kiloBytes + " KB";
						} else {
							themeSize = "";
						}
						size_TextView.setText(themeSize);
						update_TextView.setText(themeInfo.updateTime);
						about_TextView.setText(themeInfo.about);
					}
				}
				
				infoWindow.setContentView(popupView);
				// The width is 80% of the gallery and the x offset below is 10%, which leaves
				// equal 10% margins on each side.
				infoWindow.setWidth((int)(previewGallery.getWidth()*0.8));
				infoWindow.setHeight(previewGallery.getHeight());
				infoWindow.setOutsideTouchable(true);
				infoWindow.setFocusable(true);
				infoWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.thememgr_theme_detail_info_bg));
				infoWindow.showAsDropDown(findViewById(R.id.local_theme_title_bar), (int)(previewGallery.getWidth()* 0.1), offsetY);
				
				break;
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		selectedPosition = position;
		// Dropping the pending message before re-sending means rapid scrolling produces a single
		// message once the selection has been still for 200 ms.
		handler.removeMessages(4);
		handler.sendEmptyMessageDelayed(4, 200);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature cannot be requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		themeName = getIntent().getStringExtra("themeName");
		themeInfo = ThemeManager.getInstance().findThemeByName(themeName);
		
		if (themeInfo == null) {
			finish();
			return;
		}
		themeType = getIntent().getIntExtra("theme_type", ThemePrevImageView.TYPE_FILE_THEME);
		// APK and default themes use preview names without an extension, while asset themes use
		// .png file names. File themes keep whatever previewImages the ThemeInfo already holds.
		if (themeType == ThemePrevImageView.TYPE_APK_THEME  || themeType == ThemePrevImageView.TYPE_DEFAULT_THEME) {
			themeInfo.previewImages = new String[]{"gbime_theme_prev_1", "gbime_theme_prev_2", "gbime_theme_prev_3"};
		} else  if (themeType == ThemePrevImageView.TYPE_FILE_ASSETS_THEME) {
			themeInfo.previewImages = new String[]{"gbime_theme_prev_1.png", "gbime_theme_prev_2.png", "gbime_theme_prev_3.png"};
		}
		if (themeInfo.previewImages == null) {
			finish();
			return;
		}
		displayName = getIntent().getStringExtra("displayName");
		packageName = getIntent().getStringExtra("file");
		isUsed = getIntent().getBooleanExtra("is_used", false);
		
		Display display = getWindowManager().getDefaultDisplay();
		int deviceWidth = display.getWidth();
		// For example, a 1080 px wide screen gives 360.
		previewWidth = deviceWidth / 3;
		
		externalDirPath = ThemeUtils.getExternalThemeDir() + themeName + "/";
		internalDirPath = ThemeUtils.getInternalThemeDir(getApplicationContext()) + themeName + "/";
		previewCache = new ThemePreviewCache();
		
		setContentView(R.layout.thememgr_local_theme_detail);

		// 显示当前主题名称
		nameTextView = (TextView) findViewById(R.id.local_theme_detail_name_textView);
		nameTextView.setText(displayName);
		
		backImageView = (ImageView) findViewById(R.id.local_theme_detail_back_imageView);
		backImageView.setOnClickListener(this);
		
		// 删除
		deleteImageView = (ImageView) findViewById(R.id.local_theme_detail_delete_imageView);
		deleteImageView.setOnClickListener(this);
		
		applyTextView = (TextView) findViewById(R.id.local_theme_detail_apply_textView);
		applyTextView.setOnClickListener(this);
		if (isUsed) {
			applyTextView.setEnabled(false);
			applyTextView.setText(R.string.thememgr_local_theme_used);
		} else {
			applyTextView.setEnabled(true);
			applyTextView.setText(R.string.thememgr_local_theme_apply);
		}
		
		previewGallery = (GBGallery) findViewById(R.id.local_theme_detail_preview_gallery);
		previewGallery.setOnItemSelectedListener(this);
		findViewById(R.id.local_theme_detail_cusor_view);
		cursorImageView = (ImageView) findViewById(R.id.local_theme_detail_cusor_imageView);
		
		infoImageView = (ImageView) findViewById(R.id.local_theme_detail_info_imageView);
		infoImageView.setOnClickListener(this);
		
		// Default and asset themes get no delete button.
		if (themeType == ThemePrevImageView.TYPE_DEFAULT_THEME || themeType == ThemePrevImageView.TYPE_FILE_ASSETS_THEME) {
			deleteImageView.setVisibility(View.GONE);
		}
		
		if (themeInfo == null) {
			cursorImageView.setVisibility(View.GONE);
		} else {
			cursorDrawables = new int[3];
			cursorDrawables[0] = R.drawable.thememgr_detail_preview_cusor_1;
			cursorDrawables[1] = R.drawable.thememgr_detail_preview_cusor_2;
			cursorDrawables[2] = R.drawable.thememgr_detail_preview_cusor_3;
			previewAdapter = new PreviewGalleryAdapter(this);
			previewGallery.setAdapter(previewAdapter);
			previewGallery.setBackgroundColor(Color.TRANSPARENT);
		}
		// The "package" data scheme is required because ACTION_PACKAGE_REMOVED broadcasts carry a
		// package: URI.
		packageReceiver = new PackageRemovedReceiver(this);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		iFilter.addDataScheme("package");
		registerReceiver(packageReceiver, iFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when onCreate finished early, because the receiver is registered last.
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
		if (previewAdapter != null) {
			previewAdapter.release();
			previewGallery.setAdapter(null);
		}
		if (previewCache != null) {
			previewCache.clear();
			previewCache = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When we come back here and the APK theme is still installed, the uninstall did not
		// happen, so the buttons are unlocked again.
		if (themeType == ThemePrevImageView.TYPE_APK_THEME) {
			boolean exist = DebugLog.isThemeInstalled(this, themeName);
			if (exist) {
				actionLocked = false; //取消锁定
			}
		}
	}
	
}
