/*
 * Lists the individual expected-earnings records for one pay type and period, taken from the
 * summary row passed in the "data" extra. getList sends the incomeDetails request and keeps the
 * reply in mRsp. It then posts a success or failure message matching the load kind to
 * BaseListActivity. The parse callbacks turn mRsp into rows: parseRequestListResult appends and
 * parseRefreshRequestListResult replaces. setAdapter redraws and shows a no-data tip when the list
 * is empty.
 */
package com.inter.trade.ui.agent;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.AgentQueryData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.AgentYuFenRunDetailParser;
import com.inter.trade.ui.adapter.AgentYuFenRunDetailAdapter;
import com.inter.trade.ui.base.BaseListActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.DateUtil;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AgentYuFenRunDetailActivity extends BaseListActivity {

	/**
	 * Rows shown in the list. This same object is handed to the adapter and returned from
	 * getDataList.
	 */
	private List<AgentQueryData> mDataList;
	private AgentYuFenRunDetailAdapter mAdapter;
	/**
	 * Summary row from the caller; its appfunid, datetype and querydate choose which records the
	 * request returns.
	 */
	private AgentQueryData mQueryData;

	@Override
	protected void initViewData() {
		if (mDataList == null) {
			mDataList = new ArrayList<AgentQueryData>();
		}
		// Read before super.initViewData, so the record is already set when base setup runs.
		mQueryData = (AgentQueryData) getIntent().getSerializableExtra("data");
		super.initViewData();
		setTitle("预计收益详情");
		setBackVisible();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void setAdapter() {

		// The adapter is built once, on the first call; later calls only notify it.
		if (mAdapter == null) {
			mAdapter = new AgentYuFenRunDetailAdapter(this, mDataList);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		// An empty result shows the no-record tip instead of a blank list.
		if (mDataList.size() == 0) {
			mTlLoading.show(TipsLayout.TYPE_NO_DATA, "没有记录");
		} else {
			mTlLoading.hide();
		}
	}

	@Override
	protected List getDataList() {
		return mDataList;
	}

	@Override
	protected void getList(int type) {
		// Pages are 15 rows. On load-more, with 30 rows already shown, the request asks for
		// msgstart 30 and msgdisplay 15; every other load kind starts at 0.
		int mStartIndex = 0;
		// loading more continues after the records already shown
		if (type == MSG_BACK_LOAD_MORE_LIST) {
			mStartIndex = mDataList.size();
		}
		boolean isError = false;

		try {
			CommonData mData = new CommonData();
			mData.putValue("paytype", mQueryData.appfunid);
			mData.putValue("datetype", mQueryData.datetype);
			mData.putValue("querydate", mQueryData.querydate);
			mData.putValue("msgstart", "" + mStartIndex);
			mData.putValue("msgdisplay", "15");
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAnticipatedIncome", "incomeDetails", mData);
			mRsp = HttpUtil.doRequest(new AgentYuFenRunDetailParser(), mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			isError = true;
		}

		// A null response counts as an error even when no exception was thrown.
		if (mRsp == null) {
			isError = true;
		}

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
			}
		} else {
			// Success carries the raw actions, but both parse callbacks read mRsp rather than this
			// object.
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

	private ProtocolRspHelper mRsp;

	@Override
	protected void parseRequestListResult(Object result) {
		// Appends parsed rows after the existing ones; a null result from parserResponse adds
		// nothing.
		List<AgentQueryData> list = parserResponse();
		if (list != null) {
			mDataList.addAll(list);
		}
	}

	@Override
	protected void parseRefreshRequestListResult(Object result) {
		// Clears first so a refresh replaces the rows rather than extending them.
		mDataList.clear();
		List<AgentQueryData> list = parserResponse();
		if (list != null) {
			mDataList.addAll(list);
		}
	}

	/**
	 * Returns null when there is no reply, otherwise one row per msgchild that has fields. It also
	 * publishes the header as LoginHelper.sResponseData and stores result and message in
	 * AppDataCache.
	 */
	private List<AgentQueryData> parserResponse() {
		List<AgentQueryData> recordList = null;
		if (mRsp != null && mRsp.mActions != null) {
			List<ProtocolData> mDatas = mRsp.mActions;
			recordList = new ArrayList<AgentQueryData>();
			// 创建应答数据
			ResponseData response = new ResponseData();
			LoginHelper.sResponseData = response;
			// 遍历解析返回数据协议
			for (ProtocolData data : mDatas) {
				if (data.mKey.equals("msgheader")) {
					// 解析应答头数据结构
					ProtocolHelper.parserResponse(response, data);

				} else if (data.mKey.equals("msgbody")) {
					// 交易码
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
							// Children with no fields are skipped instead of producing empty rows.
							if (child.mChildren != null && child.mChildren.size() > 0) {
								Set<String> keys = child.mChildren.keySet();
								AgentQueryData record = new AgentQueryData();
								for (String key : keys) {
									List<ProtocolData> rs = child.mChildren
											.get(key);
									for (ProtocolData item : rs) {
										if (item.mKey.equals("username")) {
											record.appfunname = item.mValue;
										} else if (item.mKey.equals("paytime")) {
											// paytime is parsed as a long and formatted
											// yyyy/MM/dd; a non-numeric value throws
											// NumberFormatException out of this method.
											record.time = DateUtil
													.parseFormatDate(
															Long.parseLong(item.mValue),
															"yyyy/MM/dd");
										} else if (item.mKey.equals("money")) {
											// money is stored already formatted to two decimals,
											// so the adapter receives display text.
											record.allfenrun = NumberFormatUtil
													.format2(item.mValue);
										} else if (item.mKey.equals("status")) {
											record.state = item.mValue;
										}
									}
								}
								recordList.add(record);
							}
						}
					}

				}
			}
		}
		return recordList;
	}
}
