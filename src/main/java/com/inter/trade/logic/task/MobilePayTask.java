/*
 * Places a phone top-up order paid by credit card through ListenerTask, with a loading dialog. The
 * fourteen execute arguments are mapped by position onto request fields. The reply body's plain
 * fields fill one CreditSmsCodeData for the listener.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.CreditSmsCodeData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 手机话费充值-信用卡支付下单 (ApiMobileRechargeInfoV2/TransferWithCreditCard)。execute 依次为：rechamoney,
 * rechapaymoney, rechamobile, bkcardno, bkcardbankid, bkcardidcard, bkcardbankphone, bkcardbankman,
 * bkcardyxyear, bkcardyxmonth, bkcardcvv, rechamobileprov, paycardid, bkcardbank。
 * 结果为 CreditSmsCodeData：need 为真时银行已向预留手机发出验证码，再以 orderId 与验证码调用 PayWithVerifyCode。
 */
public class MobilePayTask extends ListenerTask<String> {

	public MobilePayTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiMobileRechargeInfoV2";
	}

	@Override
	String method() {
		return "TransferWithCreditCard";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		// Positions are fixed, from index 0 for rechamoney through index 13 for bkcardbank. An
		// argument left out is sent as "", so a short call still goes out, with empty card fields,
		// instead of failing locally.
		data.putValue("rechamoney", arg(params, 0));
		data.putValue("rechapaymoney", arg(params, 1));
		data.putValue("rechamobile", arg(params, 2));
		data.putValue("bkcardno", arg(params, 3));
		data.putValue("bkcardbankid", arg(params, 4));
		data.putValue("bkcardidcard", arg(params, 5));
		data.putValue("bkcardbankphone", arg(params, 6));
		data.putValue("bkcardbankman", arg(params, 7));
		data.putValue("bkcardyxyear", arg(params, 8));
		data.putValue("bkcardyxmonth", arg(params, 9));
		data.putValue("bkcardcvv", arg(params, 10));
		data.putValue("rechamobileprov", arg(params, 11));
		data.putValue("paycardid", arg(params, 12));
		data.putValue("bkcardbank", arg(params, 13));
	}

	@Override
	Class<?> resultClass() {
		return CreditSmsCodeData.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		// Only the body's plain fields are used; nested nodes are not read into the result.
		return object(body, CreditSmsCodeData.class);
	}
}
