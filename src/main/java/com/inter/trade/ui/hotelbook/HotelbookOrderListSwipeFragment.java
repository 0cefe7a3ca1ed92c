/*
 * Shows the user's hotel orders in a paged list whose rows can be swiped, using "T" as the list
 * filter argument. Paging works through mStartIndex: a load from 0 builds a new adapter, and later
 * loads append to it. The fragment is also the adapter's swipe listener. Its swipe action cancels
 * an order and reloads from offset 0. Tapping a row opens the order detail screen, except for rows
 * whose cancleCode is "201" or "202". If a load fails before any adapter exists, an optional
 * INegativeAndPositiveListener is told through onPositive.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelbookOrderListEntity;
import com.inter.trade.logic.business.HotelbookApiHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.INegativeAndPositiveListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.HotelbookOrderListSwipeAdapter;
import com.inter.trade.ui.base.IBaseFragment;
import com.inter.trade.ui.base.UIManagerActivity;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;

/**
 * 我的酒店订单列表
 */
public class HotelbookOrderListSwipeFragment extends IBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, HotelbookOrderListSwipeAdapter.ISwipeListener<HotelbookOrderListEntity> {

	private static final String TAG = HotelbookOrderListSwipeFragment.class.getName();

	private View rootView;

	private Bundle data = null;

	private MyListView mListView;

	private HotelbookOrderListSwipeAdapter mAdapter;

	/**
	 * Offset of the next page. A value of 0 means replace the list and a value above 0 means
	 * append; it is overwritten by the loaded count after each success.
	 */
	private int mStartIndex = 0;

	/**
	 * Optional callback supplied by setINegativeAndPositiveListener; it is used only when a load
	 * fails while mAdapter is still null.
	 */
	private INegativeAndPositiveListener negativeAndPositiveListener = null;

	public static HotelbookOrderListSwipeFragment newInstance(Bundle data) {
		HotelbookOrderListSwipeFragment mBaseFragment = new HotelbookOrderListSwipeFragment();
		mBaseFragment.setArguments(data);
		return mBaseFragment;
	}

	public void setINegativeAndPositiveListener(INegativeAndPositiveListener listener) {
		this.negativeAndPositiveListener = listener;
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
		// Same paging request as an unfiltered list, but the second argument is "T".
		HotelbookApiHelper.getOrderDealList(getActivity(), mStartIndex + "", "T", new AsyncLoadWork.AsyncLoadWorkListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				if (HotelbookOrderListSwipeFragment.this.getActivity() != null) {
					ArrayList<HotelbookOrderListEntity> tempList = (ArrayList<HotelbookOrderListEntity>) protocolDataList;
					// Appending relies on mAdapter created by an earlier load from offset 0.
					if (mStartIndex > 0) {
						mAdapter.addDatas(tempList);
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter = new HotelbookOrderListSwipeAdapter(HotelbookOrderListSwipeFragment.this.getActivity(), HotelbookOrderListSwipeFragment.this, tempList);
						mListView.setAdapter(mAdapter);
					}

					// Example: after loading 10 rows and then 5 more, the loaded count is 15,
					// which becomes the next onMore offset.
					mStartIndex = bundle.getInt("mLoadedCount");
					mListView.setProgressGone();
					mListView.setIsFetchMoreing(false);
					mListView.setLoadMoreText();
					mListView.onRefreshComplete();

					// When the loaded count equals the total, for example 15 of 15, this overrides
					// the state set above: the fetch-more flag is true and the footer shows the
					// last-page text.
					if (bundle.getInt("mLoadedCount") == bundle.getInt("mTotalCount")) {
						mListView.setProgressGone();
						mListView.setIsFetchMoreing(true);
						mListView.onRefreshComplete();
						mListView.setLastText();
					}
					// Single mode is set again after every successful load, appends included.
					mAdapter.setMode(SwipeItemMangerImpl.Mode.Single);
				}
			}

			@Override
			public void onFailure(String error) {
				mListView.setProgressGone();
				mListView.setIsFetchMoreing(false);
				mListView.onRefreshComplete();
				// A null adapter means no page has ever loaded, so the listener's onPositive runs.
				// Later failures, including ones after a refresh, leave the existing list and skip
				// it.
				if (mAdapter == null && negativeAndPositiveListener != null) {
					negativeAndPositiveListener.onPositive();
				}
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
			// Offset 0 makes the next success replace the adapter instead of appending to it.
			mStartIndex = 0;
			onAsyncLoadData();
		}
	};

	@Override
	public void onClick(View v) {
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
		// position - 1 skips the list header; the last position is the footer
		if (mAdapter == null || mAdapter.getCount() == position - 1) {
		} else {
			HotelbookOrderListEntity hotelListEntity = null;
			if (mAdapter != null) {
				hotelListEntity = (HotelbookOrderListEntity) mAdapter.getItem(position - 1);
			}
			// Rows with cancleCode "201" or "202" do not open details. cancleCode must be
			// non-null, since equals is called on it.
			if (hotelListEntity != null && !hotelListEntity.cancleCode.equals("201") && !hotelListEntity.cancleCode.equals("202")) {
				Bundle data = new Bundle();
				data.putSerializable("hotelbookOrderListEntity", hotelListEntity);
				// The entity goes under the same key that
				// HotelbookOrderListItemResultSuccessFragment.onCreate reads.
				addFragmentToStack(121, 1, data);
			}
		}
	}

	@Override
	public void OnClickSwipeListener(HotelbookOrderListEntity object, int position) {
		// Cancels the swiped row's deal. On success the offset is reset to 0 and the list reloads,
		// so a new adapter replaces every row with fresh data.
		HotelbookApiHelper.cancleDeal(getActivity(), object.dealId, new AsyncLoadWork.AsyncLoadWorkListener() {

			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				PromptHelper.showToast(getActivity(), LoginHelper.sResponseData.getRetmsg());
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
		// Tapping within a swipe row only shows the hotel name in a long toast.
		Toast.makeText(getActivity(), object.hotelName, Toast.LENGTH_LONG).show();
	}

}
