/*
 * Lists the user's refundable card-pay records and opens the refund form for one of them. getList
 * requests the refund list for the cached agent id and reports success or failure to the base list
 * class as a UI message keyed by the request type. The parse hooks then rebuild records from the
 * stored mRsp into mDataList, and setAdapter shows them or an empty tip. A registered broadcast
 * receiver closes this list once the success screen reports a completed refund, and onDestroy
 * unregisters it.
 */
package com.inter.trade.ui.cardpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CardPayReturnData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.IAdapterClickListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.GetCardPayReturnParser;
import com.inter.trade.ui.adapter.CardPayReturnAdapter;
import com.inter.trade.ui.base.BaseListActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CardPayReturnListActivity extends
		BaseListActivity<CardPayReturnData> implements IAdapterClickListener {
	/**
	 * Backing list shared with the adapter; it is only cleared and refilled, never reassigned
	 * after creation.
	 */
	private List<CardPayReturnData> mDataList;
	private CardPayReturnAdapter mAdapter;
	/**
	 * Last response, filled by getList and read by parserResponse, so a parse hook must follow a
	 * successful getList.
	 */
	private ProtocolRspHelper mRsp;
	private ReturnSuccesssBroadcastReceiver mReturnSuccesssBroadcastReceiver;

	@Override
	protected void initViewData() {
		super.initViewData();
		if (mDataList == null) {
			mDataList = new ArrayList<CardPayReturnData>();
		}
		// getList sends no paging parameters, so load-more is turned off.
		super.setLoadMoreUnable();
		setStatusBarTint(this,
				this.getResources().getColor(R.color.bg_cardpay_red));
		this.findViewById(R.id.title_layout).setBackgroundResource(
				R.color.bg_cardpay_red);
		this.setTitle(getString(R.string.card_pay_return_title));
		this.setBackVisible();
		registerBroadcast();
	}

	private void registerBroadcast() {
		mReturnSuccesssBroadcastReceiver = new ReturnSuccesssBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_RETURN_CARD_PAY_SUCCESS);
		registerReceiver(mReturnSuccesssBroadcastReceiver, filter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void setAdapter() {
		// The adapter is built once over mDataList; later calls only refresh it.
		if (mAdapter == null) {
			mAdapter = new CardPayReturnAdapter(CardPayReturnListActivity.this,
					mDataList);
			mAdapter.setIAdapterClickListener(this);
			mListView.setAdapter(mAdapter);
		}

		mAdapter.notifyDataSetChanged();
		// An empty list shows the no-data tip in place of rows.
		if (mDataList.size() == 0) {
			mTlLoading.show(
					TipsLayout.TYPE_NO_DATA,
					getString(R.string.card_pay_return_no_data),
					"",
					R.drawable.ic_empty_card_pay);
		} else {
			mTlLoading.hide();
		}
	}

	@Override
	protected List getDataList() {
		return mDataList;
	}

	@Override
	protected void parseRequestListResult(Object result) {
		// Appends the parsed records; the result argument is unused because parsing reads mRsp.
		mDataList.addAll(parserResponse());

	}

	@Override
	protected void parseRefreshRequestListResult(Object result) {
		// A refresh replaces the contents instead of appending, so rows are not duplicated.
		mDataList.clear();
		mDataList.addAll(parserResponse());

	}

	@Override
	protected void getList(int type) {
		boolean isError = false;
		try {
			CommonData mData = new CommonData();
			mData.putValue("agentid",
					AppDataCache.getInstance(this).getAgentid());
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
					"ApiCardList", "getRefundList", mData);
			GetCardPayReturnParser authorRegParser = new GetCardPayReturnParser();
			mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			isError = true;
		}

		// A request that returns no response counts as a failure, the same as an exception.
		if (mRsp == null) {
			isError = true;
		}

		// map the request type to the matching failure or success message
		Message msg = new Message();
		if (isError) {
			msg.obj = "网络出错";
			// Any other type sends no message at all.
			switch (type) {
			case MSG_BACK_GET_LIST:
				msg.what = MSG_UI_GET_LIST_FAILED;
				sendUiMessage(msg);
				break;
			case MSG_BACK_LOAD_MORE_LIST:
				msg.what = MSG_UI_LOAD_MORE_LIST_FAILED;
				sendUiMessage(msg);
				break;
			case MSG_BACK_REFERSH_LIST:
				msg.what = MSG_UI_REFERSH_LIST_FAILED;
				sendUiMessage(msg);
				break;
			}

		} else {
			// On success the raw response actions go out as msg.obj.
			msg.obj = mRsp.mActions;
			switch (type) {
			case MSG_BACK_GET_LIST:
				msg.what = MSG_UI_GET_LIST_SUCCESS;
				sendUiMessage(msg);
				break;
			case MSG_BACK_LOAD_MORE_LIST:
				msg.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
				sendUiMessage(msg);
				break;
			case MSG_BACK_REFERSH_LIST:
				msg.what = MSG_UI_REFERSH_LIST_SUCCESS;
				sendUiMessage(msg);
				break;
			}
		}
	}

	/**
	 * Builds one CardPayReturnData for each msgchild entry that has children, in response order,
	 * and skips entries without children. Within a child, paymoney and feemoney are parsed as
	 * doubles, type and status as ints and addtime as a long, while no is kept as text. Other keys
	 * are ignored, and a non-numeric value throws out of this method. Header, result and message
	 * are handled as in CardPayReturnActivity.
	 */
	private List<CardPayReturnData> parserResponse() {
		List<ProtocolData> mDatas = mRsp.mActions;
		List<CardPayReturnData> recordList = new ArrayList<CardPayReturnData>();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).getmValue());
				}

				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).getmValue());
				}
				List<ProtocolData> aupic = data.find("/msgchild");
				if (aupic != null) {
					for (ProtocolData child : aupic) {
						if (child.mChildren != null && child.mChildren.size() > 0) {
							Set<String> keys = child.mChildren.keySet();
							CardPayReturnData record = new CardPayReturnData();
							for (String key : keys) {
								List<ProtocolData> rs = child.mChildren.get(key);
								for (ProtocolData item : rs) {
									if (item.mKey.equals("paymoney")) {
										record.setPaymoney(Double
												.parseDouble(item.mValue));
									} else if (item.mKey.equals("feemoney")) {
										record.setFeemoney(Double
												.parseDouble(item.mValue));
									} else if (item.mKey.equals("type")) {
										record.setType(Integer
												.parseInt(item.mValue));
									} else if (item.mKey.equals("no")) {
										record.setNo(item.mValue);
									} else if (item.mKey.equals("addtime")) {
										record.setAddtime(Long
												.parseLong(item.mValue));
									} else if (item.mKey.equals("status")) {
										record.setStatus(Integer
												.parseInt(item.mValue));
									}
								}
							}
							recordList.add(record);
						}
					}
				}
			}
		}
		return recordList;
	}

	@Override
	public void onIAdapterClick(int position, int viewId) {
		CardPayReturnData data = mDataList.get(position);
		// Only records with status 1 open the refund form; taps on others do nothing. The record
		// travels as the "return" extra that CardPayReturnActivity reads.
		if (data.getStatus() == 1) {
			Intent it = new Intent(CardPayReturnListActivity.this,
					CardPayReturnActivity.class);
			it.putExtra("return", data);
			super.startAnimationActivity(it);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered would throw, hence the null check.
		if(mReturnSuccesssBroadcastReceiver != null ){
			this.unregisterReceiver(mReturnSuccesssBroadcastReceiver);
		}
	}

	protected class ReturnSuccesssBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// CardPayReturnSuccessActivity sends this action from its button; finishing here
			// closes the list that still shows the record just refunded.
			if (intent.getAction().equals(
					BroadcastAction.ACTION_RETURN_CARD_PAY_SUCCESS)) {
				CardPayReturnListActivity.this.finish();
			}
		}
	}
}
