/*
 * Shows the wallet balance record list, one page at a time. getList sends a paged "walleList"
 * request (record_type "0") through ProtocolHelper and HttpUtil, keeps the response in mRsp, and
 * posts a UI message chosen by the request type and by whether the request worked. The parse
 * callbacks ignore their argument and read mRsp through parserResponse, so they only make sense
 * after a successful getList. Loaded pages are appended to mDataList; a refresh replaces its
 * contents. setAdapter then pushes the shared list to the list view.
 */
package com.inter.trade.ui.balance;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BalanceRecordData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.MiPushHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.GetWalletMoneyRecordParser;
import com.inter.trade.ui.adapter.BalanceRecordAdapter;
import com.inter.trade.ui.base.BaseListActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BalanceRecordActivity extends BaseListActivity {

	private List<BalanceRecordData> mDataList;

	private BalanceRecordAdapter mAdapter;

	private ProtocolRspHelper mRsp;

	@Override
	protected void initViewData() {
		// The list is created before the base initialisation so getDataList and setAdapter, which
		// use it without null checks, always see a list.
		if (mDataList == null) {
			mDataList = new ArrayList<BalanceRecordData>();
		}
		super.initViewData();
		setTitle(getString(R.string.balance_record));
		setBackVisible();

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	public void handleBalanceTransfer(){
		MiPushHelper.getInstance().readBalanceTransfer(this);
	}

	@Override
	protected void setAdapter() {
		// Every adapter update also marks balance-transfer pushes as read through MiPushHelper.
		handleBalanceTransfer();
		// The adapter is built once around mDataList and later calls only notify it, so the list
		// must stay the same instance; the parse methods change it in place for that reason.
		if (mAdapter == null) {
			mAdapter = new BalanceRecordAdapter(this, mDataList);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		// An empty list after an update shows the no-data tip instead of a blank view.
		if (mDataList.size() == 0) {
			mTlLoading.show(TipsLayout.TYPE_NO_DATA, "暂无交易记录");
		}
	}

	@Override
	protected List getDataList() {
		return mDataList;
	}

	@Override
	protected void parseRequestListResult(Object result) {
		// Load results are appended, so page N follows pages 1 to N-1 already in the list.
		mDataList.addAll(parserResponse());
	}

	@Override
	protected void parseRefreshRequestListResult(Object result) {
		// A refresh clears first because it always fetches page 1, which would otherwise duplicate
		// records already shown.
		mDataList.clear();
		mDataList.addAll(parserResponse());
	}

	@Override
	protected void getList(int type) {
		boolean isError = false;
		// A refresh always asks for page 1. Every other type uses the current page index.
		int index = type == MSG_BACK_REFERSH_LIST ? 1 : mCurPageIndex;
		try {
			CommonData mData = new CommonData();
			mData.putValue("record_type", "0");
			mData.putValue("record_page", "" + index);
			
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorWallet", "walleList", mData);
			GetWalletMoneyRecordParser authorRegParser = new GetWalletMoneyRecordParser();
			// mRsp is a field that survives between calls, so if doRequest throws, it still holds
			// the previous response; isError covers that case.
			mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			isError = true;
		}
		// A null response is reported the same way as an exception.
		if (mRsp == null) {
			isError = true;
		}
		// msg.obj carries either the error text or the response action list; a type other than the
		// three handled below sends no message at all.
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
	 * Walks every top-level node of mRsp. A fresh ResponseData is published through
	 * LoginHelper.sResponseData and filled from the "msgheader" node. The first /result and
	 * /message values found are stored in AppDataCache. Each /msgchild entry with sub-nodes
	 * becomes one BalanceRecordData.
	 */
	private List<BalanceRecordData> parserResponse() {
		List<ProtocolData> mDatas = mRsp.mActions;
		List<BalanceRecordData> recordList = new ArrayList<>();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {// 解析msgheader
				ProtocolHelper.parserResponse(response, data);
			}
			List<ProtocolData> result = data.find("/result");
			if (result != null) {
				AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
			}
			List<ProtocolData> message = data.find("/message");
			if (message != null) {
				AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
			}

			List<ProtocolData> msgChildren = data.find("/msgchild");
			if (msgChildren != null) {
				for (ProtocolData child : msgChildren) {
					// Entries without sub-nodes are skipped, so they never add blank records.
					if (child.mChildren != null && child.mChildren.size() > 0) {
						Set<String> keys = child.mChildren.keySet();
						BalanceRecordData record = new BalanceRecordData();
						for (String key : keys) {
							List<ProtocolData> rs = child.mChildren.get(key);
							for (ProtocolData item : rs) {
								// Fields are matched by key and unknown keys are ignored; money
								// fields go through Double.parseDouble, so "12.50" becomes 12.5.
								if (item.mKey.equals("record_type")) {
									record.setRecord_type(item.mValue);
								}else if(item.mKey.equals("record_money")){
									record.setRecord_money(Double.parseDouble(item.mValue));
								}else if (item.mKey.equals("record_nowmoney")) {
									record.setRecord_nowmoney(Double.parseDouble(item.mValue));
								}else if (item.mKey.equals("record_addtime")) {
									record.setRecord_addtime(item.mValue);
								}else if (item.mKey.equals("from_username")) {
									record.setFrom_username(item.mValue);
								}else if (item.mKey.equals("to_username")) {
									record.setTo_username(item.mValue);
								}else if (item.mKey.equals("to_bankcardid")) {
									record.setTo_bankcardid(item.mValue);
								}else if (item.mKey.equals("record_pic")) {
									record.setRecord_pic(item.mValue);
								}
							}
						}
						
						recordList.add(record);
					}
				}
			}
		}
		return recordList;
	}
}
