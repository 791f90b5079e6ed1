/*
 * Builds a tabbed screen whose pages are the decor views of child activities started through a
 * LocalActivityManager. The pages are MDB_info_Activity and Settings_UserDict, plus a third sync
 * page when needSyncLayout is set; that page is the manage or the guide screen depending on the
 * account status. Tapping a header switches pages, and each page change recolors the header labels
 * through setCurrentItem. The host passes its lifecycle events to the children and forwards
 * onActivityResult to the sync child. In onCreate, the manager must receive dispatchCreate before
 * initPagerVew starts the children, and mFrameView must be filled before the adapter is set.
 */
package com.oblaren.inputmethod.mdb;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.account.AccountManager;
import com.oblaren.inputmethod.settings.userdict.Settings_UserDict;
import com.oblaren.syjymbzwinputmethod.R;

import java.util.ArrayList;

public class MDB_Manager_Activity extends Activity implements View.OnClickListener {	
	private TextView mSettingTextView;
	private TextView mManagerTextView;
	private TextView mSyncTextView;
	ImageView mCursorView;
	private ImageView mBackView;
	private AccountManager mAccountMgr;
	
	private ViewPager mViewPager;
	private MdbMgrAdapter mdbMgrAdapter;
	private int pageNum = 0;
	private boolean needSyncLayout = false;	// 是否显示"同步"布局
    private View mSettingLayout;
    private View mManagerLayout;
    private View mSyncLayout;
    
    
	
	ArrayList mFrameView = null;
	private LocalActivityManager mActivityMgr = null;
	private int status = 0;
	
	
	/**
	 * Highlights the label for the given page and greys the others. Page 0 is the manager tab and
	 * page 1 is settings, matching the order used in initPagerVew. Page 2 is highlighted only when
	 * the sync tab exists, and any other value leaves the colors as they are.
	 */
	final void setCurrentItem(int item) {
        if (item == 0) {
        	mManagerTextView.setTextColor(Color.rgb(77, 194, 248));
        	mSettingTextView.setTextColor(Color.rgb(28, 28, 28));
        	mSyncTextView.setTextColor(Color.rgb(28, 28, 28));
        } else if (item == 1) {
        	mSettingTextView.setTextColor(Color.rgb(77, 194, 248));
        	mManagerTextView.setTextColor(Color.rgb(28, 28, 28));
        	mSyncTextView.setTextColor(Color.rgb(28, 28, 28));
        } else if (item == 2) {
        	if (needSyncLayout) {
        		mSyncTextView.setTextColor(Color.rgb(77, 194, 248));
            	mManagerTextView.setTextColor(Color.rgb(28, 28, 28));
            	mSettingTextView.setTextColor(Color.rgb(28, 28, 28));
            	
			}
        }
    }
	/**
	 * The id given here is used again by getActivity and destroyActivity to reach the same child.
	 */
	private View getViewFromActivity(String id, Intent intent) {
	        return mActivityMgr.startActivity(id, intent).getDecorView();
	}
	 /** 向/生成 ArrayList中加入显示对象 */
	private void initPagerVew() {
		Intent mdbInfoInten = new Intent();
		mdbInfoInten.setClass(this, MDB_info_Activity.class);
		mFrameView.add(getViewFromActivity("managerIntent", mdbInfoInten));
			
		Intent settingIntent = new Intent();
		settingIntent.setClass(this, Settings_UserDict.class);
    	mFrameView.add(getViewFromActivity("settingIntent", settingIntent));
		
		// The order of adds sets the page numbers used by onClick and setCurrentItem: 0 is info, 1
		// is settings, 2 is sync.
		if(needSyncLayout) {
			Intent syncIntent = new Intent();
			mAccountMgr = AccountManager.getInstance(this);
			// This replaces any status read from the intent extras in onCreate; status 4 selects
			// the manage screen and any other value selects the guide.
			status = mAccountMgr.getAccountInfo().status;
			// 4：已登录
			if (status == 4) {
				syncIntent.setClass(this, MDB_Sync_Manage_Activity.class);
			}else {
				syncIntent.setClass(this, MDB_Sync_Guide_Activity.class);
			}
			mFrameView.add(getViewFromActivity("syncIntent", syncIntent));
		}
	}	

	/**
	 * Screen width divided by the page count; for example, 1080 px with two pages gives 540 px.
	 */
	int mCursorWidth;	

	/** 分页中的Activity接收转发的onActivityResult */
	public interface OnTabActivityResultListener {
		void onTabActivityResult(int requestCode, int resultCode, Intent data);
	}

	class MdbMgrPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int page) {
        	setCurrentItem(page);
        }
}
	
	class MdbMgrAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        }

        @Override
        public void finishUpdate(View view) {}

        @Override
        public int getCount() {
            // If the adapter is asked before the page list exists, it reports zero pages.
            if (mFrameView != null) {
				return mFrameView.size();
			}
            return 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Pages are built in advance, so this only attaches the stored view; destroyItem
            // detaches it, but mFrameView keeps it for the next attach.
            View page = (View) mFrameView.get(position);
            ((ViewPager) container).addView(page, 0);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
        	return view == object;
        }

        @Override
        public void restoreState(Parcelable parc, ClassLoader classLoader) {}

        /**
         * Returning null means the pager saves no state of its own.
         */
        @Override
        public Parcelable saveState() { return null; }

        @Override
        public void startUpdate(View view) {}

		

    }
	@Override
    public void onClick(View v) {
		   int id = v.getId();
		   switch(id){
		   case R.id.mdb_mgr_manage :
			    mViewPager.setCurrentItem(0, true);
                break;
           case R.id.mdb_mgr_setting:
        	    mViewPager.setCurrentItem(1, true);
        	    break;
           case R.id.mdb_mgr_sync:
        	   // The sync header does nothing unless the third page exists.
        	   if (needSyncLayout) {
                   mViewPager.setCurrentItem(2, true);
			}
        	    break;
           case R.id.mdb_mgr_back_imageView:
        	    finish();
                break;
        }
		
	}		
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// getActivity returns null when no sync child was started. The guide page starts login
    	// through this activity, so the result lands here and is passed on.
    	Activity syncActivity = mActivityMgr.getActivity("syncIntent");
    	if (syncActivity != null && syncActivity instanceof OnTabActivityResultListener) {
    		((OnTabActivityResultListener)syncActivity).onTabActivityResult(requestCode, resultCode, data); 
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }



	@Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.gbime_mdb_manage_layout); 	 
	    
		// With single mode off, several child activities can be active at once, which is needed
		// because every page is started up front.
		mActivityMgr = new LocalActivityManager(this, false);
		mActivityMgr.dispatchCreate(savedInstanceState);

	    mSettingTextView = ((TextView)findViewById(R.id.mdb_mgr_setting_textView)); 
	    mManagerTextView = ((TextView)findViewById(R.id.mdb_mgr_manage_textView)); 
	    mSyncTextView = ((TextView)findViewById(R.id.mdb_mgr_sync_textView));
		mCursorView = ((ImageView)findViewById(R.id.mdb_mgr_cursor));
		mViewPager = ((ViewPager)findViewById(R.id.mdb_mgr_viewPager));
		
		mSettingLayout = findViewById(R.id.mdb_mgr_setting);
		mManagerLayout = findViewById(R.id.mdb_mgr_manage);
		mSyncLayout = findViewById(R.id.mdb_mgr_sync);
		mBackView = ((ImageView)findViewById(R.id.mdb_mgr_back_imageView));
		mBackView.setOnClickListener(this);
		//点击后进行跳转
		mSettingLayout.setOnClickListener(this);  
        mManagerLayout.setOnClickListener(this);
        mSyncLayout.setOnClickListener(this);
		   
		
        LinearLayout.LayoutParams cLayoutPar = (LinearLayout.LayoutParams) mCursorView.getLayoutParams();
        if (needSyncLayout) {
        	pageNum = 3;
		}else {
			pageNum = 2;
		}
        // The cursor is as wide as one tab, so it spans one page's share of the screen.
        mCursorWidth = getWindowManager().getDefaultDisplay().getWidth() / pageNum;
        cLayoutPar.width = mCursorWidth;
        mCursorView.setLayoutParams(cLayoutPar);
        mViewPager.setOnPageChangeListener(new MdbMgrPageChangeListener());
		
    	Bundle bundle = getIntent().getExtras();
    	int currentItem = 0;
    	if (bundle != null) {
    		// selectItem picks the page to open; with no extras the screen opens on page 0.
    		currentItem = bundle.getInt("selectItem");
    		status = bundle.getInt("status");
		}
    	
        
        mFrameView = new ArrayList();
        initPagerVew();	//生成ArrayList及加入显示对象
        mdbMgrAdapter = new MdbMgrAdapter();
        mViewPager.setAdapter(mdbMgrAdapter);	//设定ViewPager的适配器
        // The labels are colored directly, because the page-change listener is not told about a
        // selection equal to the pager's current page, such as 0.
        setCurrentItem(currentItem);	//设定当前正在显示Item
        mViewPager.setCurrentItem(currentItem, true);	//设置当前页，使用动画效果
	    
		
	}
	
    protected void onResume() {
        super.onResume();
        // The children are not ordinary activities, so they get resume and pause only when the
        // host forwards them.
        mActivityMgr.dispatchResume();
    }
    
    protected void onPause() {
        super.onPause();
        mActivityMgr.dispatchPause(false);
    }

    
    protected void onDestroy() {
        super.onDestroy();
        // The children are destroyed using the same ids they were started with; the sync child
        // exists only when needSyncLayout is set.
        mActivityMgr.destroyActivity("settingIntent", true);
        mActivityMgr.destroyActivity("managerIntent", true);
        if (needSyncLayout) {
			mActivityMgr.destroyActivity("syncIntent", true);
		}
    }

}
