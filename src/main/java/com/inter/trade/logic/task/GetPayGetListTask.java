/*
 * Fetches an employee's pay receipts through ListenerTask with a loading dialog. querytype and
 * querywhere come from the first two execute arguments, and each msgchild becomes one
 * SalaryGetData.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.SalaryGetData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 员工的红包（工资）签收列表 (ApiWageInfo/readAuthorWageList)：execute(querytype, querywhere)，("month", yyyy-MM)
 * 为某月，("All", "all") 为全部。结果为 ArrayList&lt;SalaryGetData&gt;。
 */
public class GetPayGetListTask extends ListenerTask<String> {

	public GetPayGetListTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiWageInfo";
	}

	@Override
	String method() {
		return "readAuthorWageList";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		// Missing arguments are still sent, as empty strings, rather than left out of the request.
		data.putValue("querytype", arg(params, 0));
		data.putValue("querywhere", arg(params, 1));
	}

	@Override
	Class<?> resultClass() {
		return SalaryGetData.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		return list(body, fields, SalaryGetData.class);
	}
}
