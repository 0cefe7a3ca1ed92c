/*
 * Submits a credit-card payment for a phone or wideband recharge on a background thread and hands
 * the parsed reply to a listener on the UI thread. The constructor stores the context, listener,
 * default bank card and recharge details. doInBackground copies those details into a CommonData
 * request for the ApiLianLian payForCreditCard action and keeps the HttpUtil reply in mRsp.
 * onPostExecute closes the loading dialog opened by onPreExecute. When mRsp is set, it has
 * parserResponse build a CreditSmsCodeData, which goes to the listener only when
 * handleNetWorkError returns true.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.CreditSmsCodeData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.WideBandData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.WedPhoneCreditParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class WedCreditTask extends AsyncTask<String, Void, Void> {

	private Context mContext;

	private ResponseStateListener mListener;

	private DefaultBankCardData mDefaultBankData;

	private WideBandData mWideBandData;

	/**
	 * Written by doInBackground and read by onPostExecute. It is left null when the request
	 * throws, and a null value leads to the network-error toast instead of any parsing.
	 */
	private ProtocolRspHelper mRsp;

	public WedCreditTask(Context context, ResponseStateListener listener, DefaultBankCardData data, WideBandData wideBandData) {
		this.mContext = context;
		this.mListener = listener;
		this.mDefaultBankData = data;
		this.mWideBandData = wideBandData;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			mData.putValue("paytype", mWideBandData.getWideType());
			// Numeric recharge values are turned into strings by appending an empty string, so a
			// value of 50 is sent as "50".
			mData.putValue("phone_type", mWideBandData.getServiceType() + "");
			mData.putValue("phone_no", mWideBandData.getNumber());
			mData.putValue("phone_price", mWideBandData.getChargeMoney() + "");
			mData.putValue("payMoney", mWideBandData.getPayMoney() + "");
			mData.putValue("sendPersonName", mDefaultBankData.getBkcardbankman());
			// Only the card number is guarded against null and sent as an empty string; the other
			// card fields are passed as the getters return them.
			mData.putValue("sendBankCardId", mDefaultBankData.getBkcardno() == null ? "" : mDefaultBankData.getBkcardno());
			mData.putValue("arriveid", "0");
			mData.putValue("personCardId", mDefaultBankData.getBkcardidcard());
			mData.putValue("sendPhone", mDefaultBankData.getBkcardbankphone());
			mData.putValue("sendBankCode", mDefaultBankData.getBkcardbankid());
			mData.putValue("expireYear", mDefaultBankData.getBkcardyxyear());
			mData.putValue("expireMonth", mDefaultBankData.getBkcardyxmonth());
			mData.putValue("cvv", mDefaultBankData.getBkcardcvv());
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiLianLian", "payForCreditCard", mData);
			WedPhoneCreditParser authorRegParser = new WedPhoneCreditParser();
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
		// Runs on the UI thread before doInBackground starts; the dialog is dismissed at the top
		// of onPostExecute on both its branches.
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
				CreditSmsCodeData smsCodeData = parserResponse(mDatas);
				// The cast requires mContext to be an Activity. A ClassCastException here, or any
				// exception from parserResponse, falls into the catch below and shows the
				// request-error toast instead of calling the listener.
				if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext)) {
					if (mListener != null) {
						mListener.onSuccess(smsCodeData, CashierDeskData.class);
					}
				}
			} catch (Exception e) {
				PromptHelper.showToast(mContext, mContext.getString(R.string.req_error));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks the reply's top-level entries. A "msgheader" entry fills a new ResponseData, which is
	 * also published through LoginHelper.sResponseData. A "msgbody" entry supplies result and
	 * message for AppDataCache, plus orderId, bkmoney and verifyCode for the returned object. Each
	 * lookup is used only when find returns non-null, and only its first element is read.
	 * setNeed(true) is applied even when no body entry is present.
	 */
	private CreditSmsCodeData parserResponse(List<ProtocolData> mDatas) {
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		CreditSmsCodeData creditSmsCodeData = new CreditSmsCodeData();
		creditSmsCodeData.setNeed(true);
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
				List<ProtocolData> orderId = data.find("/orderId");
				if (orderId != null) {
					creditSmsCodeData.setOrderId(orderId.get(0).mValue);
				}
				List<ProtocolData> bkmoney = data.find("/bkmoney");
				if (bkmoney != null) {
					creditSmsCodeData.setMoney(bkmoney.get(0).mValue);
				}
				List<ProtocolData> verifyCode = data.find("/verifyCode");
				if (verifyCode != null) {
					creditSmsCodeData.setVerifytoken(verifyCode.get(0).mValue);
				}
			}
		}
		return creditSmsCodeData;
	}

}
