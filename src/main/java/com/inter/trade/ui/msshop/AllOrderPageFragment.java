/*
 * Shows every mall order (empty filter) in a swipeable list and turns the user's actions into
 * events or further requests. `init` starts the load with this fragment as listener, and
 * `onSuccess` stores the result in `orderlist` and hands it to an `AllOrderListAdapter`, which
 * calls back into the three button handlers. Row taps and refunds post the `MallOrder` on
 * EventBus, with `handlemethod` telling receivers which action it was. Pay opens the cashier desk
 * unless the order is sold out. Delete calls the server and then reloads the list through the same
 * `onSuccess` path.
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
import com.inter.trade.logic.listener.ThreeTypeButtoListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.AllOrderListAdapter;
import com.inter.trade.ui.cashierdesk.CashierDeskMainActivity;
import com.inter.trade.view.widget.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AllOrderPageFragment extends Fragment implements
		AdapterView.OnItemClickListener, MyListView.OnRefreshListener, MyListView.OnPullDownListener,
		AsyncLoadWork.AsyncLoadWorkListener,ThreeTypeButtoListener {
	MyListView mListView;
	/**
	 * Assigned only in `onSuccess`, so it stays null until the first load succeeds. Every click
	 * handler indexes into it.
	 */
	private ArrayList<MallOrder> orderlist;

	TextView tv_empty;

	public static AllOrderPageFragment getInstance(Bundle bundle) {
		AllOrderPageFragment f = new AllOrderPageFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is returned to the framework rather than attached to `container` here.
		View view = inflater.inflate(R.layout.frg_msshop_myorder_childpage,
				null);
		mListView = (MyListView) view.findViewById(R.id.mListView);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		init();
		return view;
	}

	public void init() {
		// The empty filter asks for every order. The result arrives in `onSuccess` or `onFailure`
		// below.
		MsShopHelper.readMallOrderList(getActivity(), this, "");
		mListView.setOnItemClickListener(this);
		// The `tv_empty` view shows whenever the adapter has no rows, including the null-list
		// adapter built in `onFailure`.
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
		// List positions run one ahead of `orderlist`: row 1 maps to `orderlist[0]`. This offset
		// is not applied in the button callbacks, which use the adapter's own positions.
		MallOrder mallOrder = orderlist.get(position - 1);
		// Cancelled orders (`orderiscancel` "1") ignore taps. All other orders are posted with
		// `handlemethod` 1 so a subscriber can open them.
		if (!"1".equals(mallOrder.orderiscancel)) {
			mallOrder.handlemethod = 1;
			EventBus.getDefault().post(mallOrder);
		}
	}

	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		// Replaces the list wholesale. Each reload, including the one after a delete, builds a
		// fresh adapter instead of updating the old one.
		orderlist = (ArrayList<MallOrder>) protocolDataList;
		AllOrderListAdapter adapter = new AllOrderListAdapter(getActivity(),
				orderlist, this);
		mListView.setAdapter(adapter);
		// Single mode lets only one row's swipe buttons be open at a time.
		adapter.setMode(SwipeItemMangerImpl.Mode.Single);
	}

	@Override
	public void onFailure(String error) {
		// Shows an empty adapter but leaves `orderlist` as it was, so `orderlist` and the visible
		// rows can differ after a failed reload.
		AllOrderListAdapter adapter = new AllOrderListAdapter(getActivity(),
				null, this);
		mListView.setAdapter(adapter);
	}

	
	@Override
	public void clickButtonRefund(int position) {
		MallOrder mallOrder = orderlist.get(position);
		// Same event type as a row tap. `handlemethod` 2 marks it as a refund for the subscriber.
		mallOrder.handlemethod = 2;
		EventBus.getDefault().post(mallOrder);
	}

	
	@Override
	public void clickButtonPay(int position) {
		MallOrder mallOrder = orderlist.get(position);
		// `issoldout` "1" blocks payment and shows the sold-out dialog. Any other value, including
		// null, goes to the cashier desk.
		if ("1".equals(mallOrder.issoldout)) {
			soldoutHandler();
		} else {
			Bundle b = new Bundle();
			Intent intent = new Intent(getActivity(),
					CashierDeskMainActivity.class);
			b.putString("payorderid", mallOrder.payorderid);
			b.putString("paytype", "pmd");
			intent.putExtras(b);
			// Request code 110 identifies this launch to whoever handles the activity result.
			startActivityForResult(intent,
					110);
		}
	}
	
	/**
	 * 商品已售罄提示
	 */
	private void soldoutHandler() {
		PromptHelper.showTipDialog(getActivity(), null,
				"当前商品已售罄，请等待补货或挑选其他商品",
				"再逛逛", "知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_btn_sure:
							// 确定:
							EventBus.getDefault().post(new SoldOutEvent());
							
							break;
						}
					}
				});

	}
	@Override
	public void clickButtonDelete(int position) {
		final MallOrder mallOrder = orderlist.get(position);
		// Orders in state "1" are deleted without confirmation; any other state asks first. Both
		// paths reload with the empty filter after a successful delete and ignore failures.
		if ("1".equals(mallOrder.orderstateid)) {
			MsShopHelper.delMallOrder(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener(){

				@Override
				public void onSuccess(Object protocolDataList, Bundle bundle) {
					MsShopHelper.readMallOrderList(getActivity(), AllOrderPageFragment.this, "");
				}

				@Override
				public void onFailure(String error) {					
				}				
			},mallOrder.ordid);
		} else {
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
								MsShopHelper.delMallOrder(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener(){

									@Override
									public void onSuccess(Object protocolDataList, Bundle bundle) {
										MsShopHelper.readMallOrderList(getActivity(), AllOrderPageFragment.this, "");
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
	}
	
}
