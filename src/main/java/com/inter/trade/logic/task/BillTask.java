/*
 * Places a game recharge order through the shared ListenerTask flow. api() and method() name the
 * endpoint, and putParams copies the ten execute arguments into the request by position. result
 * then turns the reply body into a BillData for the listener.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.BillData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 游戏充值下单 (ApiGameRecharge/createOrder)。execute 依次为：gameId, gamename, area, server,
 * quantity, price (总价), account (充值账号), paycardid, rechabkcardno (付款卡号), cost (总成本)。
 * 结果为 BillData：银联交易流水号 bkntno 与账单总额 totalPrice。
 */
public class BillTask extends ListenerTask<String> {

	public BillTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiGameRecharge";
	}

	@Override
	String method() {
		return "createOrder";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		// Each execute argument's position must match the order below. A swapped argument is sent
		// under the wrong key.
		data.putValue("gameId", arg(params, 0));
		data.putValue("gamename", arg(params, 1));
		data.putValue("area", arg(params, 2));
		data.putValue("server", arg(params, 3));
		data.putValue("quantity", arg(params, 4));
		data.putValue("price", arg(params, 5));
		data.putValue("account", arg(params, 6));
		data.putValue("paycardid", arg(params, 7));
		data.putValue("rechabkcardno", arg(params, 8));
		data.putValue("cost", arg(params, 9));
	}

	@Override
	Class<?> resultClass() {
		return BillData.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		// resultClass and this conversion both name BillData, so change them together.
		return object(body, BillData.class);
	}
}
