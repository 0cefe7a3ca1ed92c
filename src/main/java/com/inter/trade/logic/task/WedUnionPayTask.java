/*
 * Requests a bank-card payment (ApiLianLian payForBkCard) for a phone recharge on a background
 * thread and passes the returned bkntno and fee amount to a listener on the UI thread. The request
 * fields come from six execute arguments in fixed order: paytype, phone_type, phone_no,
 * phone_price, paymoney and fucardno. onPreExecute shows a loading dialog, and doInBackground
 * stores the HttpUtil reply in mRsp. onPostExecute dismisses the dialog and parses mRsp into a
 * CashierDeskData, which the listener receives only when handleNetWorkError returns true.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.WedPhoneUnionPayParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class WedUnionPayTask extends AsyncTask<String, Void, Void> {

	private Context mContext;

	private ResponseStateListener mListener;

	/**
	 * Shared between doInBackground and onPostExecute; null means the request failed and triggers
	 * the network-error toast.
	 */
	private ProtocolRspHelper mRsp;

	public WedUnionPayTask(Context context, ResponseStateListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// Passing fewer than six arguments throws ArrayIndexOutOfBoundsException, which the
			// catch below turns into a null mRsp.
			mData.putValue("paytype", params[0]);
			mData.putValue("phone_type", params[1]);
			mData.putValue("phone_no", params[2]);
			mData.putValue("phone_price", params[3]);
			mData.putValue("paymoney", params[4]);
			mData.putValue("fucardno", params[5]);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiLianLian", "payForBkCard", mData);
			WedPhoneUnionPayParser authorRegParser = new WedPhoneUnionPayParser();
			mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(mContext, mContext.getResources().getString(R.string.loading));
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(mContext, mContext.getString(R.string.net_error));
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				CashierDeskData cashierDeskData = parserResponse(mDatas);
				// Requires mContext to be an Activity; a failed cast or a parse exception is
				// caught below and shows the request-error toast instead of reaching the listener.
				if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext)) {
					if (mListener != null) {
						mListener.onSuccess(cashierDeskData, CashierDeskData.class);
					}
				}
			} catch (Exception e) {
				PromptHelper.showToast(mContext, mContext.getString(R.string.req_error));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills a fresh ResponseData from "msgheader" and publishes it via LoginHelper.sResponseData.
	 * From "msgbody" it caches result and message in AppDataCache and copies bkntno and feemoney,
	 * reading only the first match of each non-null lookup. feemoney goes through
	 * Double.parseDouble, so "12.50" becomes 12.5. A non-numeric value throws
	 * NumberFormatException into onPostExecute's catch.
	 */
	private CashierDeskData parserResponse(List<ProtocolData> mDatas) {
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		CashierDeskData cashierDeskData=new CashierDeskData();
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
				List<ProtocolData> bkntno = data.find("/bkntno");
				if (bkntno != null) {
					cashierDeskData.setBkntno(bkntno.get(0).mValue);
				}
				List<ProtocolData> feemoney = data.find("/feemoney");
				if (feemoney != null) {
					cashierDeskData.setPayMoney(Double.parseDouble(feemoney.get(0).mValue));
				}
			}
		}
		return cashierDeskData;
	}

}
