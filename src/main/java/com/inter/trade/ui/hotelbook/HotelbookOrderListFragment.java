/*
 * Shows the user's hotel orders as a paged list with pull-to-refresh and fetch-more.
 * onAsyncLoadData asks for a page starting at mStartIndex. When mStartIndex is 0 it builds a new
 * adapter; otherwise it appends the rows to the existing one. After each success mStartIndex
 * becomes the loaded count from the result bundle. Pull-to-refresh sets it back to 0, and
 * fetch-more reuses it as is.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelbookOrderListEntity;
import com.inter.trade.logic.business.HotelbookApiHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.HotelbookOrderListAdapter;
import com.inter.trade.ui.base.IBaseFragment;
import com.inter.trade.ui.base.UIManagerActivity;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;

/**
 * 我的酒店订单列表
 */
public class HotelbookOrderListFragment extends IBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = HotelbookOrderListFragment.class.getName();

	private View rootView;

	private Bundle data = null;

	private MyListView mListView;

	private HotelbookOrderListAdapter mAdapter;

	/**
	 * Offset of the next page. A value of 0 means the list is replaced, and a value above 0 means
	 * new rows are appended; each success overwrites it with the server's loaded count.
	 */
	private int mStartIndex = 0;

	public static HotelbookOrderListFragment newInstance(Bundle data) {
		HotelbookOrderListFragment mBaseFragment = new HotelbookOrderListFragment();
		mBaseFragment.setArguments(data);
		return mBaseFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			data = bundle;
		}
	}

	private void initViews(View view) {
		mListView = (MyListView) view.findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(onRefreshListener);
		mListView.setOnPullDownListener(onPullDownListener);
		// Lets the list fetch more on its own, which arrives through onPullDownListener.onMore.
		mListView.setEnableAutoFetchMore(true);
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.hotelbook_order_list_layout, container, false);
		initViews(rootView);
		return rootView;
	}

	@Override
	protected void onAsyncLoadData() {
		// The offset is sent as a string, and the second filter argument is empty for this list.
		HotelbookApiHelper.getOrderDealList(getActivity(), mStartIndex + "", "", new AsyncLoadWork.AsyncLoadWorkListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				// Skips all UI work if the fragment is no longer attached when the response
				// arrives.
				if (HotelbookOrderListFragment.this.getActivity() != null) {
					ArrayList<HotelbookOrderListEntity> tempList = (ArrayList<HotelbookOrderListEntity>) protocolDataList;
					// Appending needs mAdapter from an earlier first-page load, since only that
					// branch creates it.
					if (mStartIndex > 0) {
						mAdapter.addDatas(tempList);
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter = new HotelbookOrderListAdapter(HotelbookOrderListFragment.this.getActivity(), tempList);
						mListView.setAdapter(mAdapter);
					}

					// Example: after pages of 10 and 10 rows the loaded count is 20, so the next
					// onMore asks from offset 20.
					mStartIndex = bundle.getInt("mLoadedCount");
					mListView.setProgressGone();
					mListView.setIsFetchMoreing(false);
					mListView.setLoadMoreText();
					mListView.onRefreshComplete();

					// When everything is loaded, for example 20 of 20, this overrides the state
					// set just above: the fetch-more flag goes to true and the footer shows the
					// last-page text.
					if (bundle.getInt("mLoadedCount") == bundle.getInt("mTotalCount")) {
						mListView.setProgressGone();
						mListView.setIsFetchMoreing(true);
						mListView.onRefreshComplete();
						mListView.setLastText();
					}
				}
			}

			@Override
			public void onFailure(String error) {
				// Only the loading indicators are reset; the offset and adapter stay as they were,
				// so the same page can be asked for again.
				mListView.setProgressGone();
				mListView.setIsFetchMoreing(false);
				mListView.onRefreshComplete();
			}
		});

	}

	MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onMore() {
			onAsyncLoadData();
		}
	};

	MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Setting the offset to 0 makes the success handler build a fresh adapter instead of
			// appending duplicates.
			mStartIndex = 0;
			onAsyncLoadData();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onRefreshDatas() {
		((UIManagerActivity) getActivity()).setTopTitle("我的酒店");

	}

	@Override
	public void onTimeout() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
