/*
 * Sends a phone list to the ApiRedEnvelope getNotInTfbpayphone action and reports the returned
 * phones, total, card count and customer state to a ResponseStateListener. The phone text comes
 * from the first execute argument. onPreExecute shows a loading dialog, doInBackground stores the
 * response in mRsp, and onPostExecute parses it and passes it with the TrenchFriendsInfoData class
 * to onSuccess. Parsing also overwrites LoginHelper.sResponseData and the result and message held
 * in AppDataCache.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.TrenchFriendsInfoData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TrenchFriendsListParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;

public class TrenchFriendsInfoTask extends AsyncTask<String, Void, String> {

	private Context context;

	private ResponseStateListener listener;

	ProtocolRspHelper mRsp;

	public TrenchFriendsInfoTask(Context context,
			ResponseStateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// params[0] must be present. Calling execute with no arguments throws here, leaves
			// mRsp null and ends in the net_error toast.
			mData.putValue("phonemsg", params[0]);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
					"ApiRedEnvelope", "getNotInTfbpayphone", mData); 
			TrenchFriendsListParser myParser = new TrenchFriendsListParser();
			mRsp = HttpUtil.doRequest(myParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(context,
					context.getString(R.string.net_error));
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				ArrayList<TrenchFriendsInfoData> list = parserResponse(mDatas);
				// If parsing throws, onSuccess is skipped and only the req_error toast appears. A
				// successful parse reaches the listener before the network-error handler runs.
				listener.onSuccess(list, TrenchFriendsInfoData.class);
				NetWorkErrorHandler.getInstance().handleNetWorkError(
						(Activity) context);

			} catch (Exception e) {
				PromptHelper.showToast(context,
						context.getString(R.string.req_error));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context, context.getResources()
				.getString(R.string.loading));
	}

	/** 解析服务器返回的数据 */
	private ArrayList<TrenchFriendsInfoData> parserResponse(
			List<ProtocolData> mDatas) {
		ArrayList<TrenchFriendsInfoData> netData = new ArrayList<TrenchFriendsInfoData>();
		ResponseData response = new ResponseData();
		// Published before parsing, so even a failed parse replaces the previous global
		// ResponseData.
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				// 构造top模块（状态信息）
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				// 构造content模块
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
				
				// One TrenchFriendsInfoData is added per msgbody even when none of its fields are
				// present, so the list is empty only when there is no msgbody.
				TrenchFriendsInfoData trench = new TrenchFriendsInfoData();
				List<ProtocolData> phones = data.find("/phones");
				List<ProtocolData> totalnum = data.find("/totalnum");
				List<ProtocolData> paycardNum = data.find("/paycard_num");
				List<ProtocolData> customer_state = data
						.find("/customer_state");
				if (phones != null) {
					trench.setPhones(phones.get(0).getmValue());
				}
				if (totalnum != null) {
					trench.setTotal(totalnum.get(0).getmValue());
				}
				if (paycardNum != null) {
					// paycard_num and customer_state must be decimal integers: "3" becomes 3. An
					// empty or non-numeric value throws NumberFormatException, which onPostExecute
					// turns into the req_error toast.
					trench.setPayCardNum(Integer.parseInt(paycardNum.get(0)
							.getmValue()));
				}
				if (customer_state != null) {
					trench.setCustomerState(Integer.parseInt(customer_state.get(
							0).getmValue()));
				}
				netData.add(trench);
			}
		}
		// Never null; normally holds one element per msgbody section.
		return netData;
	}

}
