/*
 * ListView meant to sit inside an ObservableScrollView, deciding on each touch whether the outer
 * scroll view may take the gesture. While the outer view is scrolled to its end, the list keeps
 * the touches, unless the finger drags down with the list already at its top. A drag up at that
 * end, while the last item is fully shown, triggers the DataModify callback. Without a parent set
 * through setParentScrollView, touches pass through unchanged.
 */
package com.inter.trade.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

public class ParentScrollListView extends ListView {
	private static final String TAG = ParentScrollListView.class
			.getSimpleName();
	private ObservableScrollView mParentScrollView;
	private float mStartMotionY = 0;
	private float mLastMotionY ;

	private int mTouchSlop;
	private boolean mDragging = false;
	boolean mDisallow;

	public ParentScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ParentScrollListView(Context context) {
		super(context);
		init(context);
	}

	public ParentScrollListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setCallback(DataModify callback) {
		this.callback = callback;
	}

	private DataModify callback;
	public interface DataModify {
		public void loadMoreData();
	}
	
	/**
	 * 父滚动视图设置
	 */
	public void setParentScrollView(ViewGroup parentScrollView) {
		// The argument must be an ObservableScrollView, or this cast throws ClassCastException;
		// its public computeVerticalScrollRange is what the end-of-scroll checks use.
		this.mParentScrollView = (ObservableScrollView) parentScrollView;
	}

	private void init(Context context) {
		ViewConfiguration conf = ViewConfiguration.get(getContext());
		mTouchSlop = conf.getScaledTouchSlop();
	}

	/**
	 * 根据父滚动视图和ListView的滚动位置决定是否禁止父视图拦截触摸事件，
	 * 到达底部时回调加载更多
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (mParentScrollView == null) {
			ret = super.dispatchTouchEvent(ev);
		} else {
			if (mParentScrollView.getScrollY()
					+ mParentScrollView.getHeight() >= mParentScrollView
					.computeVerticalScrollRange()) {
				mDisallow = true;
			} else {
				mDisallow = false;
			}
			
			if (mDragging) {
				// The start value is fixed at ACTION_DOWN, and the last value comes from the
				// previous event, because the switch below updates it only after this decision; a
				// positive dy means the finger moved up. For example, DOWN at 500 and a MOVE at
				// 420 give a dy of 80.
				float dy = mStartMotionY - mLastMotionY;
				if (Math.abs(dy) > mTouchSlop) {
					if (dy < 0 && getFirstVisiblePosition() == 0) { // 向下拉
						View firstView = getChildAt(0);
						if (firstView != null && firstView.getTop() == 0) { // ListView是否已到最顶部
							mDisallow = false;
						}
					}

					if (dy > 0) {
						if (mParentScrollView.getScrollY()
								+ mParentScrollView.getHeight() >= mParentScrollView
								.computeVerticalScrollRange()) {
							int lastPos = getLastVisiblePosition();
							if (getAdapter() != null && getAdapter().getCount() > 0) {
								if (lastPos == getAdapter().getCount() - 1) {
									View lastView = getChildAt(getChildCount() - 1);
									if (lastView != null
											&& (lastView.getBottom() == getHeight() 
											|| lastView.getBottom() < getHeight())) {
										// Runs again on each later event that still meets these
										// conditions, so one drag can call loadMoreData several
										// times.
										if(callback!=null){
											callback.loadMoreData();
										}
									}
								}
							}
						} else {
							mDisallow = false;
						}
					}
				}
			}

			mParentScrollView.requestDisallowInterceptTouchEvent(mDisallow);
			
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = ev.getY();
				mStartMotionY = ev.getY();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				mLastMotionY = ev.getY();
				if (!mDragging) {
					mDragging = true;
				}
				break;
			}
			
			// An exception from the list's own dispatch is caught, and the method then returns
			// false.
			try {
				ret = super.dispatchTouchEvent(ev);
			} catch (Exception e) {
			}
		}

		return ret;
	}

}
