/*
 * Forwards a caller-built CommonData to ListenerTask. putParams copies every entry of mData into
 * the request, so execute arguments play no part, and result() maps the reply body onto one
 * CreditSmsCodeData.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.CreditSmsCodeData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.listener.ResponseStateListener;

import java.util.Map;

/**
 * Q币充值-信用卡支付下单 (ApiyibaoPayInfo/qqrechargePayrq)：请求字段即构造时给出的数据（payMoney,
 * rechargeMoney, RechargeQQ, 卡号、持卡人、有效期、安全码、预留手机等）。
 * 结果为 CreditSmsCodeData：need 为真时银行已向预留手机发出验证码，再以 bkordernumber、bkntno、
 * verifytoken 与验证码调用 ApiyibaoPayInfo/qqrechargeSMSverify (CaiSmsCodeTask)。
 */
public class QMoneyCreditCardTask extends ListenerTask<String> {

	/**
	 * Must not be null, because putParams calls getValues() on it without a check.
	 */
	private final CommonData mData;

	public QMoneyCreditCardTask(Context context, ResponseStateListener listener, CommonData data) {
		super(context, listener, true);
		mData = data;
	}

	@Override
	String api() {
		return "ApiyibaoPayInfo";
	}

	@Override
	String method() {
		return "qqrechargePayrq";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		// Keys and values go across unchanged, so the keys of mData must already be the field
		// names the request uses.
		for (Map.Entry<String, String> entry : mData.getValues().entrySet()) {
			data.putValue(entry.getKey(), entry.getValue());
		}
	}

	@Override
	Class<?> resultClass() {
		return CreditSmsCodeData.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		return object(body, CreditSmsCodeData.class);
	}
}
