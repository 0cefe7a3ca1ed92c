/*
 * Builds a two-field ApiWageInfo request from execute's strings; ListenerTask shows the loading
 * dialog, sends it and gives the listener the reply body's message as a String.
 */
package com.inter.trade.logic.task;

import android.content.Context;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 助理把清单提交给老板 (ApiWageInfo/financialSubmit)：execute(bossauthorid, wagelistid)。结果为 String。
 */
public class FinancialSubmitTask extends ListenerTask<String> {

	public FinancialSubmitTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiWageInfo";
	}

	@Override
	String method() {
		return "financialSubmit";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		// Absent or null arguments are sent as empty strings.
		data.putValue("bossauthorid", arg(params, 0));
		data.putValue("wagelistid", arg(params, 1));
	}

	@Override
	Class<?> resultClass() {
		return String.class;
	}
}
