/*
 * Gives an activity the same paged, pull-to-refresh list flow as the fragment base, using the same
 * message codes, footer and tips overlay. Nothing in this class sets a content view or calls
 * initViewData, so a subclass has to set a layout containing tl_loading and rlv_common and then
 * call initViewData itself. Background codes go to the subclass's getList. Outcome codes come back
 * to handleUiMessage, which updates mCurPageIndex and calls the parse methods and setAdapter.
 * Unlike the fragment, the parse methods receive msg.obj unconverted.
 */
package com.inter.trade.ui.base;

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
 * ListActivity基类
 */
public abstract class BaseListNoLayoutActivity<T extends BaseEnitity> extends BaseWorkerActivity implements AdapterView.OnItemClickListener {

	/**
	 * These are the same values as in the fragment base, so a getList body written for one base
	 * posts codes the other understands.
	 */
	protected static final int MSG_BACK_GET_LIST = 0x101;
	protected static final int MSG_BACK_LOAD_MORE_LIST = 0x102;
	protected static final int MSG_BACK_REFERSH_LIST = 0x103;
	protected static final int MSG_UI_GET_LIST_FAILED = 0x104;
	protected static final int MSG_UI_GET_LIST_SUCCESS = 0x105;
	protected static final int MSG_UI_LOAD_MORE_LIST_SUCCESS = 0x106;
	protected static final int MSG_UI_LOAD_MORE_LIST_FAILED = 0x107;
	protected static final int MSG_UI_REFERSH_LIST_SUCCESS = 0x108;
	protected static final int MSG_UI_REFERSH_LIST_FAILED = 0x109;

	protected TipsLayout mTlLoading;
	protected PullToRefreshListView mPullRefreshListView;
	protected ListView mListView;
	protected LoadMoreFtView mFootview;
	protected BaseAdapter mAdapter;

	/**
	 * Next page number: 1 before any data arrives, then raised by one on each successful initial
	 * or load-more response.
	 */
	protected int mCurPageIndex = 1;

	/**
	 * Must run after the content view is set, because every findViewById result is cast and used
	 * without a null check.
	 */
	protected void initViewData() {

		mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.rlv_common);
		// This flag turns on the onMiddleVisible callback that serves as the load-more trigger.
		mPullRefreshListView.mNotifyMiddleVisible=true;
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		mListView.setSelector(R.drawable.common_transparent);

		// The footer is created with this activity as its context. It starts hidden and is added
		// before any adapter is set.
		mFootview = new LoadMoreFtView(this);
		mFootview.setText("");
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
				
					// The refresh success and failure branches both call onRefreshComplete, which
					// ends the pull gesture.
					sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
			}
		});

		mPullRefreshListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {

			@Override
			public void onMiddleVisible() {
				
					mFootview.setVisibility(View.VISIBLE);
					mFootview.setStatus(LoadMoreFtView.LOAD);
					// A failed load-more keeps mCurPageIndex, so a retry from the footer asks for
					// the same page.
					sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);
				
			}
		});

		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

			@Override
			public void onTipLayoutClick(int btnId) {
				switch (btnId) {
				// Only the load-failed button reacts; it puts back the loading state and restarts
				// the initial request.
				case R.id.layout_load_faile:
					mTlLoading.show(TipsLayout.TYPE_LOADING);
					sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
					break;
				default:
					break;
				}
			}
		});

		// 第一次进入界面，先显示加载界面，再获取数据初始化列表内容
		mTlLoading.show(TipsLayout.TYPE_LOADING);
		sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
	}

	/**
	 * 设置列表是否可下拉刷新
	 */
	protected void setRefreshAble(boolean able){
		mPullRefreshListView.setPullToRefreshEnabled(able);
	}

	/**
	 * The switch has no cases, so clicks routed here do nothing unless a subclass overrides this
	 * method.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {

		// The code is passed through unchanged so one getList implementation can branch on the
		// request type.
		switch (msg.what) {
		// 访问后台获取列表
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
		// 访问数据失败
		case MSG_UI_GET_LIST_FAILED:
			mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
			break;
		// 获取列表成功
		case MSG_UI_GET_LIST_SUCCESS:
			mCurPageIndex += 1;
			// msg.obj is handed over as is, even when null; the subclass parser decides how to
			// read it.
			parseRequestListResult(msg.obj);
			mTlLoading.hide();
			setAdapter();
			break;
		 
			case MSG_UI_LOAD_MORE_LIST_SUCCESS:
				// The counter is raised before parsing, matching the initial-load branch, for
				// example from 2 to 3 after the second page.
				mCurPageIndex += 1;	
				parseRequestListResult(msg.obj);				
				mPullRefreshListView.onRefreshComplete();			
				setAdapter();
				mFootview.setStatus(LoadMoreFtView.FINISH);	
				break;
			case MSG_UI_LOAD_MORE_LIST_FAILED:
				mPullRefreshListView.onRefreshComplete();
				mFootview.setStatus(LoadMoreFtView.BAD);
				break;
			case MSG_UI_REFERSH_LIST_SUCCESS:
				mPullRefreshListView.onRefreshComplete();
				parseRefreshRequestListResult(msg.obj);
				// A refresh returning at least 10 items while the counter is 1 moves the next
				// load-more to page 2; otherwise the counter is left alone.
				if (getDataList().size() >= 10 && mCurPageIndex == 1) {
					mCurPageIndex += 1;
				}
				setAdapter();
				break;

		case MSG_UI_REFERSH_LIST_FAILED:
			mPullRefreshListView.onRefreshComplete();
			// After a failed refresh the current list stays on screen.
			showToast(R.string.common_text_refresh_failed);
			break;
		}
	};

	/**
	 * 访问后台获取列表
	 */
	protected abstract void getList(int msg);

	/**
	 * 解析返回的列表数据
	 */
	protected abstract void parseRequestListResult(Object msgObject);

	/**
	 * 解析刷新返回的列表数据
	 */
	protected abstract void parseRefreshRequestListResult(Object msgObject);

	/**
	 * 列表根据不同的需求处理adapter
	 */
	protected abstract void setAdapter();
	
	/**
	 * 获取列表数据
	 */
	protected abstract List<T> getDataList();
}
