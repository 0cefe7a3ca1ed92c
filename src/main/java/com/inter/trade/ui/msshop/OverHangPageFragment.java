/*
 * Lists the mall orders returned for status argument "2". A row tap posts the order on EventBus.
 * The first swipe button deletes the order after a confirmation dialog, and the second does
 * nothing. orderList is set only by the load callback and is indexed by the click handlers. A
 * successful delete reloads the list with the same argument, which rebuilds the adapter.
 */
package com.inter.trade.ui.msshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.inter.trade.R;
import com.inter.trade.data.enitity.MallOrder;
import com.inter.trade.logic.business.MsShopHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.OnLeftMoveButtonsListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.OverhandListAdapter;
import com.inter.trade.view.widget.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class OverHangPageFragment extends Fragment implements
		AdapterView.OnItemClickListener, MyListView.OnRefreshListener, MyListView.OnPullDownListener,
		OnLeftMoveButtonsListener, AsyncLoadWork.AsyncLoadWorkListener{
	MyListView mListView;

	TextView tv_empty;

	private ArrayList<MallOrder> orderList;

	public static OverHangPageFragment getInstance(Bundle bundle) {
		OverHangPageFragment f = new OverHangPageFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_msshop_myorder_childpage,
				null);
		mListView = (MyListView) view
				.findViewById(R.id.mListView);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		init();
		return view;
	}

	public void init() {
		// "2" selects this page's orders and is reused in the reload after a delete.
		MsShopHelper.readMallOrderList(getActivity(), this, "2");
		mListView.setOnItemClickListener(this);
		mListView.setEmptyView(tv_empty);
	}

	@Override
	public void onMore() {
		
	}

	@Override
	public void onRefresh() {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// As on the sibling page, the row position is one above the data index, while the button
		// callback below uses its position directly.
		MallOrder mallOrder = orderList.get(position-1);
		mallOrder.handlemethod = 1;
		EventBus.getDefault().post(mallOrder);
		
	}

	/**
	 * The second swipe button has no action on this page.
	 */
	@Override
	public void clickButtonTwo(int position) {
	}

	@Override
	public void clickButtonOne(int position) {
		// The order is fetched before the dialog is shown and held in a final local so the dialog
		// listener can use its ordid.
		final MallOrder mallOrder = orderList.get(position);
		PromptHelper.showTipDialog(getActivity(), null, "删除后,如需查询相关信息可致电客服!",
				 "删除", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						// Deletion runs only when the confirm button is pressed. A successful
						// delete reloads the list, and a failure leaves it unchanged.
						case R.id.dialog_btn_sure:
							MsShopHelper.delMallOrder(getActivity(),
									new AsyncLoadWork.AsyncLoadWorkListener() {
										@Override
										public void onSuccess(
												Object protocolDataList,
												Bundle bundle) {
											MsShopHelper
													.readMallOrderList(getActivity(),
															OverHangPageFragment.this, "2");
										}

										@Override
										public void onFailure(String error) {
										}
									}, mallOrder.ordid);
							break;
						}
					}
				});
	}


	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		@SuppressWarnings("unchecked")
		ArrayList<MallOrder> list = (ArrayList<MallOrder>) protocolDataList;
		// The list is replaced on every successful load so positions stay aligned with the
		// adapter's rows.
		orderList = list;
		OverhandListAdapter adapter = new OverhandListAdapter(getActivity(),
				this, list);
		mListView.setAdapter(adapter);
		// Single mode keeps at most one row's swipe buttons open.
		adapter.setMode(SwipeItemMangerImpl.Mode.Single);
	}

	@Override
	public void onFailure(String error) {
		// A failed load shows an empty adapter, and the empty view appears, but orderList is not
		// cleared.
		OverhandListAdapter adapter = new OverhandListAdapter(getActivity(),
				this, null);
		mListView.setAdapter(adapter);
	}
}
