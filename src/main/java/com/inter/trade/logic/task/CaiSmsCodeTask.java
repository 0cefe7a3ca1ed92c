/*
 * Submits an SMS verification code for a card payment through the shared ListenerTask flow. The
 * endpoint is taken from the last two execute arguments instead of being fixed.
 */
package com.inter.trade.logic.task;

import android.content.Context;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 信用卡支付的短信验证：execute(verifycode, bkordernumber, bkntno, verifytoken, api, method)，
 * 后三项以外的值取自下单结果 (CreditSmsCodeData)；接口由调用方给出，如 ApiyibaoPayInfo /
 * qqrechargeSMSverify。结果为服务端的说明文字。
 */
public class CaiSmsCodeTask extends ListenerTask<String> {

	private String mApi = "";
	private String mMethod = "";

	public CaiSmsCodeTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	protected ProtocolRspHelper doInBackground(String... params) {
		// Stored before super.doInBackground runs, so any call to api() or method() made from
		// there sees the caller's endpoint instead of the empty initial values.
		mApi = arg(params, 4);
		mMethod = arg(params, 5);
		return super.doInBackground(params);
	}

	@Override
	String api() {
		return mApi;
	}

	@Override
	String method() {
		return mMethod;
	}

	@Override
	void putParams(CommonData data, String[] params) {
		// Only the first four arguments become request fields; arguments 4 and 5 choose the
		// endpoint.
		data.putValue("verifycode", arg(params, 0));
		data.putValue("bkordernumber", arg(params, 1));
		data.putValue("bkntno", arg(params, 2));
		data.putValue("verifytoken", arg(params, 3));
	}

	@Override
	Class<?> resultClass() {
		return String.class;
	}
}
