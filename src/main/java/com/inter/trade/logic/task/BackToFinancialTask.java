/*
 * Names the wage endpoint and maps the three positional execute arguments onto request fields;
 * ListenerTask does the rest.
 */
package com.inter.trade.logic.task;

import android.content.Context;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 老板把清单退回给助理编辑 (ApiWageInfo/backToFinancial)：execute(month, wagelistid, cwcanedit)。结果为 String。
 */
public class BackToFinancialTask extends ListenerTask<String> {

	public BackToFinancialTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiWageInfo";
	}

	@Override
	String method() {
		return "backToFinancial";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		// Order must match execute: month, then wagelistid, then cwcanedit.
		data.putValue("month", arg(params, 0));
		data.putValue("wagelistid", arg(params, 1));
		data.putValue("cwcanedit", arg(params, 2));
	}

	@Override
	Class<?> resultClass() {
		return String.class;
	}
}
