/*
 * Lists the mall orders returned for status argument "1". A row tap posts the order on EventBus,
 * and two swipe buttons either pay for the order or delete it. orderList is set only by the load
 * callback, and the click handlers index into it, so they rely on a load having succeeded.
 * Deleting an order triggers a fresh load, which rebuilds the adapter.
 */
package com.inter.trade.ui.msshop;

import android.content.Intent;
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
import com.inter.trade.data.enitity.SoldOutEvent;
import com.inter.trade.logic.business.MsShopHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.OnLeftMoveButtonsListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.ObligationListAdapter;
import com.inter.trade.ui.cashierdesk.CashierDeskMainActivity;
import com.inter.trade.view.widget.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ObligationPageFragment extends Fragment implements
		AdapterView.OnItemClickListener, MyListView.OnRefreshListener, MyListView.OnPullDownListener,
		OnLeftMoveButtonsListener, AsyncLoadWork.AsyncLoadWorkListener {

	MyListView mListView;

	TextView tv_empty;

	private ArrayList<MallOrder> orderList;

	public static ObligationPageFragment getInstance(Bundle bundle) {
		ObligationPageFragment f = new ObligationPageFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_msshop_myorder_childpage,
				null);
		mListView = (MyListView) view.findViewById(R.id.mListView);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		init();
		return view;
	}

	public void init() {
		// The same "1" argument is passed again when the list is reloaded after a delete, so the
		// page keeps showing one kind of order.
		MsShopHelper.readMallOrderList(getActivity(), this, "1");
		mListView.setOnItemClickListener(this);
		// The empty view appears whenever the adapter has no rows, including after a failed load.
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
		// Row positions here are one greater than data indexes, so position 1 maps to
		// orderList.get(0). The swipe-button callbacks use their position unchanged.
		MallOrder mallOrder = orderList.get(position - 1);
		// The order is marked with handlemethod 1 before it is posted. It is the same object held
		// in orderList, so the list sees the change too.
		mallOrder.handlemethod = 1;
		EventBus.getDefault().post(mallOrder);
	}

	@Override
	public void clickButtonOne(int position) {
		MallOrder mallOrder = orderList.get(position);
		// An order flagged issoldout "1" opens the sold-out dialog instead of the cashier desk.
		if ("1".equals(mallOrder.issoldout)) {//售罄
			soldoutHandler();
		}else{
			Bundle b = new Bundle();
			Intent intent = new Intent(getActivity(),CashierDeskMainActivity.class);
			// The cashier desk receives the order's payorderid and the paytype "pmd", and is
			// started with request code 110.
			b.putString("payorderid", mallOrder.payorderid);
			b.putString("paytype", "pmd");
			intent.putExtras(b);
			startActivityForResult(intent, 110);
		}

	}

	@Override
	public void clickButtonTwo(int position) {
		MallOrder mallOrder = orderList.get(position);
		// The order is deleted by ordid with no confirmation step. On success the list is
		// reloaded, and on failure the current rows stay.
		MsShopHelper.delMallOrder(getActivity(),
				new AsyncLoadWork.AsyncLoadWorkListener() {
					@Override
					public void onSuccess(Object protocolDataList, Bundle bundle) {
						MsShopHelper.readMallOrderList(getActivity(),
								ObligationPageFragment.this, "1");
					}

					@Override
					public void onFailure(String error) {
					}
				}, mallOrder.ordid);

	}

	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		@SuppressWarnings("unchecked")
		ArrayList<MallOrder> list = (ArrayList<MallOrder>) protocolDataList;
		// Each load replaces orderList, so click positions index the same list the adapter shows.
		orderList = list;
		ObligationListAdapter adapter = new ObligationListAdapter(
				getActivity(), this, list);
		mListView.setAdapter(adapter);
		// Single mode lets only one row's swipe buttons be open at a time.
		adapter.setMode(SwipeItemMangerImpl.Mode.Single);
	}

	@Override
	public void onFailure(String error) {
		// On failure the adapter is built with null data, but orderList keeps whatever the
		// previous load stored.
		ObligationListAdapter adapter = new ObligationListAdapter(
				getActivity(), this, null);
		mListView.setAdapter(adapter);
	}

	private void soldoutHandler() {
		PromptHelper.showTipDialog(getActivity(), null,"当前商品已售罄，请等待补货或挑选其他商品","再逛逛","知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Only the confirm button posts a SoldOutEvent; any other button id does nothing
				// here.
				case R.id.dialog_btn_sure:
						EventBus.getDefault().post(new SoldOutEvent());
					break;
				}
			}
		});
	}
}
