/*
 * Reads the payment state of one pay order through ListenerTask, keyed by month and pay list id. A
 * single PayInfo is filled from the reply body's plain fields.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.PayInfo;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 红包（工资）单的支付情况 (ApiWageInfo/readWageInfo)：execute(month, wagelistid)。结果为 PayInfo。
 * quiet 为 true 时不显示加载框（页面自己显示加载中）。
 */
public class GetSalaryInfoTask extends ListenerTask<String> {

	public GetSalaryInfoTask(Context context, ResponseStateListener listener, boolean quiet) {
		// quiet is inverted into ListenerTask's showDialog flag. When quiet is true, no loading
		// dialog is shown or dismissed.
		super(context, listener, !quiet);
	}

	@Override
	String api() {
		return "ApiWageInfo";
	}

	@Override
	String method() {
		return "readWageInfo";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		data.putValue("month", arg(params, 0));
		data.putValue("wagelistid", arg(params, 1));
	}

	@Override
	Class<?> resultClass() {
		return PayInfo.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		return object(body, PayInfo.class);
	}
}
