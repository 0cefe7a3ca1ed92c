/*
 * Lists orders read with filter "3" and wires each row's two swipe buttons. After `init` requests
 * the list, `onSuccess` keeps it in `orderList` and gives it to a `DeliveredListAdapter` with this
 * fragment as its button listener. Row taps and button one post the `MallOrder` on EventBus, with
 * `handlemethod` 1 or 2. Button two asks for confirmation, deletes the order, and reloads with the
 * same filter so the list refreshes through `onSuccess`.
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
import com.inter.trade.ui.adapter.DeliveredListAdapter;
import com.inter.trade.view.widget.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DeliveredPageFragment extends Fragment implements
		AdapterView.OnItemClickListener, MyListView.OnRefreshListener, MyListView.OnPullDownListener, OnLeftMoveButtonsListener,
		AsyncLoadWork.AsyncLoadWorkListener {
	MyListView mListView;
	/**
	 * Null until the first successful load, and left unchanged by `onFailure`. The click handlers
	 * read it directly.
	 */
	private ArrayList<MallOrder> orderList;

	TextView tv_empty;

	public static DeliveredPageFragment getInstance(Bundle bundle) {
		DeliveredPageFragment f = new DeliveredPageFragment();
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
		// Filter "3" selects this page's orders. The reload after a delete must pass the same
		// value to stay on this page.
		MsShopHelper.readMallOrderList(getActivity(), this, "3");
		mListView.setOnItemClickListener(this);
		mListView.setEmptyView(tv_empty);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of `orderList`: row 1 is element 0. The swipe button
		// callbacks below use unshifted positions.
		MallOrder mallOrder = orderList.get(position - 1);
		if (!"1".equals(mallOrder.orderiscancel)) {
			mallOrder.handlemethod = 1;
			EventBus.getDefault().post(mallOrder);
		}
	}

	@Override
	public void clickButtonOne(int position) {
		MallOrder mallOrder = orderList.get(position);
		// `handlemethod` 2 lets an EventBus subscriber tell this apart from a plain row tap (1) on
		// the same `MallOrder` type.
		mallOrder.handlemethod = 2;
		EventBus.getDefault().post(mallOrder);
	}

	@Override
	public void clickButtonTwo(int position) {
		// Declared final because the dialog's listener and the delete callback read its `ordid`
		// later.
		final MallOrder mallOrder = orderList.get(position);
		PromptHelper
		.showTipDialog(
				getActivity(),
				null,
				"删除后,如需查询相关信息可致电客服!",
				"删除",
				"取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_btn_sure:
							// The delete runs only when the confirm button is pressed. A failed
							// delete is ignored and the list is not reloaded.
							MsShopHelper.delMallOrder(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener(){

								@Override
								public void onSuccess(Object protocolDataList, Bundle bundle) {
									MsShopHelper.readMallOrderList(getActivity(), DeliveredPageFragment.this, "3");
								}

								@Override
								public void onFailure(String error) {					
								}				
							},mallOrder.ordid);
						break;

						}
					}
				});
	}
	
	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		orderList = (ArrayList<MallOrder>) protocolDataList;
		DeliveredListAdapter adapter = new DeliveredListAdapter(getActivity(),
				this, orderList);
		mListView.setAdapter(adapter);
		// The adapter was just attached, so this call has nothing new to report. The list already
		// draws from the fresh data set.
		adapter.notifyDataSetChanged();
		adapter.setMode(SwipeItemMangerImpl.Mode.Single);
	}

	@Override
	public void onFailure(String error) {
		DeliveredListAdapter adapter = new DeliveredListAdapter(getActivity(),
				this, null);
		mListView.setAdapter(adapter);
	}
}
