/*
 * Requests card limit and channel data for the current agent through "ApiCardList"/"getCardLimit"
 * and reports the result to an OnRequestResultListener. doInBackground sends the agentid from
 * AppDataCache with the given type and keeps the reply in mRsp. onPostExecute parses it into a
 * CardPayDepositData holding one CardPayAgentData per channel node, then calls onSuccess or onFail
 * depending on handleNetWorkError. No loading dialog is shown, and the Context passed in must be
 * an Activity because onPostExecute casts it.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CardPayAgentData;
import com.inter.trade.data.enitity.CardPayDepositData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ModleData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.GetCardPayAgentParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 获取卡额度及通道信息Task
 * 
 */
public class GetCardPayAgentTask extends AsyncTask<String, Void, Void> {

	private Context context;
	private OnRequestResultListener listener;
	/**
	 * Package-private; set on the background thread and read in onPostExecute, with null meaning
	 * the request failed.
	 */
	ProtocolRspHelper mRsp;
	/**
	 * The constructor always overwrites this default of 1.
	 */
	private int mType = 1;

	public GetCardPayAgentTask(Context context, OnRequestResultListener listener, int type) {
		this.context = context;
		this.listener = listener;
		this.mType = type;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			mData.putValue("agentid", AppDataCache.getInstance(context).getAgentid());
			// The int is sent as text, so a type of 2 becomes "2".
			mData.putValue("type", mType + "");
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCardList", "getCardLimit", mData);
			GetCardPayAgentParser myParser = new GetCardPayAgentParser();
			mRsp = HttpUtil.doRequest(myParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (mRsp == null) {
			// A failed request reaches the listener as onFail with the common_text_error_net
			// string.
			if (listener != null)
				listener.onFail(context.getString(R.string.common_text_error_net));

		} else {
			List<ProtocolData> mList = mRsp.mActions;
			CardPayDepositData data = parserResponse(mList);
			// The cast throws ClassCastException if the task was built with a non-Activity
			// Context.
			if (!NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context)) {
				if (listener != null) {
					// The failure is reported with an empty message.
					listener.onFail("");
				}
			} else {
				if (listener != null) {
					listener.onSuccess(data, ModleData.class);
				}
			}

		}
	}

	/**
	 * Walks the top-level nodes: the header goes into a new ResponseData set as
	 * LoginHelper.sResponseData, and the body fills the deposit object and copies result and
	 * message into AppDataCache. Only the first match of each scalar path is read, and a malformed
	 * number makes the parse methods throw.
	 */
	private CardPayDepositData parserResponse(List<ProtocolData> mDatas) {

		CardPayDepositData depositData = new CardPayDepositData();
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

				List<ProtocolData> posstock = data.find("/posstock");
				if (posstock != null) {
					depositData.setPosstock(Integer.parseInt(posstock.get(0).getmValue()));
				}

				List<ProtocolData> paytotal = data.find("/paytotal");
				if (paytotal != null) {
					depositData.setPaytotal(Double.parseDouble(paytotal.get(0).getmValue()));
				}

				List<ProtocolData> codestock = data.find("/codestock");
				if (codestock != null) {
					depositData.setCodestock(Integer.parseInt(codestock.get(0).getmValue()));
				}

				List<ProtocolData> time = data.find("/time");
				if (time != null) {
					depositData.setTime(Long.parseLong(time.get(0).getmValue()));
				}

				// The "/cardlist" value fills creditlimit, while "/debit" below fills cardlimit.
				List<ProtocolData> cardlist = data.find("/cardlist");
				if (cardlist != null) {
					depositData.setCreditlimit(Double.parseDouble(cardlist.get(0).getmValue()));
				}

				List<ProtocolData> debit = data.find("/debit");
				if (debit != null) {
					depositData.setCardlimit(Double.parseDouble(debit.get(0).getmValue()));
				}

				// Each msgchild node with children becomes one CardPayAgentData; its child lists
				// are scanned for interest, tranlimit and fd_cl_id, and other keys are ignored.
				// For example, children "0.6", "50000" and "3" give interest 0.6, tranlimit
				// 50000.0 and id 3.
				List<ProtocolData> aupic = data.find("/msgchild");
				ArrayList<CardPayAgentData> agentDataList = new ArrayList<>();
				if (aupic != null) {
					for (ProtocolData child : aupic) {
						// Nodes with a null or empty child map are skipped, so the list holds no
						// blank entries.
						if (child.mChildren != null && child.mChildren.size() > 0) {
							Set<String> keys = child.mChildren.keySet();
							CardPayAgentData agentData = new CardPayAgentData();
							for (String key : keys) {
								List<ProtocolData> rs = child.mChildren.get(key);
								for (ProtocolData item : rs) {
									if (item.mKey.equals("interest")) {
										agentData.setFd_cl_interest(Double.parseDouble(item.mValue));
									} else if (item.mKey.equals("tranlimit")) {
										agentData.setTranlimit(Double.parseDouble(item.mValue));
									} else if (item.mKey.equals("fd_cl_id")) {
										agentData.setFd_cl_id(Integer.parseInt(item.mValue));
									}
								}

							}
							agentDataList.add(agentData);
						}
					}
				}
				// Set even when there is no msgchild, so callers get an empty list rather than
				// null.
				depositData.setAgentDataList(agentDataList);
			}

		}

		// Fields whose nodes are absent keep the defaults of a fresh CardPayDepositData.
		return depositData;
	}

}
