/*
 * Lists online themes in a grid with pull-to-refresh. onCreate wires up the grid, adapter and
 * retry text, then loadThemeList shows the loading view and either fills the adapter from
 * ThemeManager's online themes or, when none are held yet, posts message 257 after 200 ms.
 * ThemeManager reports back through the ThemeDataListener methods, and these post handler messages
 * instead of touching views: 0 for each loaded theme, 1 to show the empty state, 2 for an
 * interruption and 3 carrying a refresh status. Tapping an item opens OnlineThemeDetailActivity
 * with the theme name and whether it is the current theme.
 */
package com.oblaren.inputmethod.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.base.core.Setup;
import com.oblaren.inputmethod.handwrite.PreferenceHelper;
import com.oblaren.syjymbzwinputmethod.R;

import java.util.ArrayList;

/**
 * 在线主题列表界面
 *
 */
public class OnlineThemeActivity extends Activity implements AdapterView.OnItemClickListener, OnHeaderRefreshListener, ThemeDataListener {

	/**显示主题信息的网格控件*/
	GridView themeGrid = null;
	/**当没有数据，显示：无数据，请重试*/
	TextView noDataTextView = null;
	/**正在加载时的进度条*/
	View loadingView = null;
	/**上下拉视图*/
	PullToRefreshView pullToRefreshView = null;
	/**主题数据列表*/
	ArrayList themes = null;
	/**主题数据显示的适配器*/
	OnlineThemeAdapter themeAdapter = null;
	/**主题类型*/
	private int themeType = 0;
	/**
	 * Set when a header refresh starts and cleared in finishRefresh.
	 */
	boolean isRefreshing = false;
	
	private Handler handler = new OnlineThemeHandler(this);
	
	/**
	 * Posts message 3 with the status in arg1: 0 means success, 1 failure and 2 cancelled.
	 */
	private void sendRefreshStatus(int status) {
		Message m = handler.obtainMessage();
		m.what = 3;
		m.arg1 = status;
		m.sendToTarget();
	}

	/**根据刷新结果收起下拉头部：0成功，1失败，其他直接收起*/
	static void finishRefresh(OnlineThemeActivity activity, int status) {
		if (activity.isRefreshing) {
			activity.isRefreshing = false;
		}
		// Success and failure first show a message in the header, then run a task 200 ms later.
		// Any other status posts the cancel task at once.
		if (status == 0) {
			activity.pullToRefreshView.onHeaderRefreshComplete(activity.getString(R.string.thememgr_pull_to_refresh_succ));
			activity.pullToRefreshView.postDelayed(new RefreshSucceededTask(activity), 200);
		} else if (status == 1) {
			activity.pullToRefreshView.onHeaderRefreshComplete(activity.getString(R.string.thememgr_pull_to_refresh_fail));
			activity.pullToRefreshView.postDelayed(new RefreshFailedTask(activity), 200);
		} else {
			activity.pullToRefreshView.post(new RefreshCancelledTask(activity));
		}
	}

	final void loadThemeList() {
		themeGrid.setVisibility(View.GONE);
		noDataTextView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		
		Setup.prepare();
		// Only type 0 is handled here. For any other type the loading view stays visible and
		// nothing is loaded.
		if (themeType == 0) {
			ThemeManager.getInstance().setThemeDataListener(this);
			if (!ThemeManager.getInstance().hasOnlineThemes()) {
				handler.sendEmptyMessageDelayed(257, 200);
			} else {
				ArrayList allThemes = ThemeManager.getInstance().getOnlineThemes();
				themeAdapter.setThemes(allThemes);
				loadingView.setVisibility(View.GONE);
				themeGrid.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public final void onLoadFailed( ) {
		// The empty state is shown only when no online themes are held, so a failed refresh keeps
		// an existing list on screen.
		boolean notEmpty = ThemeManager.getInstance().hasOnlineThemes();
		if (!notEmpty) {
			handler.sendEmptyMessage(1);
		}
		sendRefreshStatus(1);

	}
	@Override 
	public final void onThemeLoaded(String label, ThemeData data) {
		// A null result is not added to the list but is still posted as message 0, with obj set to
		// null.
		if (data != null) {
			themes.add(data);
		}
		Message msg = handler.obtainMessage();
		msg.obj = data;
		msg.what = 0;
		msg.sendToTarget();
	}
	@Override
	public final void onLoadInterrupted() {
		handler.sendEmptyMessage(2);
	}
	
	@Override
	public final void onLoadFinished() {
		// A finished load with no themes shows the empty state, yet the refresh is still reported
		// as success (0).
		if (themes.size() == 0) {
			handler.sendEmptyMessage(1);
		}
		sendRefreshStatus(0);
	}
	
	@Override
	public final void onHeaderRefresh() {
		// While the adapter is busy loading, the refresh is reported as cancelled. Otherwise the
		// list is cleared and ThemeManager reloads it, with results arriving through the listener
		// methods.
		if (OnlineThemeAdapter.isLoading()) {
			sendRefreshStatus(2);
		} else {
			isRefreshing = true;
			themes.clear();
			ThemeManager.getInstance().refreshOnlineThemes(getApplicationContext());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comes after super.onCreate but before setContentView, which is the point by which the
		// feature must be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.thememgr_online_theme);
		
		themeType = getIntent().getIntExtra("type", 0);
		themes = new ArrayList();
		themeGrid = (GridView) findViewById(R.id.online_theme_show_theme_list_gridView);
		loadingView = findViewById(R.id.online_theme_load_next_page_data);
		noDataTextView = (TextView) findViewById(R.id.online_theme_no_data_textView);
		noDataTextView.setOnClickListener(new RetryClickListener(this));
		
		themeAdapter = new OnlineThemeAdapter(this, themeGrid);
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(this);
		themeGrid.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.online_theme_pulltorefreshview);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		loadThemeList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending 257 stops the delayed load from running after the activity is gone.
		if (handler.hasMessages(257)) {
			handler.removeMessages(257);
		}
		ThemeManager.getInstance().release();
		if (themeAdapter != null) {
			themeAdapter.release();
		}
		themeGrid.setAdapter(null);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (themeType == 0) {
			// The grid position is used directly as an index into ThemeManager's online theme
			// list.
			OnlineThemeItem themeItem = ThemeManager.getInstance().getOnlineTheme(position);
			if (themeItem != null) {
				Intent it = new Intent();
				it.putExtra("themeName", themeItem.themeName);
				String currentTheme = PreferenceHelper.getString(this, "current_theme", "default");
				// The stored current theme defaults to "default" when none has been saved.
				it.putExtra("is_used", OnlineThemeAdapter.isCurrentTheme(themeItem.themeName, currentTheme));
				it.setClass(this, OnlineThemeDetailActivity.class);
				startActivity(it);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
}
