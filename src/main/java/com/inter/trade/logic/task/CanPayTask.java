/*
 * Asks the server whether a mobile number can be recharged with a given amount, through the shared
 * ListenerTask flow.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 话费充值前的检查 (ApiMobileRechargeInfoV2/CheckCanRecharge)：execute(rechamoney, rechamobile)，
 * 该号码能否充值该面额。结果为 Boolean（服务端 iscan 为 "1" 时为 true）。
 */
public class CanPayTask extends ListenerTask<String> {

	public CanPayTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiMobileRechargeInfoV2";
	}

	@Override
	String method() {
		return "CheckCanRecharge";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		data.putValue("rechamoney", arg(params, 0));
		data.putValue("rechamobile", arg(params, 1));
	}

	@Override
	Class<?> resultClass() {
		return Boolean.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		// Only the exact string "1" yields true. A missing iscan, "0", or "1 " with a trailing
		// space all give false.
		return Boolean.valueOf("1".equals(fields.getString("iscan")));
	}
}
