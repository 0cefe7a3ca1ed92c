/*
 * Designates an assistant by passing a single mobile number to the shared ListenerTask request
 * flow. Only the endpoint, one parameter and the String result type are set here.
 */
package com.inter.trade.logic.task;

import android.content.Context;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 指定助理 (ApiWageInfo/bindFinancial)：execute(cwmobile)，助理的通付宝账号（手机号）。结果为 String（服务端消息）。
 */
public class BindFinancialTask extends ListenerTask<String> {

	public BindFinancialTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiWageInfo";
	}

	@Override
	String method() {
		return "bindFinancial";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		data.putValue("cwmobile", arg(params, 0));
	}

	@Override
	Class<?> resultClass() {
		return String.class;
	}
}
