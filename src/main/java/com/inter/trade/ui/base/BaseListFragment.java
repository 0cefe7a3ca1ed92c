/*
 * Runs a paged, pull-to-refresh list inside a fragment by passing message codes between a
 * background handler and a UI handler. onCreateView inflates a shared layout, and initViewData
 * wires the list, the load-more footer and the tips overlay, then posts the first
 * MSG_BACK_GET_LIST. handleBackgroundMessage hands each background code to the subclass's getList.
 * handleUiMessage reacts to the MSG_UI_* outcome codes: it advances mCurPageIndex, calls the
 * subclass parse method with the text of msg.obj, and rebuilds through setAdapter. The initial
 * load, load-more and refresh paths all share the one page counter.
 */
package com.inter.trade.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BaseEnitity;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.view.pulltorefresh.LoadMoreFtView;
import com.inter.trade.view.pulltorefresh.PullToRefreshBase;
import com.inter.trade.view.pulltorefresh.PullToRefreshListView;
import com.inter.trade.view.widget.TipsLayout;

import java.util.List;

/**
 * ListFragment基类
 */
public abstract class BaseListFragment<T extends BaseEnitity> extends
		BaseWorkerFragment implements AdapterView.OnItemClickListener {

	/**
	 * getList receives the background code itself, so a subclass can tell which of the three
	 * requests it is serving and which UI outcome code matches it.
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
	 * Starts at 1 and grows by one on each successful initial or load-more response, so after the
	 * first page arrives it is 2.
	 */
	protected int mCurPageIndex = 1;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 初始化View数据
		LoginHelper.detection(getActivity());
		// The inflated layout must contain tl_loading and rlv_common, because initViewData casts
		// and uses both without null checks.
		View view = inflater.inflate(R.layout.common_base_list_activity,
				container, false);
		initViewData(view);

		return view;
	}



	protected void initViewData(View view) {

		mTlLoading = (TipsLayout) view.findViewById(R.id.tl_loading);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.rlv_common);
		// Setting this makes the list fire onMiddleVisible, which is the load-more trigger
		// registered below.
		mPullRefreshListView.mNotifyMiddleVisible = true;
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		mListView.setSelector(R.drawable.common_transparent);

		mFootview = new LoadMoreFtView(getActivity());
		mFootview.setText("");
		// Retry from the footer repeats the load-more request, and a failed load-more leaves
		// mCurPageIndex unchanged, so the same page is asked for again.
		mFootview.setmLoadagain(new LoadMoreFtView.LoadAgain() {

			@Override
			public void loadDataAgain() {
				mFootview.setVisibility(View.VISIBLE);
				mFootview.setStatus(LoadMoreFtView.LOAD);
				sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);

			}
		});
		mFootview.setVisibility(View.GONE);
		// The footer is added here, before the first setAdapter call, and stays GONE until a
		// load-more starts.
		mListView.addFooterView(mFootview);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						// Both the success and the failure branch for this request call
						// onRefreshComplete, so the pull header is always closed.
						sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
					}
				});

		mPullRefreshListView
				.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {

					@Override
					public void onMiddleVisible() {
						mFootview.setVisibility(View.VISIBLE);
						mFootview
								.setStatus(LoadMoreFtView.LOAD);
						sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);

					}
				});

		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

			@Override
			public void onTipLayoutClick(int btnId) {
				switch (btnId) {
				// Only the load-failed button has an effect; it repeats the first-entry sequence
				// of showing the spinner and posting MSG_BACK_GET_LIST.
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
	protected void setRefreshAble(boolean able) {
		mPullRefreshListView.setPullToRefreshEnabled(able);
	}

	

	@Override
	public void handleBackgroundMessage(Message msg) {

		// Codes not listed here are ignored.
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
			// The counter is raised before parsing and setAdapter run, so both already see the
			// number of the next page to request.
			mCurPageIndex += 1;
			// Success messages need a non-null msg.obj; toString on null would throw a
			// NullPointerException.
			parseRequestListResult(msg.obj.toString());
			mTlLoading.hide();
			setAdapter();
			break;

		case MSG_UI_LOAD_MORE_LIST_SUCCESS:
			mCurPageIndex += 1;
			parseRequestListResult(msg.obj.toString());
			mPullRefreshListView.onRefreshComplete();
			setAdapter();
			// FINISH marks a finished load-more and BAD a failed one. Either way the pull state is
			// closed first.
			mFootview.setStatus(LoadMoreFtView.FINISH);
			break;
		case MSG_UI_LOAD_MORE_LIST_FAILED:
			mPullRefreshListView.onRefreshComplete();
			mFootview.setStatus(LoadMoreFtView.BAD);
			break;
		case MSG_UI_REFERSH_LIST_SUCCESS:
			mPullRefreshListView.onRefreshComplete();
			parseRefreshRequestListResult(msg.obj.toString());
			// Refresh bumps the page only while the counter is still 1 and the list holds at least
			// 10 items. With 10 items and index 1 it becomes 2; with 9 items it stays 1; at index
			// 3 nothing changes.
			if (getDataList().size() >= 10 && mCurPageIndex == 1) {
				mCurPageIndex += 1;
			}
			setAdapter();
			break;

		case MSG_UI_REFERSH_LIST_FAILED:
			mPullRefreshListView.onRefreshComplete();
			// A failed refresh keeps the list that is already shown and only reports the failure.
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
	protected abstract void parseRequestListResult(String json);

	/**
	 * 解析刷新返回的列表数据
	 */
	protected abstract void parseRefreshRequestListResult(String json);

	/**
	 * 列表根据不同的需求处理adapter
	 */
	protected abstract void setAdapter();

	/**
	 * 获取列表数据
	 */
	protected abstract List<T> getDataList();
}
