/*
 * Lists the user's hotel orders in a pull-to-refresh list that loads in pages, with
 * swipe-to-cancel items. mStartIndex is the paging cursor shared by every load: at 0 the response
 * replaces the adapter, otherwise it is appended, and after each load the cursor takes the
 * server's loaded count. Pulling down resets the cursor to 0, and fetch-more loads from it. A
 * swipe cancel sends the cancel request and then reloads from 0. Tapping a row opens the detail
 * fragment with the entity under the key that fragment reads.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelbookOrderListEntity;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.HbMyHotelOrderPageAdapter;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;

/*
 * 我的酒店订单列表
 */
public class HbMyHotelOrderPageFragment extends HbBaseFragment implements
		AdapterView.OnItemClickListener,HbMyHotelOrderPageAdapter.ISwipeListener<HotelbookOrderListEntity> {

	private MyListView mListView;
	/**
	 * Offset sent to the server as a string.
	 */
	private int mStartIndex = 0;
	/**
	 * Created on the first successful load, so it is null until then, and onItemClick checks for
	 * that.
	 */
	private HbMyHotelOrderPageAdapter mAdapter;

	public static HbMyHotelOrderPageFragment newInstance() {
		HbMyHotelOrderPageFragment fragment = new HbMyHotelOrderPageFragment();
		return fragment;
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_fragment_mylist,
				container, false);
		initViews(view);
		return view;
	}

	private void initViews(View rootView) {

		mListView = (MyListView) rootView.findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(onRefreshListener);
		mListView.setOnPullDownListener(onPullDownListener);
		// The list's fetch-more calls onPullDownListener.onMore, which loads the next page.
		mListView.setEnableAutoFetchMore(true);
	}

	@Override
	protected void onAsyncLoadData() {
		HttpRequestHelper.getInstance().getOrderDealList(getActivity(),
				mStartIndex + "", "T", new AsyncLoadWork.AsyncLoadWorkListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object protocolDataList, Bundle bundle) {
						// The activity can be gone by the time the response arrives; the result is
						// then dropped.
						if (getActivity() != null) {
							ArrayList<HotelbookOrderListEntity> tempList = (ArrayList<HotelbookOrderListEntity>) protocolDataList;
							// Example: the first load runs with index 0 and builds a new adapter;
							// if mLoadedCount is 10 the cursor becomes 10, and the next onMore
							// appends.
							if (mStartIndex > 0) {
								mAdapter.addDatas(tempList);
								mAdapter.notifyDataSetChanged();
							} else {
								mAdapter = new HbMyHotelOrderPageAdapter(getActivity(), HbMyHotelOrderPageFragment.this, tempList);
								mListView.setAdapter(mAdapter);
							}
							// The cursor follows the server's count rather than the adapter's
							// size.
							mStartIndex = bundle.getInt("mLoadedCount");
							mListView.setProgressGone();
							mListView.setIsFetchMoreing(false);
							mListView.setLoadMoreText();
							mListView.onRefreshComplete();

							// When everything is loaded, for example 25 of 25, the fetching flag
							// is left true and the list is marked finished.
							if (bundle.getInt("mLoadedCount") == bundle
									.getInt("mTotalCount")) {
								mListView.setProgressGone();
								mListView.setIsFetchMoreing(true);
								mListView.onRefreshComplete();
								mListView.setLoadFinished();
							}
							// Single mode lets only one swiped row be open at a time.
							mAdapter.setMode(SwipeItemMangerImpl.Mode.Single);
						}
					}

					@Override
					public void onFailure(String error) {
						// mStartIndex is unchanged on failure, so the next attempt requests the
						// same offset again.
						mListView.setProgressGone();
						mListView.setIsFetchMoreing(false);
						mListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void OnClickSwipeListener(HotelbookOrderListEntity object, int position) {
		HttpRequestHelper.getInstance().cancleDeal(getActivity(),
				object.dealId, new AsyncLoadWork.AsyncLoadWorkListener() {

					@Override
					public void onSuccess(Object protocolDataList,
										  Bundle bundle) {
						PromptHelper.showToast(getActivity(),
								LoginHelper.sResponseData.getRetmsg());
						// Resetting to 0 makes the reload rebuild the adapter from the first page,
						// so the list reflects the cancellation.
						mStartIndex = 0;
						onAsyncLoadData();
					}

					@Override
					public void onFailure(String error) {

					}
				});
	}

	@Override
	public void OnItemClickSwipeListener(HotelbookOrderListEntity object, int position) {

	}

	/**
	 * 加载更多监听
	 */
	MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {
		// Pull-down refresh is handled by onRefreshListener, so nothing happens here.
		@Override
		public void onRefresh() {
		}

		@Override
		public void onMore() {
			// Continues from the current mStartIndex.
			onAsyncLoadData();
		}
	};

	/**
	 * 下拉刷新监听
	 */
	MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Back to the first page, which makes the load replace the adapter instead of
			// appending.
			mStartIndex = 0;
			onAsyncLoadData();
		}
	};

	@Override
	public void onRefreshDatas() {
		((HbManageActivity) getActivity()).setTopTitle("我的酒店");
	}

	@Override
	public void onTimeout() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mAdapter != null) {
			// Adapter indices are taken as position minus one; with 10 items, position 11 maps to
			// index 10, which equals the count, and is ignored.
			if (mAdapter.getCount() != position - 1) {
				HotelbookOrderListEntity hotelListEntity = null;
				if (mAdapter != null) {
					hotelListEntity = (HotelbookOrderListEntity) mAdapter.getItem(position - 1);
				}
				// 状态码为201、202的订单不打开详情
				if (hotelListEntity != null && !hotelListEntity.cancleCode.equals("201") && !hotelListEntity.cancleCode.equals("202")) {
					// The key must match the one HbMyHotelOrderDetailFragment.onCreate reads.
					Bundle data = new Bundle();
					data.putSerializable("hotelbookOrderListEntity",
							hotelListEntity);
					addFragmentToStack(121, 1,
							data);
				}
			}
		}
	}

}
