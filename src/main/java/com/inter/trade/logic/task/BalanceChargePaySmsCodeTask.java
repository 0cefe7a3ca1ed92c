/*
 * Confirms a credit-card wallet top-up by sending the order number and the SMS code held in a
 * caller-owned CashierDeskData. A loading dialog covers the request. onPostExecute parses the
 * header into LoginHelper.sResponseData and stores the body's result and message in AppDataCache.
 * NetWorkErrorHandler then decides whether the listener gets the same CashierDeskData back. A
 * network failure shows a net-error toast; an exception while handling the reply shows a
 * request-error toast.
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
import com.inter.trade.logic.parser.BalanceChargePayCreditParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 信用卡充值余额-提交短信验证码 (ApiAuthorWallet/walletPayWithVerifyCode)：把
 * BalanceChargePayCreditTask 下单得到的订单号 (orderId) 与用户收到的验证码一起提交，完成充值。
 * The listener hears only a confirmed charge; a refused code is shown as a toast by the error
 * handler. execute() takes no arguments.
 */
public class BalanceChargePaySmsCodeTask extends AsyncTask<String, Void, Void> {

	private Context mContext;
	private ResponseStateListener mListener;
	/**
	 * Must already hold bkntno from the ordering step and the code the user typed. The same object
	 * is handed back to the listener on success.
	 */
	private CashierDeskData mCashierDeskData;
	private ProtocolRspHelper mRsp;

	public BalanceChargePaySmsCodeTask(Context context, ResponseStateListener listener,
			CashierDeskData cashierDeskData) {
		mContext = context;
		mListener = listener;
		mCashierDeskData = cashierDeskData;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(mContext, mContext.getString(R.string.loading));
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData data = new CommonData();
			// The server names the order number orderId; its value is the bkntno stored on the
			// cashier data.
			data.putValue("orderId", mCashierDeskData.getBkntno());
			data.putValue("verifyCode", mCashierDeskData.getVerifyCode());
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiAuthorWallet",
					"walletPayWithVerifyCode", data);
			// The reply is read only for its header, result and message, not for data built by
			// this parser.
			mRsp = HttpUtil.doRequest(new BalanceChargePayCreditParser(), datas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Dismissed before any branch, so no path leaves the dialog open.
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(mContext, mContext.getString(R.string.net_error));
			return;
		}
		// Any exception while reading the reply or in the listener ends in the request-error
		// toast.
		try {
			parserResponse(mRsp.mActions);
			// mContext must be an Activity because of this cast.
			if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext)
					&& mListener != null) {
				// The listener receives the request's own data object, not values taken from the
				// reply.
				mListener.onSuccess(mCashierDeskData, CashierDeskData.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			PromptHelper.showToast(mContext, mContext.getString(R.string.req_error));
		}
	}

	private void parserResponse(List<ProtocolData> datas) {
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : datas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> res = data.find("/result");
				// A reply without a result element leaves the previously cached result in place.
				if (res != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(res.get(0).mValue);
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(
							message.get(0).mValue);
				}
			}
		}
	}
}
