/*
 * Lists the red envelopes the user can still claim and lets each one be claimed from its list row.
 * getList runs the "GetReceiveRedList" request off the UI and keeps the response in mRsp. It then
 * posts a success or failure message. The two parse hooks read that same mRsp through
 * parserResponse, so they are only valid after a getList that succeeded. Tapping a row's button
 * runs TrenchGetRedCollarTask with that row's red_id; when the cached result is "success" it shows
 * a dialog and queues a refresh.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.TrenchRedCollarData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.MiPushHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.IAdapterClickListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TrenchRedCollarListParse;
import com.inter.trade.logic.task.TrenchGetRedCollarTask;
import com.inter.trade.ui.adapter.TrenchRedCollarListAdapter;
import com.inter.trade.ui.balance.BalanceActivity;
import com.inter.trade.ui.base.BaseListActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 深海战壕 --- 提取红包
 */
public class TrenchGetRedCollarActivity extends BaseListActivity implements IAdapterClickListener {


	/**
	 * Built once and bound to mDataList itself, so clear/addAll on the list show up after
	 * notifyDataSetChanged.
	 */
	private TrenchRedCollarListAdapter mAdapter;
	private List<TrenchRedCollarData> mDataList;
	private TrenchGetRedCollarTask mTrenchGetRedCollarTask;
	/**
	 * Last network response; written by getList and read by parserResponse, which does not check
	 * it for null.
	 */
	private ProtocolRspHelper mRsp;




	@Override
	protected void initViewData() {
		// Created before delegating to super so that mDataList exists for every later use; none of
		// those uses checks for null.
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		super.initViewData();
		setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));
		findViewById(R.id.title_layout).setBackgroundResource(R.color.trench_bg_red);
		setBackVisible();
		setTitle("收红包");
		MiPushHelper.getInstance().readTrenchFriend(this);
		// Runs on every init, so the cached red count is emptied whenever this list is shown.
		AppDataCache.getInstance(this).setRedCount("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}



	@Override
	protected void setAdapter() {
		if(mAdapter == null){
			mAdapter = new TrenchRedCollarListAdapter(this, mDataList);
			mAdapter.setmAdapterClickListener(this);
			mListView.setAdapter(mAdapter);
		}

		mAdapter.notifyDataSetChanged();

		// The empty-state tip appears only when no envelopes remain after the adapter is
		// refreshed.
		if(mDataList.size() == 0){
			mTlLoading.show(TipsLayout.TYPE_NO_DATA,"暂无红包可领取");
		}
	}

	@Override
	protected List getDataList() {
		return mDataList;
	}

	@Override
	protected void parseRequestListResult(Object result) {
		// A first or further load appends the parsed records to those already shown.
		mDataList.addAll(parserResponse());
	}

	@Override
	protected void parseRefreshRequestListResult(Object result) {
		// A refresh swaps out the whole list, so an envelope already claimed drops out once the
		// server no longer returns it.
		mDataList.clear();
		mDataList.addAll(parserResponse());
	}



	/**
	 * MSG_BACK_LOAD_MORE_LIST makes no request; it only ends the refresh indicator and hides the
	 * footer. Each other type maps to its own success or failure message code, and an unknown type
	 * sends nothing.
	 */
	@Override
	protected void getList(int type) {
		if(type == MSG_BACK_LOAD_MORE_LIST){
			mPullRefreshListView.onRefreshComplete();
			mFootview.setVisibility(View.GONE);
		}else{
			boolean isError = false;
			try{
				CommonData mData = new CommonData();
				List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiRedEnvelope", "GetReceiveRedList", mData);
				TrenchRedCollarListParse myParser = new TrenchRedCollarListParse();
				mRsp = HttpUtil.doRequest(myParser, mDatas);

			}catch(Exception e){
				e.printStackTrace();

				isError = true;
			}

			// A request that returns no response is handled like one that throws, so both post the
			// same failure code.
			if(mRsp == null){
				isError = true;
			}

			Message msg = new Message();
			if (isError) {
				// On failure the message carries the error text; on success it carries the raw
				// action list from mRsp.
				msg.obj = "网络出错";
				switch(type){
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
				switch(type){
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
	}

	/**
	 * Rebuilds a record list from mRsp.mActions. Each "msgheader" action is parsed into a fresh
	 * ResponseData that is also published as LoginHelper.sResponseData. The first "/result" and
	 * "/message" values are cached in AppDataCache for later checks. Each "/msgchild" node with at
	 * least one child becomes one record, and only the five known keys fill fields. For example, a
	 * child holding only red_id and red_log_money gives a record with id and money set and head,
	 * name and msg left unset.
	 */
	private List<TrenchRedCollarData> parserResponse() {
		List<ProtocolData> mDatas = mRsp.mActions;
		List<TrenchRedCollarData> recordList = new ArrayList<>();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;

		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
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
					// Nodes with no children are skipped, so they add no blank rows.
					if (child.mChildren != null && child.mChildren.size() > 0) {
						Set<String> keys = child.mChildren.keySet();
						TrenchRedCollarData historyData = new TrenchRedCollarData();  //某一条数据

						for (String key : keys) {
							List<ProtocolData> itemList = child.mChildren.get(key);
							for (ProtocolData item : itemList) {
								if (item.mKey.equals("red_id")) {
									historyData.setRed_id(item.mValue);
								} else if (item.mKey.equals("pic")) {
									historyData.setHead(item.mValue);
								} else if (item.mKey.equals("fd_cus_name")) {
									historyData.setName(item.mValue);
								} else if (item.mKey.equals("red_log_money")) {
									historyData.setMoney(item.mValue);
								}else if (item.mKey.equals("red_msg")) {
									historyData.setMsg(item.mValue);
								}
							}
						}
						recordList.add(historyData);
					}
				}
			}
		}

		return recordList;
	}


	@Override
	public void onIAdapterClick(int position, int viewId) {

		mTrenchGetRedCollarTask = new TrenchGetRedCollarTask(this, new ResponseStateListener(){

			@Override
			public void onSuccess(Object obj, Class cla) {

				// Success is judged from the cached result string, not from obj. On success the
				// list is reloaded with MSG_BACK_REFERSH_LIST.
				if (AppDataCache.getInstance(TrenchGetRedCollarActivity.this).getResult().equals("success")) {
					PromptHelper.showTrenchSuccessDialog(TrenchGetRedCollarActivity.this, false, TrenchGetRedCollarActivity.this);

					sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
				}
			}

		});
		// The position indexes mDataList, which is the same list the adapter shows, so it names
		// the tapped envelope.
		mTrenchGetRedCollarTask.execute(mDataList.get(position).getRed_id());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){

			// The balance button opens the balance screen; other ids are left to super.onClick.
			case R.id.btn_balance:
				startActivity(new Intent(TrenchGetRedCollarActivity.this, BalanceActivity.class));
				break;
		}
	}


}
