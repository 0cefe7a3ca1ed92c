/*
 * Reads the card-pay yield rates through the shared ListenerTask flow and passes them on as a list
 * of strings.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.listener.OnRequestResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡付宝各期限的收益率 (ApiCardList/getCardFee)：execute(type, version)，两者都可省略。结果为各期限收益率（%）
 * 的文本列表，依次为 30天、60天、90天 ...
 */
public class GetCardPayFeeTask extends ListenerTask<String> {

	public GetCardPayFeeTask(Context context, OnRequestResultListener listener) {
		super(context, listener, false);
	}

	@Override
	String api() {
		return "ApiCardList";
	}

	@Override
	String method() {
		return "getCardFee";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		data.putValue("type", arg(params, 0));
		data.putValue("version", arg(params, 1));
	}

	@Override
	Class<?> resultClass() {
		return String.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		ArrayList<String> fees = new ArrayList<String>();
		// Collects every msgchild/fee value in reply order. For example, three msgchild elements
		// with fees give a three-item list. A reply with none gives an empty list, not null.
		List<ProtocolData> items = body.find("/msgchild/fee");
		if (items != null) {
			for (ProtocolData item : items) {
				fees.add(item.mValue);
			}
		}
		return fees;
	}
}
