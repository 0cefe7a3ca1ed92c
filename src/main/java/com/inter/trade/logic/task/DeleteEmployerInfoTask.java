/*
 * Deletes one wage entry: execute's two strings become the id and bossauthorid fields of an
 * ApiWageInfo request. ListenerTask sends it and hands the reply's message to the listener.
 */
package com.inter.trade.logic.task;

import android.content.Context;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 删除一条红包（工资） (ApiWageInfo/deleteWageStaff)：execute(id, bossauthorid)。结果为 String。
 */
public class DeleteEmployerInfoTask extends ListenerTask<String> {

	public DeleteEmployerInfoTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiWageInfo";
	}

	@Override
	String method() {
		return "deleteWageStaff";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		// A missing argument is sent as an empty string, so execute(id) alone sends an empty
		// bossauthorid.
		data.putValue("id", arg(params, 0));
		data.putValue("bossauthorid", arg(params, 1));
	}

	@Override
	Class<?> resultClass() {
		return String.class;
	}
}
