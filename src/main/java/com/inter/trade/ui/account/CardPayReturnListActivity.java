/*
 * Lists the agent's card payments that can be refunded and opens the refund screen for one of
 * them. getList requests "getRefundList" for the cached agentid, keeps the response in mRsp, and
 * posts a success or failure UI message that matches the request type. The parse methods then
 * rebuild mDataList from mRsp, and setAdapter shows either the list or an empty-state tip. Tapping
 * an entry whose status is 1 opens CardPayReturnActivity. The registered receiver closes this
 * screen when CardPayReturnSuccessActivity broadcasts ACTION_RETURN_CARD_PAY_SUCCESS.
 */
package com.inter.trade.ui.account;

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

public class CardPayReturnListActivity extends BaseListActivity<CardPayReturnData> implements IAdapterClickListener {

	private CardPayReturnAdapter mAdapter;
	/**
	 * After creation this list is only cleared and refilled, never reassigned, and the adapter is
	 * built on it.
	 */
	private List<CardPayReturnData> mDataList;
	private ReturnSuccesssBroadcastReceiver mReturnSuccesssBroadcastReceiver;
	/**
	 * Written by getList and read by both parse methods, so parsing must follow a successful
	 * getList.
	 */
	private ProtocolRspHelper mRsp;

	@Override
	protected void initViewData() {
		super.initViewData();
		// The null check keeps the existing list if initViewData runs again.
		if (mDataList == null) {
			mDataList = new ArrayList<CardPayReturnData>();
		}
		setTitle(getString(R.string.card_pay_return_title));
		setBackVisible();
		// Registered here and unregistered in onDestroy.
		registerBroadcast();
	}

	private void registerBroadcast() {
		mReturnSuccesssBroadcastReceiver = new ReturnSuccesssBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_RETURN_CARD_PAY_SUCCESS);
		this.registerReceiver(mReturnSuccesssBroadcastReceiver, filter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	protected void setAdapter() {
		// The adapter is created once, and later calls only notify it of changes.
		if (mAdapter == null) {
			mAdapter = new CardPayReturnAdapter(this, mDataList);
			mAdapter.setIAdapterClickListener(this);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		// An empty result shows the no-data tip with the empty-card icon instead of an empty list.
		if (mDataList.size() == 0) {
			mTlLoading.show(TipsLayout.TYPE_NO_DATA, getString(R.string.card_pay_return_no_data), "", R.drawable.ic_empty_card_pay);
		} else {
			mTlLoading.hide();
		}
	}

	@Override
	protected List getDataList() {
		return mDataList;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void parseRequestListResult(Object result) {
		// The server returns the full list, so load-more and refresh both replace. Both parse the
		// stored mRsp rather than the argument.
		mDataList.clear();
		mDataList.addAll(parserResponse());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void parseRefreshRequestListResult(Object result) {
		mDataList.clear();
		mDataList.addAll(parserResponse());
	}

	@Override
	protected void getList(int type) {
		boolean isError = false;
		// An exception sets isError directly, because mRsp may still hold an earlier response when
		// doRequest throws.
		try {
			CommonData mData = new CommonData();
			// The request carries only the agentid taken from AppDataCache.
			mData.putValue("agentid", AppDataCache.getInstance(CardPayReturnListActivity.this).getAgentid());
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCardList", "getRefundList", mData);
			GetCardPayReturnParser authorRegParser = new GetCardPayReturnParser();
			mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			isError = true;
		}
		if (mRsp == null) {
			isError = true;
		}
		// 按请求类型发送对应的结果消息
		Message msg = new Message();
		// Any other request type sends nothing.
		if (isError) {
			msg.obj = null;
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
			// The message carries the action list, but the parse methods ignore it and read mRsp
			// again.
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
	 * Reads the message header into a fresh global ResponseData, stores the body's result and
	 * message in AppDataCache, and turns each card-list child that has children into one record. A
	 * missing list gives an empty result.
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
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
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
										// Numeric fields are parsed directly, so a non-numeric
										// value throws NumberFormatException out of this method.
										// Keys that are absent leave the record's defaults in
										// place.
										record.setPaymoney(Double.parseDouble(item.mValue));
									} else if (item.mKey.equals("feemoney")) {
										record.setFeemoney(Double.parseDouble(item.mValue));
									} else if (item.mKey.equals("type")) {
										record.setType(Integer.parseInt(item.mValue));
									} else if (item.mKey.equals("no")) {
										record.setNo(item.mValue);
									} else if (item.mKey.equals("addtime")) {
										record.setAddtime(Long.parseLong(item.mValue));
									}else if (item.mKey.equals("status")) {
										record.setStatus(Integer.parseInt(item.mValue));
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
		// position indexes mDataList, which is the list the adapter was built on.
		CardPayReturnData data = mDataList.get(position);
		// Only entries with status 1 open the refund screen; taps on any other status do nothing.
		if(data.getStatus()==1){
			Intent it = new Intent(this, CardPayReturnActivity.class);
			it.putExtra("return", data);
			super.startAnimationActivity(it);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check keeps unregisterReceiver from running with a receiver that was never
		// created.
		if (mReturnSuccesssBroadcastReceiver != null) {
			this.unregisterReceiver(mReturnSuccesssBroadcastReceiver);
		}

	}

	protected class ReturnSuccesssBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BroadcastAction.ACTION_RETURN_CARD_PAY_SUCCESS)) {
				// Closing the list after a successful refund means that returning does not land on
				// an outdated list.
				CardPayReturnListActivity.this.finish();
			}
		}
	}
}
