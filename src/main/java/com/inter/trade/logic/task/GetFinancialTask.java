/*
 * Reads the boss's assigned assistant through ListenerTask without a loading dialog. The request
 * carries no fields of its own, and the reply body's plain fields fill one FinancialStuffData.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.FinancialStuffData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 读取老板指定的助理（财务人员）资料 (ApiWageInfo/readFinancialInfo)。execute("")；结果为 FinancialStuffData，
 * 没有指定助理时各字段为空。
 */
public class GetFinancialTask extends ListenerTask<String> {

	public GetFinancialTask(Context context, ResponseStateListener listener) {
		super(context, listener, false);
	}

	@Override
	String api() {
		return "ApiWageInfo";
	}

	@Override
	String method() {
		return "readFinancialInfo";
	}

	/**
	 * Nothing is added, so any execute arguments are ignored and execute("") works the same as
	 * execute().
	 */
	@Override
	void putParams(CommonData data, String[] params) {
	}

	@Override
	Class<?> resultClass() {
		return FinancialStuffData.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		return object(body, FinancialStuffData.class);
	}
}
