/*
 * Reads which authorid red-packet payouts are made under, through the shared ListenerTask flow,
 * and passes it on as a String.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 读取发红包（代发工资）的老板账号 (ApiWageInfo/readBossAuthorid)：当前用户是某位老板指定的助理时为该老板的
 * authorid，否则为自己的。execute() 无参数；结果为 String。
 */
public class GetBossAuthoridTask extends ListenerTask<String> {

	public GetBossAuthoridTask(Context context, ResponseStateListener listener) {
		super(context, listener, false);
	}

	@Override
	String api() {
		return "ApiWageInfo";
	}

	@Override
	String method() {
		return "readBossAuthorid";
	}

	/**
	 * The request carries no fields of its own, so execute needs no arguments.
	 */
	@Override
	void putParams(CommonData data, String[] params) {
	}

	@Override
	Class<?> resultClass() {
		return String.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		// Gives "" rather than null when the reply has no bossauthorid or holds null for it.
		return fields.getString("bossauthorid", "");
	}
}
