/*
 * Unbinds a bank card: the card id passed to execute is sent as bkcardid. ListenerTask shows the
 * loading dialog, sends the request and passes the reply body's message to the listener.
 */
package com.inter.trade.logic.task;

import android.content.Context;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 解除绑定一张银行卡 (ApiAuthorKuaibkcardInfo/DeleteKuaibkcard)：execute(bkcardid)。结果为 String。
 */
public class DeleteBankCardTask extends ListenerTask<String> {

	public DeleteBankCardTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiAuthorKuaibkcardInfo";
	}

	@Override
	String method() {
		return "DeleteKuaibkcard";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		// A missing or null id is sent as an empty string.
		data.putValue("bkcardid", arg(params, 0));
	}

	@Override
	Class<?> resultClass() {
		return String.class;
	}
}
