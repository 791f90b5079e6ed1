/*
 * Hosts the grid of available keyboard layouts and opens the detail screen for a tapped cell.
 * onCreate stores itself in the static current field so that the adapter and the detail screen can
 * close it once a layout is applied. It also caches the manager's layout list and attaches a
 * LayoutGridAdapter. onItemClick copies the chosen layout's name, display name and three preview
 * paths, plus an IsDefault flag, into extras that LayoutDetailActivity reads.
 */
package com.oblaren.inputmethod.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.oblaren.inputmethod.keyboard.KeyboardLayoutManager;
import com.oblaren.syjymbzwinputmethod.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个类的详细用法：
 *显示本地布局选择的xml。以网格的方式进行显示，创建了继承BaseAdapter的LayoutGridAdapter类，并实例化。同时进行create和click动作的响应
 */
public class LayoutManagerActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Holds the instance created most recently; nothing here clears it.
	 */
	public static LayoutManagerActivity current = null;
	private ImageView backView = null;
	private List layouts = new ArrayList();
    private KeyboardLayoutManager layoutManager = KeyboardLayoutManager.getInstance(this);
	
	/**
	 * 按键事件注册
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_imageView:
			finish();
			break;

		default:
			break;
		}
	}

	public LayoutManagerActivity() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * oncreat函数
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_main);
	
		current = this;
		// onItemClick indexes this cached list by grid position, while the adapter asks the
		// manager each time, so the two match only while the manager's list is unchanged.
		layouts = layoutManager.getLayouts();

		GridView gridView = (GridView)findViewById(R.id.local_layout_gridView);//找到id为local_layout_gridView的引用
		gridView.setAdapter(new LayoutGridAdapter(this));//创建一个适配器对象并设置给网格
		gridView.setOnItemClickListener(this);//点击事件由本类处理
		
		backView = (ImageView)findViewById(R.id.layout_back_imageView);//通过findByID来获取控件中的对象
		backView.setOnClickListener(this);
	}


	/**
	 * 点击的回调函数
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
			Intent intent = new Intent();
			intent.setClass(this, LayoutDetailActivity.class);//打开布局详情页面
			Bundle b = new Bundle();
			// IsDefault is true only for position 0, the entry the grid shows with the bundled
			// default preview.
			if (position == 0) {
				b.putBoolean("IsDefault", true);
			}else {
				b.putBoolean("IsDefault", false);
			}
			// These key names must match the ones LayoutDetailActivity.onCreate reads.
			b.putString("LayoutName", ((LayoutInfo)layouts.get(position)).layoutName);
			b.putString("DisplayName", ((LayoutInfo)layouts.get(position)).displayName);
			b.putString("Preview1", ((LayoutInfo)layouts.get(position)).preview1Path);
			b.putString("Preview2", ((LayoutInfo)layouts.get(position)).preview2Path);
			b.putString("Preview3", ((LayoutInfo)layouts.get(position)).preview3Path);
			intent.putExtras(b);
			startActivity(intent);//用bundle打包参数后启动详情页面
						
		
	}

}
