/*
 * Edits one wage entry from a single EmployerData: its fields become an editWageStaff request, and
 * ListenerTask sends it and passes the reply's message to the listener.
 */
package com.inter.trade.logic.task;

import android.content.Context;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.EmployerData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 修改一条红包（工资） (ApiWageInfo/editWageStaff)：execute(employer)，employer.id 为要改的条目。结果为 String。
 */
public class EditEmployerInfoTask extends ListenerTask<EmployerData> {

	public EditEmployerInfoTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiWageInfo";
	}

	@Override
	String method() {
		return "editWageStaff";
	}

	@Override
	void putParams(CommonData data, EmployerData[] params) {
		// Only the first argument is read; calling execute() with no argument throws here, and
		// ListenerTask reports that as a network error.
		EmployerData e = params[0];
		data.putValue("id", e.id == null ? "" : e.id);
		data.putValue("month", e.month == null ? "" : e.month);
		// id, month and bossauthorid fall back to "" when null; phone, name and money get no such
		// default.
		data.putValue("phone", e.phone);
		data.putValue("name", e.name);
		data.putValue("money", e.money);
		data.putValue("bossauthorid", e.bossauthorid == null ? "" : e.bossauthorid);
	}

	@Override
	Class<?> resultClass() {
		return String.class;
	}
}
