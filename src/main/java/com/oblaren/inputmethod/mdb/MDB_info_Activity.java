/*
 * Shows the user's installed dictionaries in one grid and an online catalogue of dictionaries in
 * another, and lets the user switch, update, delete, download or cancel them. onCreate first loads
 * labels, colours and drawables, then fills the local grid from MdbManager.localMdbEntites, then
 * starts two catalogue requests on worker threads. requestMdb parses the replies into TreeElement
 * rows in mShowElements and reports to handler by message code; MdbManager.downLoad is given the
 * same handler. MyListAdapter and TreeAdapter read nameList, list, mShowElements and
 * mOnlineMdbEntities straight from this activity, so these collections must be changed before the
 * matching notifyDataSetChanged call. onClick and onItemClick decide what to do from the view id,
 * the tag type and the tag or label text.
 */
package com.oblaren.inputmethod.mdb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.gfc.http.HttpFetcher;
import com.oblaren.gfc.http.Http_Request;
import com.oblaren.syjymbzwinputmethod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDB_info_Activity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener{
	
	private final static String TAG = "MDB_info_Activity";
	
	/** 本地词库checkbox使用次数 */
	private static final int MAX_MDB_USED_COUNT = 100;
	
	// key
	private static final String CHECKBOX = "checkBox";
	/**
	 * MyListAdapter appends "button", "checkBox", "title" and "progress" to a dictionary name to
	 * build the tags of a row's views. onCheckedChanged and onClick cut the CHECKBOX or BUTTON
	 * suffix off a tag to get the name back, so the tag "xybutton" yields "xy". The literals in
	 * MyListAdapter must stay equal to these constants.
	 */
	private static final String BUTTON = "button";
	private static final String PROGRESS = "progress";
	private static final String TITLE = "title";
	
	/**
	 * Package-private so that MyListAdapter can read them while it builds rows. They are set in
	 * onCreate before any adapter is created.
	 */
	int titleTextSize;
	int titleLeftMargin;
	int itemTitleNormalColor;
	int itemFinishedtextColor;
	private int itemTitleOpenColor;
	
	ColorStateList itemButtonNormalColor;
	ColorStateList itemButtonCancelColor;
	private Drawable localNomalDrawable;
	private Drawable localOpenDrawable;
	
	/**
	 * onClick holds this lock for its whole body.
	 */
	private Object clickLock = new Object();
	
	/** 记录本地词库使用的个数 */
	private int usedCount = 0;
	
	
	private String titleKey;
	
	/**
	 * onClick compares a button's current text with these labels to choose an action. The label
	 * the adapters set therefore decides whether a tap installs, updates or cancels.
	 */
	String itemButtonCancelString;
	String itemButtonDownloadedString;
	String itemButtonInstallString;
	String itemButtonUpdateString;
	private String messageDownloadedString;
	private String messageDownloadString;
	private String messageStopDownloadString;
	
	
	/*-----------------网络词库所用-------------------*/
	
	ThreadCache mThreadCache = new ThreadCache();
	/**
	 * Both this adapter and mCateAdapter count and draw from the same mShowElements. Rows parsed
	 * from either request therefore appear in both grids.
	 */
	TreeAdapter mTreeAdapter;
	private TreeAdapter mCateAdapter;
	/**
	 * Flipped by each tap on the localize header. It is true while the online list is expanded.
	 */
	private boolean placeIsShow = false;
	/**
	 * The catalogue rows as shown on screen, and the position of a grid row is its index here.
	 * Top-level elements come from parseEntityJSON. Expanding a row inserts its children right
	 * after it, and collapsing a row removes them again.
	 */
	ArrayList mShowElements = new ArrayList();
	/**
	 * Maps each dictionary name to the entity parsed from a catalogue leaf. A later leaf with the
	 * same name replaces the earlier entry.
	 */
	HashMap mOnlineMdbEntities = new HashMap();
	
	GridView mListView;
	private GridView mTreeCate;
	
	GridView mTreeList;
	MyListAdapter listAdapter;
	/**
	 * Set at the start of requestMdb. While it is true, requestMdbData starts no new thread.
	 */
	boolean isRequesting;
	
	/**
	 * Tapping this hint retries the catalogue load through initOnlineData.
	 */
	TextView noDataTextview;
	ProgressBar downlodingProgressbar;
	RelativeLayout mJsonDownloadLayout;
	ImageView hideDivider;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gbime_mdb_info_layout);
		
		// 以资源文件中的键，作为参数索引相应的键值
		itemButtonCancelString = DebugLog.getStringByName(this, "mdb_message_cancel"); // 取消
		itemButtonDownloadedString = DebugLog.getStringByName(this, "mdb_message_downloaded"); // 已下载
		itemButtonInstallString = DebugLog.getStringByName(this, "mdb_message_install"); // 安装
		itemButtonUpdateString = DebugLog.getStringByName(this, "mdb_message_update"); // 更新
		
		messageStopDownloadString = DebugLog.getString(this, R.string.mdb_message_stop); // 资源文件中的，停止下载
		messageDownloadString = DebugLog.getString(this, R.string.mdb_message_download); // 资源文件中的，下载
		messageDownloadedString = DebugLog.getString(this, R.string.mdb_message_downloaded); // 资源文件中的，已下载
		itemButtonNormalColor = getResources().getColorStateList(R.color.mdb_online_item_button_textcolor); // 下载词库item字体颜色
		itemButtonCancelColor = getResources().getColorStateList(R.color.mdb_online_item_button_cancel_textcolor); // 停止下载词库item字体颜色
		
		titleTextSize = (int)DebugLog.getDimensionByName(this, "mdb_local_item_textview_textsize", 0f); // 词库item字体大小
		titleLeftMargin  = (int)DebugLog.getDimensionByName(this, "mdb_local_item_leftmargin", 0f); // 词库item字体左边距
		itemTitleNormalColor = DebugLog.getColorByName(this, "mdb_item_text_normal_color");  // 词库item字体正常颜色
		itemTitleOpenColor = DebugLog.getColorByName(this, "mdb_item_text_pressed_color"); // 词库item字体展开颜色
		itemFinishedtextColor = DebugLog.getColorByName(this, "mdb_layout_color"); // 词库item，已下载颜色
		
		localNomalDrawable = DebugLog.getDrawableByName(this, "mdb_online_itemstate_normal"); // 在线词库item正常状态
		localOpenDrawable = DebugLog.getDrawableByName(this, "mdb_online_itemstate_open"); // 在线词库item展开状态
		
		// initNativeGv needs the drawables and colors loaded above. initOnlineCateGv runs last, so
		// titleKey ends up as the othertype key. parseEntityJSON tags entities with the key of
		// their own request.
		initNativeGv();
		// Both requests start from here. Each passes its key as an argument, so overwriting
		// titleKey does not change which key a running request uses.
		initOnlineData();
		initOnlineCateGv();
	}
	



	/*---------------------------------------本地词库---------------------------------------------*/
	
	/** 本地词库 */
	HashMap list;
	ArrayList nameList;
	private MessageHolder messageHolder;
	private View mMessageView;
	
	private ImageView localTriangleImage;
	private LinearLayout localIzeLayout;
	private TextView localIzeText;
	
	/**
	 * 初始化本地词库
	 */
	private void initNativeGv() {
		mListView = (GridView)findViewById(R.id.mdb_native_list);
		localIzeLayout = (LinearLayout)findViewById(R.id.mdb_online_localize_layout);
		/** 本地箭头图片*/
		localTriangleImage = (ImageView) findViewById(R.id.mdb_triangle_imageview);
		localTriangleImage.setImageDrawable(localNomalDrawable);
		localIzeText = (TextView) findViewById(R.id.mdb_online_localize_text);
		localIzeText.setTextColor(itemTitleNormalColor);

		localIzeLayout.setOnClickListener(this);
		// 隐藏本地词库和网络词库之间的分割线
		hideDivider = (ImageView)findViewById(R.id.mdb_hide_divider);
		// Both collections must exist before the adapter is attached, because
		// MyListAdapter.getCount reads nameList.
		list=new HashMap();
		nameList = new ArrayList();
		listAdapter = new MyListAdapter(this,this);
		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(this);
		// Fills list and nameList and counts the dictionaries in use before the grid first draws.
		updateDataSource();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// MyListAdapter sets this tag to name + "checkBox", so cutting off the suffix gives the
		// key into list.
		Object object = buttonView.getTag();
	
		if( object!=null && object instanceof String){
			String temp = (String)object;
			if(temp.endsWith(CHECKBOX)){
				int length = temp.length();
				temp = temp.substring(0, length-CHECKBOX.length() );
			}
			
			MdbEntity mdbEntity = (MdbEntity)list.get(temp);
			
			// Acts only when the box differs from the entity's flag. MyListAdapter calls
			// setChecked(isUsing) while it binds a row, and that call arrives here with equal
			// values and does nothing.
			if(mdbEntity!=null && mdbEntity.isUsing()!= isChecked){
				// Unchecking is always allowed, but checking is allowed only while usedCount is
				// below MAX_MDB_USED_COUNT (100). At 99 one more check goes through and usedCount
				// becomes 100. At 100 the else branch shows a toast and unchecks the box. That
				// uncheck calls back here with false, and the entity's flag is still false, so the
				// equality test stops it.
				if(!isChecked || usedCount < MAX_MDB_USED_COUNT){
					String name = mdbEntity.getName();
					if(name!=null){
						// Copies the flag into the MdbManager.localMdbEntites entry that has the
						// same key.
						MdbEntity _localMdbEntity =MdbManager.localMdbEntites.get(temp);
						if(_localMdbEntity!=null) 
							_localMdbEntity.setUsing(isChecked);
					}
					
					mdbEntity.setUsing(isChecked);
					// 更新到数据库文件当中
					MdbOpenHelper mdbOpenHelper = new MdbOpenHelper(this);
					// Stores the name and flag through a helper opened and closed for this single
					// insert.
					mdbOpenHelper.insert(name, isChecked);
					mdbOpenHelper.close();
					
					
					// Keeps usedCount in step with the number of entries that are in use, which
					// updateDataSource counted.
					if(isChecked){
						usedCount ++;
					}else{
						usedCount --;
					}
					
					// Tells MdbManager that the set of dictionaries in use has changed. The delete
					// path does the same when it removes a dictionary that is in use.
					MdbManager.hasUpdate = true;
					DebugLog.log(TAG,mdbEntity.getDisplayName()+" setIsUsing "+ isChecked );
					DebugLog.logEvent(this, isChecked?"mdb_clicked_event":"mdb_unclicked_event", mdbEntity.getDisplayName());
				}else{
					Toast.makeText(this, getResources().getString(R.string.mdb_prompt_message_maximum),Toast.LENGTH_SHORT).show();
					buttonView.setChecked(false);
				}
			}
		}
	}
	
	/*--------------------------------------网络词库------------------------------------------------*/
	
	
	/**
	 * 初始化所有在线分类
	 */
	private void initOnlineCateGv() {
		// This grid gets its own adapter, but it reads the shared mShowElements.
		mTreeCate = (GridView) findViewById(R.id.mdb_tree_cate);
		mCateAdapter = new TreeAdapter(this); 
		mTreeCate.setAdapter(mCateAdapter);
		mTreeCate.setOnItemClickListener(this);
		titleKey = "mdb_online_layout_othertype_key";
		requestMdbData(getApplicationContext(), titleKey);
	}

	/**
	 * 初始化在线本地词库列表
	 */
	private void initOnlineData() {
		// This is also the retry path from the no-data hint. It shows the progress bar, hides the
		// hint and attaches a fresh TreeAdapter before it requests again.
		mTreeList = (GridView) findViewById(R.id.mdb_tree_list);
		mJsonDownloadLayout = (RelativeLayout) findViewById(R.id.mbd_downloding_progress_layout);
		downlodingProgressbar = (ProgressBar) findViewById(R.id.mdb_downloding_progressbar);
		noDataTextview = (TextView) findViewById(R.id.mdb_no_datas_hint_text);
		noDataTextview.setOnClickListener(this);
		downlodingProgressbar.setVisibility(View.VISIBLE);
		noDataTextview.setVisibility(View.GONE);
		mTreeAdapter = new TreeAdapter(this); 
		mTreeList.setAdapter(mTreeAdapter);
		mTreeList.setOnItemClickListener(this);
		titleKey = "mdb_online_layout_localize_key";
		requestMdbData(getApplicationContext(), titleKey);
	}
	
	/**
	 * 展开在线本地词库列表
	 */
	private void initOnlinePlaceGv() {
		// Undoes what dismissOnlinePlaceGv does. It shows the list and the loading layout, turns
		// the arrow to 45 degrees and switches to the open drawable and colour.
		mTreeList.setVisibility(View.VISIBLE);
		mJsonDownloadLayout.setVisibility(View.VISIBLE);
		rotateView(localTriangleImage, 45f, 0f, 0.5f);
		localTriangleImage.setImageDrawable(localOpenDrawable);
		localIzeText.setTextColor(itemTitleOpenColor);
	}
	
	/**
	 * 解析词库json
	 * @param jsonObject
	 * @param parent
	 */
	private void parseEntityJSON(JSONObject jsonObject, TreeElement parent, String titleKey) {
		// A node with both "haschild" and "value" is a category. It becomes a TreeElement, and its
		// "value" array is parsed recursively beneath it. A node without "haschild" is a
		// dictionary leaf. A node that has "haschild" but no "value" is ignored.
		try {
			boolean has = jsonObject.has("haschild");
			if(has && jsonObject.has("value")){
				String displayName = jsonObject.getString("displayName");
				// A category with an empty displayName is dropped together with all of its
				// children.
				if(MdbManager.isEmptyString(displayName))return;
				TreeElement element = new TreeElement(displayName);
				// Top-level elements go straight into mShowElements. Nested elements go only into
				// their parent's child list, so they appear only when the parent is expanded.
				if(parent == null){
					mShowElements.add(element);
				}else{
					parent.addChild(element);
				}
				JSONArray jsonArray = jsonObject.getJSONArray("value");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					parseEntityJSON(object,element,titleKey);
				}
			}else if (!has){
				// MdbManager builds the entity from the leaf's JSON. A null result, or an entity
				// with an empty name, adds nothing.
				MdbEntity mdbEntity=MdbManager.createMdbEntityFromJSONObject(jsonObject);
				if(mdbEntity!=null){
					String mdbName = mdbEntity.getName();
					if(!MdbManager.isEmptyString(mdbName)){
						mOnlineMdbEntities.put(mdbName, mdbEntity);
						TreeElement element = new TreeElement(mdbName);
						if(parent!=null){
							parent.addChild(element);
							// Only nested leaves receive a type, which is the parent's full name,
							// and a manager title key, which is the resource string for the
							// request key. Top-level leaves get neither.
							mdbEntity.setType(parent.getFullName());
							mdbEntity.setManagerTileKey(DebugLog.getStringByName(this, titleKey));
						}else{
							mShowElements.add(element);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A JSON error ends only the node being parsed. When the node is a child, the parent's
			// loop goes on with the next sibling.
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析出词库的json并在mShowElements中
	 */
	final synchronized void requestMdb(Context context, String titleKey) {
		// Runs on a worker thread, one request at a time, and reports to handler only by message
		// code. The code is 2 for no data or bad JSON, 11 for a null "value", and 1 after parsing.
		isRequesting = true;
		// The test flag chooses which request URL MdbManager builds.
		boolean test = getResources().getBoolean(R.bool.gbime_test_key); // 是否为测试模式
		String url = MdbManager.getRequestURL(this, DebugLog.getStringByName(this, titleKey),test);
		Http_Request request = new Http_Request(url, 15000);
		HttpFetcher client = new HttpFetcher(request);
		byte[] datas = client.fetch(context);
		if (datas == null){
			handler.sendEmptyMessage(2);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(new String(datas));
			String value = jsonObject.getString("value");
			// getString returns "null" both for a JSON null and for the text "null", so either one
			// gives code 11.
			if(value.equals("null")) {
				handler.sendEmptyMessage(11); 
				return;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("value");
			// Each top-level item is parsed with no parent, so it lands directly in mShowElements.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				parseEntityJSON(object,null,titleKey);
			}
			handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			handler.sendEmptyMessage(2);
			e.printStackTrace();
		}
	}
	
	/**
	 * 线程GV
	 * @param context
	 * @param titleKey
	 */
	private void requestMdbData(final Context context, final String titleKey) {
		// isRequesting is set only once the thread has entered requestMdb. Calls made back to
		// back, as in onCreate, therefore each start a thread, and the synchronized requestMdb
		// runs those threads one after the other.
		if (isRequesting) {
			return;
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				requestMdb(context, titleKey);
			}
		};
		thread.start();
	}

	private Dialog mDialog;
	
	/**
	 * Both the local dialog and the online dialog go through here. mDialog holds whichever dialog
	 * was created last.
	 */
	final void dismissDialog() {
		if (mDialog!=null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	private void dismissOnlinePlaceGv() {
		mJsonDownloadLayout.setVisibility(View.GONE); // 隐藏下载动画
		mTreeList.setVisibility(View.GONE);
		localIzeText.setTextColor(itemTitleNormalColor);
		localTriangleImage.setImageDrawable(localNomalDrawable);
		rotateView(localTriangleImage, 0f, 0f, 0.5f);
		// For each expanded row, every later row with a greater level is dropped. Every row is
		// marked collapsed, so the tree reopens folded.
		for(int i=0;i<mShowElements.size();i++){
			TreeElement temp = (TreeElement) mShowElements.get(i);
			ArrayList removeList = new ArrayList();
			// A row's descendants follow it with greater levels. The inner scan drops every later
			// row whose level is greater than that of an expanded row.
			if(temp.isExpanded()){
				for(int j=i+1;j<mShowElements.size();j++){
					TreeElement child = (TreeElement) mShowElements.get(j);
					if(child!=null && temp.getLevel()<child.getLevel()){
						child.setExpanded(false);
						removeList.add(child);
					}
				}
			}
			mShowElements.removeAll(removeList);
			temp.setExpanded(false);
			mTreeAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 下载词库
	 * @param dbEntity
	 */
	final void downLoad(MdbEntity dbEntity) {
		// An entity without a download URL is ignored.
		if (dbEntity == null || dbEntity.getDownloadURL() == null) {
			return;
		}
		String key = dbEntity.getName();
		// The returned thread, if any, is cached under the dictionary name. onPause, onStop and
		// onDestroy clear the cache with removeAll.
		Thread thread = MdbManager.downLoad(this, handler, dbEntity);
		if (thread != null) {
			mThreadCache.add(key, thread);
		}
	}
	
	/**
	 * 旋转View
	 * @param v
	 * @param toDegrees 旋转角度
	 * @param pivotX 旋转支点X
	 * @param pivotY 旋转支点Y
	 */
	final void rotateView(View v, float toDegrees, float pivotX, float pivotY){
		// pivotX and pivotY are fractions of the view's width and height. Every call starts
		// from 0 degrees, so toDegrees is an absolute angle. For example, (45, 0, 0.5) turns the
		// view 45 degrees about the middle of its left edge.
		if (v != null) {
			v.clearAnimation();
			RotateAnimation localRotateAnimation = new RotateAnimation(0f, toDegrees, RotateAnimation.RELATIVE_TO_SELF, pivotX, RotateAnimation.RELATIVE_TO_SELF, pivotY);
			// With a duration of 0 and fillAfter set, the view jumps straight to toDegrees and
			// stays at that angle.
			localRotateAnimation.setFillAfter(true);
			localRotateAnimation.setDuration(0);
			localRotateAnimation.setRepeatCount(1);
			v.startAnimation(localRotateAnimation);
		}
	}
	
	private OnlineMessageHolder onMessageHolder;
	private View onMessageView;
	
	/**
	 * 网络词库点击展示对话框
	 * @param mdbEntity
	 */
	private void showMessage(MdbEntity mdbEntity) {
		if (mdbEntity != null) {
			// Each call inflates a new view and a new Dialog and stores the dialog in mDialog.
			onMessageHolder = new OnlineMessageHolder();
			onMessageView = LayoutInflater.from(this).inflate(R.layout.gbime_mdb_online_alertdialog_layout, null);
			onMessageHolder.nameText = (TextView) onMessageView.findViewById(R.id.mdb_message_name_text);
			onMessageHolder.countText = (TextView) onMessageView.findViewById(R.id.mdb_message_counts_text);
			onMessageHolder.keywordsText = (TextView) onMessageView.findViewById(R.id.mdb_message_keywords_text);
			onMessageHolder.updateTimeText = (TextView) onMessageView.findViewById(R.id.mdb_message_updatetime_text);
			onMessageHolder.downloadButton = (TextView)onMessageView.findViewById(R.id.mdb_online_dialog_state);
			onMessageHolder.backButton = (TextView)onMessageView.findViewById(R.id.mdb_online_dialog_back);
			
			onMessageHolder.downloadButton.setOnClickListener(this);
			onMessageHolder.backButton.setOnClickListener(this);
			
			mDialog = new Dialog(this,R.style.NobackDialog);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setContentView(onMessageView);
			
			String key = mdbEntity.getName();
			String showName = mdbEntity.getDisplayName();
			onMessageHolder.name = key;
			// Shows the display name, or leaves the field blank when the entity's name is null.
			onMessageHolder.nameText.setText(key==null?"":showName);
			int countNumbers = mdbEntity.getWordCounts();
			// A word count of 0 is shown as blank rather than "0".
			onMessageHolder.countText.setText(countNumbers==0?"":countNumbers+"");
			String keywords = mdbEntity.getKeyWords();
			onMessageHolder.keywordsText.setText(keywords==null?"":keywords);
			String updateTime = mdbEntity.getUpdateTime();
			onMessageHolder.updateTimeText.setText(updateTime==null?"":updateTime);
			
			onMessageHolder.downloadButton.setEnabled(true);
			// onClick reads this tag to look the entity up again in mOnlineMdbEntities.
			onMessageHolder.downloadButton.setTag(key);
			// Any state other than 1 to 4 leaves the label as the layout defines it.
			switch (mdbEntity.getInstallState()) {
			case 2:
				onMessageHolder.downloadButton.setText(messageDownloadString);// 下载
				break;
			case 1:
				onMessageHolder.downloadButton.setEnabled(false);
				onMessageHolder.downloadButton.setText(messageDownloadedString); // 已安装
				break;
			case 4:
				onMessageHolder.downloadButton.setText(itemButtonUpdateString); // 更新
				break;
			case 3:
				onMessageHolder.downloadButton.setText(messageStopDownloadString); // 停止下载
				break;
			default:
				break;
			}
			
			
			onMessageHolder.backButton.setTag(key);
			
			mDialog.show();
		}
	}
	
	
	
	/** 
	 * 消息句柄
	*/
	Handler mHandler = new LocalMdbHandler(this);
    
	/**
	 * Receives requestMdb's result codes and the codes onClick sends for online items: 0 to
	 * install or update, 8 to cancel. mHandler gets 8 and 10 from the local grid and the local
	 * dialog.
	 */
	private Handler handler = new OnlineMdbHandler(this);
	
	
	
	
	/*----------------------------------------全局监听-----------------------------------------*/
	@Override
	public void onClick(View view) {
		// Every click passes through two steps: first the switch on the view id, then the check on
		// the view type. A Button or TextView can therefore be handled by both steps.
		synchronized (clickLock) {
			switch (view.getId()) {
			case R.id.mdb_online_localize_layout:
				// 展开或闭合在线下载词库列表	
				placeIsShow = !placeIsShow;
				// Expanding shows the divider. Collapsing hides it and resets the whole tree to
				// folded.
				if(placeIsShow){
					initOnlinePlaceGv(); // 展开
					hideDivider.setVisibility(View.VISIBLE);
					// The divider stays hidden when neither the retry hint nor the progress bar is
					// showing.
					if(noDataTextview.getVisibility()==View.GONE && downlodingProgressbar.getVisibility()==View.GONE){
						hideDivider.setVisibility(View.GONE);
					}
				} else {
					dismissOnlinePlaceGv(); // 合起
					hideDivider.setVisibility(View.GONE);
				}
				break;
				
			case R.id.mdb_no_datas_hint_text: // 网络没数据点击
				noDataTextview.setVisibility(View.GONE);
				hideDivider.setVisibility(View.VISIBLE);
				initOnlineData();
				break;
				
			case R.id.mdb_local_item_button: {
				Object object = view.getTag();
				if(object!=null && object instanceof String){
					String temp = (String)object;
					// Local row buttons carry name + "button". Code 8 with the bare name asks
					// mHandler to cancel that download.
					if(temp.endsWith(BUTTON)){
						int length = temp.length();
						temp = temp.substring(0, length-BUTTON.length() );
					}
					MdbManager.sendMsg(mHandler,8,temp); // 取消下载
				}
				break;
			}
			case R.id.mdb_local_dialog_update: {
				// This is the update/cancel text in the local dialog. Its current label decides
				// whether a tap sends 8 (cancel) or 10 (update).
				CharSequence charSequence = ((TextView) view).getText();
				if (charSequence == null) {
					return;
				}
				 // 更新下载
				MdbEntity mdbEntity = (MdbEntity)list.get(messageHolder.name);
				// messageHolder was built by the last onItemClick, so this acts on the row the
				// dialog was opened for.
				if(mdbEntity!=null ){
					if(charSequence.toString().equals(itemButtonCancelString) ){
						MdbManager.sendMsg(mHandler,8,mdbEntity.getName()); // 取消下载
						
					}else if( charSequence.toString().equals(itemButtonUpdateString) ){
						MdbManager.sendMsg(mHandler, 10 ,mdbEntity.getName()); // 更新词库
					}
				}
				break;
			}
			case R.id.mdb_local_dialog_delete: {
				MdbEntity	mdbEntity = (MdbEntity)list.get(messageHolder.name);
				// The entry is removed from list, nameList and MdbManager only if deleting the
				// file succeeds.
				if(mdbEntity!=null && MdbManager.deleteLocalFile(this, mdbEntity)){ // 是否删除本地数据库文件
					if(mdbEntity.isUsing()){
						MdbManager.hasUpdate = true; // 刷新DB文件
					}
					String key = mdbEntity.getName();
					list.remove(key);
					nameList.remove(key);
					listAdapter.notifyDataSetChanged();
					MdbManager.deleteMdbentites(this, key);
					// isUsing is read from the removed entity, so usedCount drops only for a
					// dictionary that was in use.
					if(mdbEntity.isUsing()) usedCount--;
					// Online rows recompute their install state in TreeAdapter.getView, so a
					// removed dictionary shows as installable again.
					mTreeAdapter.notifyDataSetChanged();
				}
				// The dialog closes whether or not the delete succeeded.
				dismissDialog();
				break;
			}
			case R.id.mdb_local_dialog_back:
				dismissDialog();
				break;
			default:
				
				break;
			}
			// Online row buttons from TreeAdapter carry the plain name as their tag. Install or
			// update labels send 0 to handler, and the cancel label sends 8.
			if (view instanceof Button) {
				Button button = (Button) view;
				Object object = button.getTag();
				if(object!=null && object instanceof String){
					CharSequence desString = button.getText();
					String key = (String)object;
					// Matching by label means a button whose text is none of these labels does
					// nothing here.
					if (desString!= null && key != null) {
						if (desString.equals(itemButtonInstallString)
								|| desString.equals(itemButtonUpdateString)) {
							MdbManager.sendMsg(handler,0,key); 	// 更新词库
						} else if (desString.equals(itemButtonCancelString)) {
							MdbManager.sendMsg(handler,8,key);	// 取消下载					
						} 
					}
				}
			} else if (view instanceof TextView) {
				TextView textView = (TextView) view;
				switch (textView.getId()) {
				// This is the online dialog's action text. Its tag is the name that showMessage
				// set.
				case R.id.mdb_online_dialog_state: {
					// 暂停或下载词库
					Object object = textView.getTag();
					if(object!=null && object instanceof String){
						String key = (String)object;
						MdbEntity onlineMdbEntity = (MdbEntity)mOnlineMdbEntities.get(key);
						if(onlineMdbEntity!=null){
							// States 2 and 4 start a download and state 3 stops it; both close the
							// dialog. State 1 leaves the dialog open.
							switch (onlineMdbEntity.getInstallState()) {
							case 2:
							case 4: 
								MdbManager.sendMsg(handler, 0, onlineMdbEntity.getName());
								dismissDialog();
								break;
							case 3:
								MdbManager.sendMsg(handler, 8, onlineMdbEntity.getName()); // 停止下载
								dismissDialog();
								break;
							case 1:
								
								break;
							default:
								break;
							}
						}
					}	
					break;
				}
				case R.id.mdb_online_dialog_back:
					dismissDialog();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The local and online grids share this listener and are told apart by the tag type:
		// ListHolder for local rows, MDBHolder for online rows.
		Object object = view.getTag();
		if( object!=null && object instanceof ListHolder){
			String key = ((ListHolder)object).name;
			if(key==null ) return;	
			// The local dialog opens only for names still present in list.
			MdbEntity localMdbEntity =(MdbEntity)list.get(key);
			if(localMdbEntity==null) return;
			// A new holder and view are built on each click, and messageHolder.name marks the row
			// that the dialog's buttons act on.
			messageHolder = new MessageHolder();
			mMessageView = LayoutInflater.from(this).inflate(R.layout.gbime_mdb_local_alertdialog_layout, null);
			messageHolder.nameText = (TextView) mMessageView.findViewById(R.id.mdb_message_name_text);
			messageHolder.countText = (TextView) mMessageView.findViewById(R.id.mdb_message_counts_text);
			messageHolder.keywordsText = (TextView) mMessageView.findViewById(R.id.mdb_message_keywords_text);
			messageHolder.updateTimeText = (TextView) mMessageView.findViewById(R.id.mdb_message_updatetime_text);
			
			messageHolder.updateText = (TextView)mMessageView.findViewById(R.id.mdb_local_dialog_update);
			messageHolder.deleteText = (TextView)mMessageView.findViewById(R.id.mdb_local_dialog_delete);
			messageHolder.backText = (TextView)mMessageView.findViewById(R.id.mdb_local_dialog_back);
			
			messageHolder.updateText.setOnClickListener(this);
			messageHolder.deleteText.setOnClickListener(this);
			messageHolder.backText.setOnClickListener(this);
			
			
			mDialog = new Dialog(this,R.style.NobackDialog);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setContentView(mMessageView);
			boolean isDefault = localMdbEntity.isDefault();
			messageHolder.name = key;
			// Default dictionaries cannot be deleted or updated.
			messageHolder.deleteText.setEnabled(!isDefault);
			messageHolder.updateText.setEnabled(!isDefault);
			// While a download runs (state 3), the update text becomes cancel and delete is
			// disabled.
			if(localMdbEntity.getInstallState()==3){
				messageHolder.updateText.setText(itemButtonCancelString);
				messageHolder.deleteText.setEnabled(false);
			}else{
				messageHolder.updateText.setText(itemButtonUpdateString); //更新
			}
			String showname = localMdbEntity.getDisplayName();
			messageHolder.nameText.setText(showname==null?"":showname);
			int countNumbers = localMdbEntity.getWordCounts(); // 得到词条数
			messageHolder.countText.setText(countNumbers==0?"":countNumbers+"");
			String keywords = localMdbEntity.getKeyWords(); // 得到关键字
			messageHolder.keywordsText.setText(keywords==null?"":keywords);
			String updateTime = localMdbEntity.getUpdateTime(); // 得到更新时间
			messageHolder.updateTimeText.setText(updateTime==null?"":updateTime);
			mDialog.show();
		}
		
		/**
		 * 网络词库列表
		 */
		object = view.getTag();
		if(object!=null && object instanceof MDBHolder){
			// position indexes mShowElements because TreeAdapter draws rows in that order.
			TreeElement temp =(TreeElement) mShowElements.get(position);
			if(temp!=null ){
				// A leaf opens its detail dialog. A category toggles between expanded and
				// collapsed.
				if(!temp.hasChild()){
					final Object tag = view.getTag();
					if(tag!=null && tag instanceof MDBHolder){
						String key = ((MDBHolder)tag).name;
						MdbEntity mdbEntity =(MdbEntity) mOnlineMdbEntities.get(key);
						showMessage(mdbEntity);
					}
				}else {
					if(temp.isExpanded()){
						ArrayList temList = new ArrayList();
						// Collapsing removes the rows that follow until the first row whose level
						// is not greater. For example, with a level-0 row at 2, levels 1 and 2 at
						// rows 3 and 4, and level 0 at row 5, rows 3 and 4 are removed.
						for(int i=position+1;i<mShowElements.size();i++){
							TreeElement child = (TreeElement) mShowElements.get(i);
							if(child!=null && temp.getLevel()>=child.getLevel()){
								break;
							}
							temList.add(child);
						}
						mShowElements.removeAll(temList);
						temp.setExpanded(false);
						mTreeAdapter.notifyDataSetChanged();
					}
					else{
						// Expanding inserts only the direct children, right after the row.
						mShowElements.addAll(position + 1,temp.getChildList());
						temp.setExpanded(true);
						mTreeAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		
	}
	
	/**
	 * Rebuilds list and nameList and recounts usedCount from MdbManager.localMdbEntites, loading
	 * that map first if it is empty.
	 */
	final void updateDataSource(){
		if(MdbManager.localMdbEntites.isEmpty()){
			MdbManager.initMdbentites(this);
		}
		list.clear();
		nameList.clear();
		// usedCount restarts at 0 and counts only the entries kept below.
		usedCount = 0;
		Set<?> set = MdbManager.localMdbEntites.entrySet();
		for(Iterator<?> it = set.iterator();it.hasNext();){
			Map.Entry<?, MdbEntity> entry = (Map.Entry)it.next();
			MdbEntity mdbEntity = entry.getValue();
			// Entries whose value or name is null are skipped, so they appear in neither the grid
			// nor the count.
			if(mdbEntity == null) continue;
			String key = mdbEntity.getName();
			if(key!=null){
				list.put(key, mdbEntity);
				nameList.add(key);
				if(mdbEntity.isUsing()) usedCount++;
			}
		}
		
		if(listAdapter!=null){
			listAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Queued local messages, cached threads, temporary files and the open dialog are cleared
		// here, the same as in onPause.
		mHandler.removeCallbacksAndMessages(null);
		mThreadCache.removeAll();
		MdbManager.deleteAllTemporaryFile(this);
		dismissDialog();
	}
	
	@Override
	protected void onPause() {
		// Clearing mHandler drops only local-list messages. Messages queued on handler are left in
		// place.
		mHandler.removeCallbacksAndMessages(null);
		mThreadCache.removeAll();
		MdbManager.deleteAllTemporaryFile(this);
		dismissDialog();
		super.onPause();
		if (listAdapter!= null) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Same cleanup as onPause and onStop, without the dialog.
		mHandler.removeCallbacksAndMessages(null);
		mThreadCache.removeAll();
		MdbManager.deleteAllTemporaryFile(this);
		if (listAdapter!= null) {
		}
		super.onDestroy();
	}
	
}
