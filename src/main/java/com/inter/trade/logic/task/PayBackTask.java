/*
 * Supplies ListenerTask with the endpoint and one positional argument. No result() is overridden
 * here, so the value the listener gets is whatever ListenerTask produces for String.class.
 */
package com.inter.trade.logic.task;

import android.content.Context;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 游戏充值支付结果回写 (ApiGameRecharge/payCallBack)：execute(bkntno)。服务端确认该流水已支付后
 * 完成充值，结果为服务端的说明文字。
 */
public class PayBackTask extends ListenerTask<String> {

	public PayBackTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiGameRecharge";
	}

	@Override
	String method() {
		return "payCallBack";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		data.putValue("bkntno", arg(params, 0));
	}

	@Override
	Class<?> resultClass() {
		return String.class;
	}
}
