package com.inter.trade.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. With mNotifyMiddleVisible set, an
 * OnMiddleItemVisibleListener is told when a user scroll brings the middle row of the list into
 * view, once for each row count, so a page that adds no rows is not asked for again.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
		AbsListView.OnScrollListener {

	/** 为true时，滚动到列表中间的行时通知OnMiddleItemVisibleListener */
	public boolean mNotifyMiddleVisible = false;

	private OnMiddleItemVisibleListener mOnMiddleItemVisibleListener;

	private int mScrollState = SCROLL_STATE_IDLE;

	/** 已通知过的行数，行数变化后才会再次通知 */
	private int mNotifiedCount = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		getRefreshableView().setOnScrollListener(this);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		// As the library's list extras do, the pull header has a row of its own at the top of the
		// list, so the first data row is at position 1 (the screens count their rows from there).
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getCount() == 0) {
			return true;
		}
		if (listView.getFirstVisiblePosition() == 0) {
			View firstVisibleChild = listView.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= listView.getPaddingTop();
			}
		}
		return false;
	}

	/**
	 * null stops the notices.
	 */
	public void setOnMiddleVisibleListener(OnMiddleItemVisibleListener listener) {
		mOnMiddleItemVisibleListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (!mNotifyMiddleVisible || mOnMiddleItemVisibleListener == null || isRefreshing()) {
			return;
		}
		// Layout passes also report scrolls; only a user scroll counts.
		if (mScrollState == SCROLL_STATE_IDLE) {
			return;
		}
		ListView listView = getRefreshableView();
		int rows = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		if (rows <= 0 || rows == mNotifiedCount) {
			return;
		}
		int lastVisibleRow = firstVisibleItem + visibleItemCount - 1 - listView.getHeaderViewsCount();
		if (lastVisibleRow >= rows / 2) {
			mNotifiedCount = rows;
			mOnMiddleItemVisibleListener.onMiddleVisible();
		}
	}
}
