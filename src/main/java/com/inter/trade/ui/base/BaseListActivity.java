/*
 * Provides a base activity for paged lists built from a pull-to-refresh list, a tips layout for
 * loading and failure states, and a load-more footer. Opening the screen, tapping the failure tip,
 * pulling down, reaching the middle item or retrying from the footer each post a background
 * message. handleBackgroundMessage turns each of those messages into a getList call that carries
 * the request kind. UI result messages are handled in handleUiMessage, which updates the tips
 * layout, footer, refresh state, page counter and adapter through the subclass's parse and
 * setAdapter methods. mCurPageIndex is the state shared by these steps.
 */
package com.inter.trade.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BaseEnitity;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.view.pulltorefresh.LoadMoreFtView;
import com.inter.trade.view.pulltorefresh.PullToRefreshBase;
import com.inter.trade.view.pulltorefresh.PullToRefreshListView;
import com.inter.trade.view.widget.TipsLayout;

import java.util.List;

/**
 * desc: 列表Activity基类
 */
public abstract class BaseListActivity<T extends BaseEnitity> extends BaseWorkerActivity implements
				AdapterView.OnItemClickListener {
	/**
	 * Background message codes, each passed unchanged to getList so the subclass can tell an
	 * initial load, a next-page load and a refresh apart.
	 */
	protected static final int MSG_BACK_GET_LIST = 0x0101;
	protected static final int MSG_BACK_LOAD_MORE_LIST = 0x0102;
	protected static final int MSG_BACK_REFERSH_LIST = 0x0103;

	/**
	 * UI message codes read in handleUiMessage; for the success codes the result is taken from
	 * msg.obj and handed to a parse method.
	 */
	protected static final int MSG_UI_GET_LIST_FAILED = 0x0104;
	protected static final int MSG_UI_GET_LIST_SUCCESS = 0x0105;
	protected static final int MSG_UI_LOAD_MORE_LIST_SUCCESS = 0x0106;
	protected static final int MSG_UI_LOAD_MORE_LIST_FAILED = 0x0107;
	protected static final int MSG_UI_REFERSH_LIST_SUCCESS = 0x0108;
	protected static final int MSG_UI_REFERSH_LIST_FAILED = 0x0109;

	protected TipsLayout mTlLoading;
	protected PullToRefreshListView mPullRefreshListView;
	protected ListView mListView;
	protected BaseAdapter mAdapter;
	protected LoadMoreFtView mFootview;
	/**
	 * Starts at 1 and is increased after each successful initial or load-more result, so after the
	 * first page arrives it is 2.
	 */
	protected int mCurPageIndex=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_base_list_activity);
		setStatusBarTint(this);
		initViewData();
	}

	protected void initViewData() {
		mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.rlv_common);
		mPullRefreshListView.mNotifyMiddleVisible = true;
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		mListView.setSelector(R.drawable.common_transparent);
		
		// The footer starts empty and hidden, and is shown with LOAD status only when a load-more
		// request is started.
		mFootview = new LoadMoreFtView(this);
		mFootview.setText("");
		// A footer retry repeats the load-more request after a BAD status.
		mFootview.setmLoadagain(new LoadMoreFtView.LoadAgain() {
			@Override
			public void loadDataAgain() {
				mFootview.setVisibility(View.VISIBLE);
				mFootview.setStatus(LoadMoreFtView.LOAD);
				sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);
			}
		});
		mFootview.setVisibility(View.GONE);
		mListView.addFooterView(mFootview);
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
			}
		});
		
		// Reaching the middle item starts the next-page load; the footer keeps LOAD status until a
		// success sets FINISH or a failure sets BAD.
		mPullRefreshListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {
			@Override
			public void onMiddleVisible() {
				mFootview.setVisibility(View.VISIBLE);
				mFootview.setStatus(LoadMoreFtView.LOAD);
				sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);
			}
		});

		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

			@Override
			public void onTipLayoutClick(int resId) {
				switch (resId) {
				case R.id.layout_load_faile:
					mTlLoading.show(TipsLayout.TYPE_LOADING);
					sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
					break;
				}
			}
		});

		// The first load runs as soon as the views are wired, with the loading tip shown until a
		// result arrives.
		mTlLoading.show(TipsLayout.TYPE_LOADING);
		sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
	}

	protected void setRefreshAble(boolean able){
		mPullRefreshListView.setPullToRefreshEnabled(able); // 设置为false则下拉刷新将不可用
	}
	/**
	 * Removes both the footer and the middle-item trigger, so no load-more request can start,
	 * while pull-to-refresh stays enabled.
	 */
	protected void setLoadMoreUnable(){
		mListView.removeFooterView(mFootview);
		mPullRefreshListView.setOnMiddleVisibleListener(null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case MSG_BACK_GET_LIST:
			getList(MSG_BACK_GET_LIST);
			break;
		case MSG_BACK_LOAD_MORE_LIST:
			getList(MSG_BACK_LOAD_MORE_LIST);
			break;
		case MSG_BACK_REFERSH_LIST:
			getList(MSG_BACK_REFERSH_LIST);
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
		case MSG_UI_GET_LIST_FAILED:
			mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
			break;
		case MSG_UI_GET_LIST_SUCCESS:
			// The index is increased before parsing; a first-page success moves it from 1 to 2.
			mCurPageIndex++;
			parseRequestListResult(msg.obj);
			mTlLoading.hide();
			setAdapter();
			break;
		case MSG_UI_LOAD_MORE_LIST_FAILED:
			mPullRefreshListView.onRefreshComplete();
			mFootview.setStatus(LoadMoreFtView.BAD);
			break;
		case MSG_UI_LOAD_MORE_LIST_SUCCESS:
			mCurPageIndex++;
			parseRequestListResult(msg.obj);
			mPullRefreshListView.onRefreshComplete();
			setAdapter();
			mFootview.setStatus(LoadMoreFtView.FINISH);
			break;
		case MSG_UI_REFERSH_LIST_FAILED:
			mPullRefreshListView.onRefreshComplete();
			showToast(R.string.common_text_refresh_failed);
			break;
		// A refresh never resets mCurPageIndex; it only moves it from 1 to 2 when the refreshed
		// list holds 10 or more items. With 10 items after a failed first load, the next load-more
		// gets index 2; with 9 items it stays at 1.
		case MSG_UI_REFERSH_LIST_SUCCESS:
			mPullRefreshListView.onRefreshComplete();
			parseRefreshRequestListResult(msg.obj);
			if(this.getDataList().size()>=10&&mCurPageIndex==1){
				mCurPageIndex++;
			}
			setAdapter();

			break;
		default:
			break;
		}
	}

	protected abstract void getList(int what);

	protected abstract void setAdapter();

	protected abstract void parseRequestListResult(Object object);

	protected abstract void parseRefreshRequestListResult(Object object);

	/**
	 * The result must not be null, because a refresh success calls size() on it.
	 */
	protected abstract List<T> getDataList();

}
