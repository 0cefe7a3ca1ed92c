/*
 * Lists card-pay order records page by page on top of BaseListActivity. getList sends a
 * getCardList request for ten records from an offset that depends on the request type, keeps the
 * response in mRsp, and reports success or failure with the UI message that matches that type.
 * parseRequestListResult appends records parsed from mRsp, parseRefreshRequestListResult replaces
 * them, and setAdapter redraws the list or the empty tip. mDataList is the one list shared by the
 * adapter, getDataList, the parse methods and the paging offset.
 */
package com.inter.trade.ui.cardpay;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CardPayRecordData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.GetCardPayRecordParser;
import com.inter.trade.ui.adapter.CardPayRecordAdapter;
import com.inter.trade.ui.base.BaseListActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 理财功能订单记录
 * 
 */
public class CardPayRecordActivity extends BaseListActivity<CardPayRecordData> {

	/**
	 * Created once and afterwards only cleared or appended to, so the adapter always sees the same
	 * list object.
	 */
	private List<CardPayRecordData> mDataList;

	private CardPayRecordAdapter mAdapter;

	/**
	 * Response of the latest request in getList; parserResponse reads its actions rather than the
	 * result passed to the parse callbacks.
	 */
	private ProtocolRspHelper mRsp;

	@Override
	protected void initViewData() {
		// Created only on the first call, so a repeated call keeps the records already loaded.
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		super.initViewData();
		setStatusBarTint(this, getResources().getColor(R.color.bg_cardpay_red));
		findViewById(R.id.title_layout).setBackgroundResource(R.color.bg_cardpay_red);
		setTitle(getString(R.string.card_pay_record));
		setBackVisible();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void setAdapter() {
		// The adapter wraps mDataList itself on the first call, so later calls only need to notify
		// it of changes to that list.
		if (mAdapter == null) {
			mAdapter = new CardPayRecordAdapter(this, mDataList);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		// An empty list shows the empty-state tip instead of the list.
		if (mDataList.size() == 0) {
			mTlLoading.show(TipsLayout.TYPE_NO_DATA, getString(R.string.card_pay_record_no_data), "", R.drawable.ic_empty_card_pay);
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
		// Appends the parsed page, so loading more grows the list; the result argument is not
		// read.
		mDataList.addAll(parserResponse());
	}

	@Override
	protected void parseRefreshRequestListResult(Object result) {
		// A refresh replaces every loaded record with the new first page.
		mDataList.clear();
		mDataList.addAll(parserResponse());
	}

	@Override
	protected void getList(int type) {
		boolean isError = false;
		int startIndex;
		// a refresh starts over, other requests continue after the loaded records
		if (type == MSG_BACK_REFERSH_LIST) {
			startIndex = 0;
		} else {
			startIndex = mDataList.size();
		}

		try {
			CommonData mData = new CommonData();
			mData.putValue("agentid", AppDataCache.getInstance(this).getAgentid());
			// With 20 records loaded, a load-more asks for msgstart "20" and msgdisplay "10", the
			// next ten records, while a refresh always asks from "0".
			mData.putValue("msgstart", "" + startIndex);
			mData.putValue("msgdisplay", "10");
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCardList", "getCardList", mData);
			GetCardPayRecordParser authorRegParser = new GetCardPayRecordParser();
			mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			isError = true;
		}

		// A request that returns null without throwing also counts as a network error.
		if (mRsp == null) {
			isError = true;
		}

		// Any other type sends no message.
		Message msg = new Message();
		if (isError) {
			msg.obj = "网络出错";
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
			default:
				break;
			}
		} else {
			// The message carries the raw response actions; the records themselves are built later
			// from mRsp.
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
			default:
				break;
			}
		}
	}

	/**
	 * A msgheader action fills a new ResponseData, which is published through
	 * LoginHelper.sResponseData. A msgbody action stores its result and message in AppDataCache
	 * and yields one record for each msgchild that has sub-items.
	 */
	private List<CardPayRecordData> parserResponse() {
		List<ProtocolData> mDatas = mRsp.mActions;
		List<CardPayRecordData> recordList = new ArrayList<>();

		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {

				// Only the first /result and the first /message value are stored.
				List<ProtocolData> result = data.find("/result");
				if (result != null)
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				List<ProtocolData> message = data.find("/message");
				if (message != null)
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());

				List<ProtocolData> childList = data.find("/msgchild");
				if (childList != null) {
					for (ProtocolData child : childList) {
						// A child without sub-items adds no record.
						if (child.mChildren != null && child.mChildren.size() > 0) {
							Set<String> keys = child.mChildren.keySet();
							CardPayRecordData record = new CardPayRecordData();
							// Each sub-item sets the field matching its key, unknown keys are
							// skipped, and when a key repeats, the last item wins. paymoney and
							// feemoney go through parseDouble and type and status through
							// parseInt, so a non-numeric value throws out of this method.
							for (String key : keys) {
								List<ProtocolData> items = child.mChildren.get(key);
								for (ProtocolData item : items) {
									if (item.mKey.equals("paymoney")) {
										record.setPaymoney(Double.parseDouble(item.mValue));
									} else if (item.mKey.equals("addtime")) {
										record.setAddtime(item.mValue);
									} else if (item.mKey.equals("type")) {
										record.setType(Integer.parseInt(item.mValue));
									} else if (item.mKey.equals("expiretime")) {
										record.setExpiretime(item.mValue);
									} else if (item.mKey.equals("feemoney")) {
										record.setFeemoney(Double.parseDouble(item.mValue));
									} else if (item.mKey.equals("status")) {
										record.setStatus(Integer.parseInt(item.mValue));
									} else if (item.mKey.equals("orderno")) {
										record.setOrderno(item.mValue);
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

}
