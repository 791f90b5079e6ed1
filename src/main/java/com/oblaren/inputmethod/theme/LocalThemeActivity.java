package com.oblaren.inputmethod.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import java.util.ArrayList;

import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * 本地主题列表界面: the installed themes in a grid, the one in use marked; a row's button applies
 * its theme, a row opens its detail, the title bar opens the online themes.
 */
public class LocalThemeActivity extends Activity implements View.OnClickListener {
	/** 0: installed themes (ThemeInfo). */
	int listType = 0;
	ArrayList themeList = new ArrayList();
	String currentTheme = "default";
	ThemePreviewCache imageLoader = new ThemePreviewCache();
	int previewViewWidth = 0;
	int previewImageWidth = 0;
	int previewHeight = 0;
	GridView themeGrid = null;
	private LocalThemeAdapter themeAdapter = null;

	/** The id of the installed theme key, for the statistics. */
	static String getThemeId(LocalThemeActivity activity, String key) {
		ThemeInfo info = ThemeManager.getInstance().findThemeByName(key);
		return info != null ? info.themeId : key;
	}

	/** Opens the detail of the theme at position. */
	static void openThemeDetail(LocalThemeActivity activity, int position) {
		ThemeInfo info = (ThemeInfo) activity.themeList.get(position);
		Intent it = new Intent(activity, LocalThemeDetailActivity.class);
		it.putExtra("themeName", info.name);
		it.putExtra("displayName", info.title);
		it.putExtra("file", info.themePath);
		it.putExtra("is_used", isCurrentTheme(activity, info.themeKey, activity.currentTheme));
		it.putExtra("theme_type", info.isDefault ? ThemePrevImageView.TYPE_DEFAULT_THEME
				: info.type == ThemeData.TYPE_PACKAGE ? ThemePrevImageView.TYPE_APK_THEME : ThemePrevImageView.TYPE_FILE_THEME);
		activity.startActivity(it);
	}

	/** Whether the theme key is the one in use. */
	static boolean isCurrentTheme(LocalThemeActivity activity, String key, String currentTheme) {
		return OnlineThemeAdapter.isCurrentTheme(key, currentTheme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thememgr_local_theme);
		// Two previews a row, 4:3.
		previewViewWidth = getWindowManager().getDefaultDisplay().getWidth() / 2;
		previewImageWidth = previewViewWidth;
		previewHeight = previewViewWidth * 3 / 4;
		themeGrid = (GridView) findViewById(R.id.local_theme_gridView);
		themeAdapter = new LocalThemeAdapter(this);
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(themeAdapter);
		findViewById(R.id.local_theme_online_textView).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, OnlineThemeActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentTheme = PreferenceHelper.getString(this, "current_theme", "default");
		themeList = ThemeManager.getInstance().getLocalThemes(this);
		themeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.clear();
	}
}
