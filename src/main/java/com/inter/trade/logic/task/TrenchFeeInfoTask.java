/*
 * Fetches red-envelope settings from the ApiRedEnvelope GetRedSet action on a background thread
 * and hands the parsed records to a ResponseStateListener. onPreExecute shows a loading dialog,
 * doInBackground sends the request and keeps the raw response in mRsp, and onPostExecute closes
 * the dialog, parses mRsp and calls the listener. Parsing also has side effects visible to other
 * code: it replaces LoginHelper.sResponseData and writes result and message into AppDataCache. A
 * null mRsp is the only failure signal passed between the two threads.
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
import com.inter.trade.data.enitity.TrenchFeeInfoData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TrenchFeeInfoParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TrenchFeeInfoTask extends AsyncTask<String, Void, String> {
	private Context context;
	private ResponseStateListener listener;
	/**
	 * Written on the worker thread in doInBackground and read on the main thread in onPostExecute;
	 * AsyncTask orders the two calls, so no locking is used. Null means the request threw.
	 */
	ProtocolRspHelper mRsp;

	public TrenchFeeInfoTask(Context context, ResponseStateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// GetRedSet is sent with an empty CommonData, so any arguments passed to execute are
			// ignored.
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiRedEnvelope", "GetRedSet", mData);
			TrenchFeeInfoParse myParser = new TrenchFeeInfoParse();
			mRsp = HttpUtil.doRequest(myParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		// The returned value is unused; onPostExecute reads mRsp instead of its result argument.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();

		if (mRsp == null) {
			PromptHelper.showToast(context, context.getString(R.string.net_error));
		} else {
			try {
				// The listener gets the list before the network-error handler runs. If the context
				// is not an Activity, the cast below throws and the catch shows req_error, but
				// onSuccess has already been called.
				listener.onSuccess(parserResponse(), null);
				NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context, true);
			} catch (Exception e) {
				PromptHelper.showToast(context, context.getString(R.string.req_error));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context, context.getResources().getString(R.string.loading));
	}

	/** 解析服务器返回的数据 */


	private List<TrenchFeeInfoData> parserResponse() {		String wall = "";		String isauthorized = "";		String authorizedmoney = "";		String authorizednum = "";		String happyMoney = "";
		// The top-level values live in the locals declared above and start as empty strings. They
		// are not reset per msgbody, so a later body without them reuses the earlier values.
		List<ProtocolData> mDatas = mRsp.mActions;		List<TrenchFeeInfoData> list = new ArrayList<TrenchFeeInfoData>();		ResponseData response = new ResponseData();

		// A fresh ResponseData is published globally before parsing. Even if parsing then throws,
		// LoginHelper.sResponseData already points at this response's possibly half-filled header.
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				// find returns null when the path is absent. A non-null list is assumed to be
				// non-empty, and only its first value is used.
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}


				// These top-level values must be read before the msgchild loop below, which copies
				// them into every record built from this body.
				List<ProtocolData> mWall = data.find("/wall");				if (mWall != null) {					wall = mWall.get(0).getmValue();				}

				List<ProtocolData> misauthorized  = data.find("/isauthorized");
				if (misauthorized != null) {					isauthorized = misauthorized.get(0).getmValue();				}

				List<ProtocolData> mauthorizedmoney = data.find("/authorizedmoney");
				if (mauthorizedmoney != null) {					authorizedmoney = mauthorizedmoney.get(0).getmValue();				}

				List<ProtocolData> mauthorizednum = data.find("/authorizednum");				if (mauthorizednum != null) {					authorizednum = mauthorizednum.get(0).getmValue();				}

				List<ProtocolData> happymoney  = data.find("/happymoney");				if (happymoney != null) {					happyMoney = happymoney.get(0).getmValue();				}








				
				// Each msgchild with at least one child entry becomes one TrenchFeeInfoData.
				// Entries with unknown keys are ignored, and wall is set on every record.
				List<ProtocolData> aupic = data.find("/msgchild");				if (aupic != null) {					for (ProtocolData child : aupic) {						if (child.mChildren != null && child.mChildren.size() > 0) {							Set<String> keys = child.mChildren.keySet();							TrenchFeeInfoData trenchFeeInfoData = new TrenchFeeInfoData();							trenchFeeInfoData.setWall(wall);														for (String key : keys) {								List<ProtocolData> rs = child.mChildren.get(key);								for (ProtocolData item : rs) {									if (item.mKey.equals("evenlopeseting_type")) {										trenchFeeInfoData.setType(item.mValue);									} else if (item.mKey.equals("evenlopeseting_fee")) {										trenchFeeInfoData.setFee(item.mValue);									} else if (item.mKey.equals("evenlopeseting_maxfee")) {										trenchFeeInfoData.setMaxfee(item.mValue);									} else if (item.mKey.equals("evenlopeseting_minfee")) {										trenchFeeInfoData.setMinfee(item.mValue);									} else if (item.mKey.equals("evenlopeseting_maxpay")) {										trenchFeeInfoData.setMaxpay(item.mValue);									} else if (item.mKey.equals("evenlopeseting_minpay")) {										trenchFeeInfoData.setMinpay(item.mValue);									} else if (item.mKey.equals("evenlopeseting_daypay")) {										trenchFeeInfoData.setDaypay(item.mValue);									} else if (item.mKey.equals("evenlopeseting_eachpay")) {										trenchFeeInfoData.setEachpay(item.mValue);									} else if (item.mKey.equals("evenlopeseting_eachtoppay")) {										trenchFeeInfoData.setEachtoppay(item.mValue);									} else if (item.mKey.equals("evenlopeseting_maxnum")) {										trenchFeeInfoData.setMaxNum(item.mValue);									} else if (item.mKey.equals("evenlopeseting_fixedprice")) {										trenchFeeInfoData.setEvenlopeseting_fixedprice(item.mValue);



										// The four authorization values are copied only inside the
										// evenlopeseting_fixedprice branch. A child with just type
										// and fee, for example, gets wall but leaves isauthorized,
										// authorizedmoney, authorizednum and happyMoney unset.
										trenchFeeInfoData.setIsauthorized(isauthorized);										trenchFeeInfoData.setAuthorizedmoney(authorizedmoney);										trenchFeeInfoData.setAuthorizednum(authorizednum);										trenchFeeInfoData.setHappyMoney(happyMoney);									}								}							}														list.add(trenchFeeInfoData);						}					}				}
			}
		}
		// Empty when there is no msgbody or no non-empty msgchild; never null.
		return list;
	}

}
