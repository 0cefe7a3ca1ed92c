/*
 * Requests the operator list for fixed-line or broadband bill payment by filling in the hooks of
 * its ListenerTask base: the endpoint and method names, a paytype parameter taken from the first
 * execute argument, and a result built by passing the response body to list() with
 * WideBandData.class.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.WideBandData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 固话/宽带缴费的运营商列表 (ApiLianLian/getServiceList)：execute(paytype)，paytype 为 ghcz（固话）
 * 或 kdcz（宽带）。结果为 WideBandData 列表（serviceName, serviceType, fee 手续费率）。
 */
public class WbInfoTask extends ListenerTask<String> {

	public WbInfoTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiLianLian";
	}

	@Override
	String method() {
		return "getServiceList";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		data.putValue("paytype", arg(params, 0));
	}

	@Override
	Class<?> resultClass() {
		return WideBandData.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		return list(body, fields, WideBandData.class);
	}
}
