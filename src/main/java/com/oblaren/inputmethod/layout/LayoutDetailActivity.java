/*
 * Shows one keyboard layout's name and three preview images in a gallery, using extras passed by
 * LayoutManagerActivity, and lets the user make it the current layout. onCreate reads the extras,
 * loads the preview bitmaps through KeyboardLayoutManager, wires the views and sets the apply
 * label by comparing against the current layout. Each gallery selection records its index and
 * posts a delayed message 4 to the handler. Applying stores the layout name in both
 * KeyboardLayoutManager and FontScaleConfig, then closes this screen and the grid screen, so the
 * grid screen must have been created first.
 */
package com.oblaren.inputmethod.layout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaren.inputmethod.keyboard.KeyboardLayoutManager;
import com.oblaren.inputmethod.theme.GBGallery;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * 详情选择类。显示详情的xml文件，同时响应动作事件
 */
public class LayoutDetailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener{
	Bitmap[] previewBitmaps;
	Integer[] previewResIds;
	private ImageView backView = null;
	private TextView nameView = null;
	private GBGallery previewGallery = null;
	private TextView applyView = null;
	ImageView cursorView = null;
	/**
	 * Three drawables, the same count as the preview bitmaps built in onCreate.
	 */
	Integer[] cursorResIds = {R.drawable.thememgr_detail_preview_cusor_1,R.drawable.thememgr_detail_preview_cusor_2,R.drawable.thememgr_detail_preview_cusor_3};
	/**
	 * Written by onItemSelected just before the delayed message is posted, so it holds the latest
	 * gallery position when that message arrives.
	 */
	int selectedIndex = 0;
	boolean isDefault = false;
	private String layoutName = null;
	private String displayName = null;
	private String preview1Path = null;
	private String preview2Path = null;
	private String preview3Path = null;
	private KeyboardLayoutManager layoutManager = KeyboardLayoutManager.getInstance(this);
	private Handler handler = new PreviewHandler(this);	

	public LayoutDetailActivity() {
	}
	
	/**
	 * 按键注册事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_default_detail_back_imageView:
			finish();
			break;
		case R.id.layout_default_detail_apply_textView:
			// Disabling and relabeling the button gives the same "used" look that onCreate shows
			// when this layout is already current.
			applyView.setEnabled(false);
			applyView.setText(R.string.layout_manage_used);
			applyView.setTextColor(getResources().getColor(R.color.thememgr_local_theme_used_text_color));
			layoutManager.setCurrentLayout(layoutName);
			// FontScaleConfig keeps its own copy of the layout name, and the change is kept only
			// once commit runs after the set.
			FontScaleConfig.getInstance(this).setLayoutName(layoutName);
			FontScaleConfig.getInstance(this).commit();
			finish();
			// The static current field is set in LayoutManagerActivity.onCreate, so this step
			// needs that screen to have been created earlier.
			LayoutManagerActivity.current.finish();
			break;

		default:
			break;
		}

	}

	/**
	 * oncreat函数，产生activity的是重写oncreat来解析xml文件，并注册事件
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_default_detail);

		// The screen must be started with extras, as LayoutManagerActivity.onItemClick does; the
		// key names here must match the ones put there.
		Bundle b = getIntent().getExtras();
		isDefault = b.getBoolean("IsDefault");
		layoutName = b.getString("LayoutName");
		displayName = b.getString("DisplayName");
		preview1Path = b.getString("Preview1");
		preview2Path = b.getString("Preview2");
		preview3Path = b.getString("Preview3");
		
			previewResIds = new Integer[]{R.drawable.gbime_layout_prev_default1,R.drawable.gbime_layout_prev_default2,R.drawable.gbime_layout_prev_default3};
			// Each preview is looked up by the layout name and one of the three paths, in the same
			// order as the gallery pages.
			previewBitmaps = new Bitmap[]{
					layoutManager.loadPreview(layoutName,preview1Path),
					layoutManager.loadPreview(layoutName,preview2Path),
					layoutManager.loadPreview(layoutName,preview3Path)};
		
		backView = (ImageView)findViewById(R.id.layout_default_detail_back_imageView);//通过findByID来获取控件中的对象
		backView.setOnClickListener(this);
		nameView = (TextView)findViewById(R.id.layout_default_detail_name_textView);
		nameView.setText(displayName);
		previewGallery = (GBGallery)findViewById(R.id.layout_default_detail_preview_gallery);
		previewGallery.setOnItemSelectedListener(this);
		applyView = (TextView)findViewById(R.id.layout_default_detail_apply_textView);
		applyView.setText(R.string.layout_manage_apply);
		applyView.setOnClickListener(this);
		cursorView = (ImageView)findViewById(R.id.layout_default_detail_cusor_imageView);
		previewGallery.setAdapter(new PreviewGalleryAdapter(this));
		String lName = layoutManager.getCurrentLayout();
		// LayoutName must be present, because equals is called on it; when it matches the current
		// layout the apply button starts disabled.
		if (layoutName.equals(lName)) {
			applyView.setEnabled(false);
			applyView.setText(R.string.layout_manage_used);
		}else {
			applyView.setEnabled(true);
		}

	}
	
	/**
	 * 记录选中项，并延迟向handler发送消息
	 */

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		selectedIndex = position;
		// Removing any pending message first means quick swipes produce one update: selecting 0, 1
		// and then 2 within 200 ms leaves a single message, which sees selectedIndex 2.
		handler.removeMessages(4);
		handler.sendEmptyMessageDelayed(4, 200);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
