/*
 * Lists the bank cards the user has bound through ListenerTask, without a loading dialog. It asks
 * for one page starting at item 0 with a page size of ALL. Each msgchild of the reply is turned
 * into a DefaultBankCardData by GetDefaultTask.parseCard.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.listener.OnRequestResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我绑定的银行卡 (ApiAuthorKuaibkcardInfo/readKuaibkcardLists)：execute("")。结果为
 * ArrayList&lt;DefaultBankCardData&gt;，按绑定先后。
 */
public class GetMyBankListTask extends ListenerTask<String> {

	/** 一次读取全部卡 */
	private static final String ALL = "100";

	public GetMyBankListTask(Context context, OnRequestResultListener listener) {
		super(context, listener, false);
	}

	@Override
	String api() {
		return "ApiAuthorKuaibkcardInfo";
	}

	@Override
	String method() {
		return "readKuaibkcardLists";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		// Paging starts at item 0. The execute arguments are ignored.
		data.putValue("msgstart", "0");
		data.putValue("msgdisplay", ALL);
	}

	@Override
	Class<?> resultClass() {
		return DefaultBankCardData.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		ArrayList<DefaultBankCardData> cards = new ArrayList<DefaultBankCardData>();
		// A reply without card items yields an empty ArrayList rather than null, so listeners can
		// iterate without a null check.
		List<ProtocolData> items = body.find("/msgchild");
		if (items != null) {
			for (ProtocolData item : items) {
				cards.add(GetDefaultTask.parseCard(item));
			}
		}
		return cards;
	}
}
