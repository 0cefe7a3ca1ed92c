/*
 * Fetches the staff list for one month of a boss's payroll through ListenerTask, with the loading
 * dialog shown. The month and the boss id go out as request fields, and each msgchild item of the
 * reply becomes one EmployerData in the list given to the listener.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.EmployerData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 某月红包（工资）清单 (ApiWageInfo/readWageStaffList)：execute(month, bossauthorid)，month 为 yyyy-MM。
 * 结果为 ArrayList&lt;EmployerData&gt;，每人一条。
 */
public class GetEmployerListTask extends ListenerTask<String> {

	public GetEmployerListTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiWageInfo";
	}

	@Override
	String method() {
		return "readWageStaffList";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		// Argument order matters: index 0 is the month and index 1 the boss id. Any argument left
		// out is sent as an empty string.
		data.putValue("month", arg(params, 0));
		data.putValue("bossauthorid", arg(params, 1));
	}

	@Override
	Class<?> resultClass() {
		return EmployerData.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		return list(body, fields, EmployerData.class);
	}
}
