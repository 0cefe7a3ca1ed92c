/*
 * Looks up one staff member by mobile number through ListenerTask, with no loading dialog. The
 * first execute argument becomes the mobile field, and the reply body's plain fields are copied by
 * name into a single EmployerData for the listener.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.EmployerData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 按手机号查询员工 (ApiWageInfo/readStaffInfo)：execute(mobile)。结果为 EmployerData（name 已登记的姓名，
 * hasRegister 是否注册通付宝，bankAccount 默认收款卡号）。
 */
public class GetEmployerInfoTask extends ListenerTask<String> {

	public GetEmployerInfoTask(Context context, ResponseStateListener listener) {
		super(context, listener, false);
	}

	@Override
	String api() {
		return "ApiWageInfo";
	}

	@Override
	String method() {
		return "readStaffInfo";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		// A missing first argument is sent as an empty mobile, because arg returns "" rather than
		// failing.
		data.putValue("mobile", arg(params, 0));
	}

	@Override
	Class<?> resultClass() {
		return EmployerData.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		return object(body, EmployerData.class);
	}
}
