/*
 * A vertical LinearLayout that adds a pull-down refresh header above its inflated children. The
 * header is hidden by a negative top margin equal to its measured height. Touch interception
 * claims a vertical drag only when the contained AdapterView or ScrollView is at its top (pull
 * down) or its bottom (pull up). For a pull down, onTouchEvent then moves the header margin by 30%
 * of each finger step and flips the arrow and label once the margin reaches 0. On release the
 * margin moves to 0 with state REFRESHING, or back to -headerHeight, on a HeaderMarginRunnable
 * thread. Callers end a refresh with onHeaderRefreshComplete.
 */
package com.oblaren.inputmethod.theme;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblaren.syjymbzwinputmethod.R;

public class PullToRefreshView extends LinearLayout {
	/**
	 * Header states; headerState starts at 0, which matches none of them.
	 */
	private final static int RELEASE_To_REFRESH = 3;
	private final static int PULL_To_REFRESH = 2;
	private final static int REFRESHING = 4;
	
	private int headerState;
	private boolean pullToRefreshEnabled = true;
	
	private boolean loadMoreEnabled = true;
	
	/**
	 * Reuses LinearLayout.VERTICAL for a pull down and LinearLayout.HORIZONTAL for a pull up.
	 */
	private int pullDirection;
	
	private LayoutInflater layoutInflater;
	/**
	 * Measured once in initHeaderRefreshViews; the hidden margin and the release threshold both
	 * derive from it.
	 */
	private int headerHeight;
	private OnHeaderRefreshListener listener;
	View headerView;
	private TextView headerText;
	private ImageView arrowImage;
	private ProgressBar headerProgress;
	private ScrollView scrollView;
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	/**
	 * Raw screen Y of the previous event, so moving the header does not shift the reference point.
	 */
	private int lastY;
	
	private AdapterView adapterView;
	
//-----------------------FOOTER------------------------------
	public boolean isEnablePullLoadMoreDataStatus(){
		return loadMoreEnabled;
	}
	
	/** 支持加载更多*/
	public void setEnablePullLoadMoreDataStatus(boolean loadMoreEnabled){
		this.loadMoreEnabled = loadMoreEnabled;
	}
//-----------------------FOOTER------------------------------
	
//-----------------------HEADER------------------------------
	public boolean isEnablePullTorefresh(){
		return pullToRefreshEnabled;
	}
	
	public void setEnablePullTorefresh(boolean pullToRefreshEnabled){
		this.pullToRefreshEnabled = pullToRefreshEnabled;
	}
	
	private void initHeaderRefreshViews(){
		// Load all of the animations we need in code rather than through XML
        flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);
        reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(250);
        reverseFlipAnimation.setFillAfter(true);

        layoutInflater = LayoutInflater.from(getContext());
        // Inflating with this as parent but without attaching yields layout params of the right
        // type without adding the view yet.
        headerView = layoutInflater.inflate(R.layout.thememgr_online_refresh_header, this, false);

		arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);

		ViewGroup.LayoutParams lp0 = headerView.getLayoutParams();
		
		// A layout with no root params is measured as full width and wrap_content height.
		if (lp0 == null) {
			lp0 = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		
		//首先计算内容的大小以及控件自身大小
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp0.width);
		// A fixed positive height is measured EXACTLY. wrap_content and match_parent are negative
		// constants, so they fall to UNSPECIFIED and the header takes its natural height.
		int lpHeight = lp0.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		headerView.measure(childWidthSpec, childHeightSpec);
		headerHeight = headerView.getMeasuredHeight();
		
		LayoutParams  params = new LayoutParams(LayoutParams.FILL_PARENT, headerHeight);
		// Hides the header directly above the content; a 60 px header gets margin -60.
		params.topMargin = -headerHeight;
		addView(headerView, params);
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header added in the constructor is already child 0, so the count includes it. The
		// loop skips the last child, and when several children match, the last one checked is
		// kept.
		int childCount = getChildCount();
		if(childCount >=3){
			//遍历所有孩子，确认包含了第几个
			for (int i = 0; i < childCount-1; i++) {
				View childAt = getChildAt(i);
				if(childAt instanceof AdapterView<?>){
					adapterView = (AdapterView<?>) childAt;
				}
				if (childAt instanceof ScrollView) {
					scrollView = (ScrollView) childAt;
				}
			}
			
		}else {
			throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}
		
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
		}
	}
	
	final int getHeaderTopMargin(){
		// The header's current offset: -headerHeight when hidden, 0 when fully shown.
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}
	
	/**
	 * header refreshing
	 */
	public void headerRefreshing(){
		// Swaps the arrow for the spinner and the refreshing label before notifying the listener.
		arrowImage.setVisibility(View.GONE);
		arrowImage.clearAnimation();
		arrowImage.setImageDrawable(null);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.thememgr_pull_to_refresh_refreshing_label);
		if (listener != null)
			listener.onHeaderRefresh();
		
	}
	
	Handler handler = new RefreshHandler(this);
	
	/**
	 * refresh header top margin
	 * 如果是小于0，回到容器上面
	 */
	public void refrenshHeaderTopMargin(int topMargin){
		// Each call starts a new thread running HeaderMarginRunnable toward topMargin.
		Thread headerRefreshThread = new Thread(new HeaderMarginRunnable(this, topMargin));
		headerRefreshThread.start();
	}
	
	/**
	 * 改变状态，修复头布局状态显示
	 */
	public void onHeaderRefreshComplete()
	{
		// Hides the header and restores the arrow and pull label. State goes back to
		// PULL_To_REFRESH so the next drag past 0 flips the arrow again.
		refrenshHeaderTopMargin(-headerHeight);
		
		arrowImage.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.drawable.thememgr_pulltorefresh_arrow);
		headerText.setText(R.string.thememgr_pull_to_refresh_pull_label);
		headerProgress.setVisibility(View.GONE);
		headerState = PULL_To_REFRESH;
	}
	
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// Only replaces the label and hides the spinner; the margin and headerState are left as
		// they are.
		headerText.setText(lastUpdated);
		headerProgress.setVisibility(View.GONE);
    }
	
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener){
		this.listener = listener;
	}
	
	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors build the header, so it exists before onFinishInflate runs.
		initHeaderRefreshViews();
	}
	
	public PullToRefreshView(Context context) {
		super(context);
		initHeaderRefreshViews();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			// A 10 px slop: a down at y 500 and a move to 508 gives 8 and is not intercepted.
			if (Math.abs(deltaY) > 10) {
				// No new drag is claimed while a refresh is running.
				if (headerState != REFRESHING) {
					if (adapterView != null) {
						if (deltaY > 0) {
							//说明用户目的在下拉
							if (!pullToRefreshEnabled) {
								return false;
							}
							View childAt = adapterView.getChildAt(0);
							if (childAt == null) {
								return false;
							}
							// Claims the pull when the first item is at position 0 and flush with
							// the top.
							if (adapterView.getFirstVisiblePosition() == 0 && childAt.getTop() == 0) {
								pullDirection = LinearLayout.VERTICAL;
								return true;
							}
							int top = childAt.getTop();
							int paddingTop = adapterView.getPaddingTop();
							// Also claims it when the first item is within 11 px of the list's top
							// padding.
							if ((adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - paddingTop) <= 11)) {
								pullDirection = LinearLayout.VERTICAL;
								return true;
							}
						} else if (deltaY < 0) {
							//说明用户想拉取更多的数据，前提是允许上拉
							if (!loadMoreEnabled) {
								return false;
							}
							View childAt = adapterView.getChildAt(adapterView.getChildCount()-1);
							if (childAt == null) {
								return false;
							}
							// Claims a pull up only when the last child ends inside this view and
							// the last visible item is the adapter's last item.
							if (childAt.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == adapterView.getCount()-1) {
								pullDirection = LinearLayout.HORIZONTAL;
								return true;
							}
						}
						
					}
					// The ScrollView is checked even when an AdapterView was also found.
					if (scrollView != null) {
						View childAt = scrollView.getChildAt(0);
						if (deltaY > 0 && scrollView.getScrollY() == 0) {
							pullDirection = LinearLayout.VERTICAL;
							return true;
						} else if (deltaY < 0 && (childAt.getMeasuredHeight() <= getHeight() + scrollView.getScrollY())) {
							pullDirection = LinearLayout.HORIZONTAL;
							return true;
						}
					}
				}
			}
			break;
		}
		// Returning false leaves the event with the child views.
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			
			if (pullDirection == LinearLayout.VERTICAL) {
				LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
				// Damped by 0.3: margin -60 with a 20 px step gives -54.
				float newTopMargin = lp.topMargin + deltaY * 0.3f;
				if (deltaY > 0 && pullDirection == LinearLayout.HORIZONTAL && Math.abs(lp.topMargin) <= headerHeight) {
					// keep the current margin
				} else if (deltaY < 0 && pullDirection == LinearLayout.VERTICAL && Math.abs(lp.topMargin) >= headerHeight) {
					// keep the current margin
				} else {
					lp.topMargin = (int) newTopMargin;
					headerView.setLayoutParams(lp);
					invalidate();
				}
				
				// A margin of 0 or more means the header is fully visible, so release will
				// refresh. The state checks keep the flip animations from restarting on every move.
				if (lp.topMargin >= 0 && headerState != RELEASE_To_REFRESH) {
					headerText.setText(R.string.thememgr_pull_to_refresh_release_label);
					arrowImage.clearAnimation();
					arrowImage.startAnimation(flipAnimation);
					headerState = RELEASE_To_REFRESH;
				} else if (lp.topMargin < 0 && lp.topMargin > -headerHeight && headerState != PULL_To_REFRESH) {
					arrowImage.clearAnimation();
					if (headerState == RELEASE_To_REFRESH) {
						arrowImage.startAnimation(reverseFlipAnimation);
					}
					headerText.setText(R.string.thememgr_pull_to_refresh_pull_label);
					headerState = PULL_To_REFRESH;
				}
			}
			// lastY is reset on every move, so deltaY is the step since the previous event, not the
			// total drag.
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pullDirection == LinearLayout.VERTICAL) {
				// Decides from where the header is on release: at 0 or below it, refresh and
				// settle at 0; otherwise collapse.
				int margin = getHeaderTopMargin();
				if (margin >= 0) {//松开后弹回0
					headerState = REFRESHING;
					refrenshHeaderTopMargin(0);
				} else {//不够图片高度，弹回去
					refrenshHeaderTopMargin(-headerHeight);
				}
			}
			break;
		}
		// The parent's result is returned for every action, including the ones handled above.
		return super.onTouchEvent(ev);
	}

}
