/*
 * Fills in the hooks of ListenerTask for one call. api() and method() name the endpoint, putParams
 * places the execute arguments by position, and result() gives the value that is handed on.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 锁定某月红包清单，开始支付后不能再更改 (ApiWageInfo/nomoreEdit)：execute(month, bossauthorid)。
 * 结果为 Boolean.TRUE（类为 Boolean）。
 */
public class NomoreEditTask extends ListenerTask<String> {

	public NomoreEditTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiWageInfo";
	}

	@Override
	String method() {
		return "nomoreEdit";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		data.putValue("month", arg(params, 0));
		data.putValue("bossauthorid", arg(params, 1));
	}

	@Override
	Class<?> resultClass() {
		return Boolean.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		return Boolean.TRUE;
	}
}
