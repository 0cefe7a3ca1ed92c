/*
 * Sends the order number and verification code given to the constructor, so the execute arguments
 * are not read. A loading dialog spans the request. onPostExecute parses the reply, which also
 * replaces LoginHelper.sResponseData and the cached result and message, then asks
 * NetWorkErrorHandler whether the reply counts as success. The listener hears both outcomes, but a
 * request that could not be sent only produces a toast.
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
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 信用卡支付-提交短信验证码 (ApiCardList/PayWithVerifyCode)：把 PayCardPayCreditTask 下单得到的订单号
 * (bkntno) 与用户收到的验证码一起提交，完成支付。
 * <p>
 * Like PayCardPayCreditTask, the listener hears every answered request: with the order number on
 * success, with null when the server refused it (the reason is in LoginHelper.sResponseData).
 */
public class PayCardPayCreditSmsCodeTask extends AsyncTask<String, Void, Void> {

	private Context mContext;
	private ResponseStateListener mListener;
	private String mBkntno;
	private String mVerifyCode;
	/**
	 * Set by doInBackground; it is null when building or sending the request threw.
	 */
	private ProtocolRspHelper mRsp;

	public PayCardPayCreditSmsCodeTask(Context context, ResponseStateListener listener,
			String bkntno, String verifyCode) {
		mContext = context;
		mListener = listener;
		mBkntno = bkntno;
		mVerifyCode = verifyCode;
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
			data.putValue("bkntno", mBkntno);
			data.putValue("verifyCode", mVerifyCode);
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiCardList",
					"PayWithVerifyCode", data);
			mRsp = HttpUtil.doRequest(new NetParser() {
			}, datas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		// With no response at all, only a network-error toast is shown and the listener is not
		// told.
		if (mRsp == null) {
			PromptHelper.showToast(mContext, mContext.getString(R.string.net_error));
			return;
		}
		// An exception while reading the reply, or thrown from the listener's onSuccess, becomes a
		// request-error toast.
		try {
			String bkntno = parserResponse(mRsp.mActions);
			// The refusal is told to the listener (null), which shows it itself.
			boolean ok = NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext,
					false, false);
			if (mListener != null) {
				mListener.onSuccess(ok ? bkntno : null, String.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			PromptHelper.showToast(mContext, mContext.getString(R.string.req_error));
		}
	}

	/** Reads header, result and message; returns the order number the reply confirms. */
	private String parserResponse(List<ProtocolData> datas) {
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		// Starts from the number this task sent, so a reply without bkntno still returns it. A
		// bkntno in the body replaces it.
		String bkntno = mBkntno;
		for (ProtocolData data : datas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> res = data.find("/result");
				// A missing result or message node leaves the cached value unchanged rather than
				// clearing it.
				if (res != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(res.get(0).mValue);
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(
							message.get(0).mValue);
				}
				List<ProtocolData> no = data.find("/bkntno");
				if (no != null) {
					bkntno = no.get(0).mValue;
				}
			}
		}
		return bkntno;
	}
}
