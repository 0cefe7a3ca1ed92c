/*
 * Maps the thirteen execute arguments by position onto the card fields of one request and leaves
 * sending to ListenerTask. No result() is overridden, so the String result comes from the base
 * class.
 */
package com.inter.trade.logic.task;

import android.content.Context;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.listener.ResponseStateListener;

/**
 * 绑定一张银行卡 (ApiAuthorKuaibkcardInfo/AddKuaibkcard)。
 * execute 依次为：bkcardbankid, bkcardbank, bkcardno, bkcardbankman, bkcardbankphone, bkcardyxmonth,
 * bkcardyxyear, bkcardcvv, bkcardidcard, bkcardcardtype (creditcard / bankcard), bkcardisdefault,
 * bkcardfudefault, bkcardshoudefault。结果为 String。
 */
public class SaveBankCardTask extends ListenerTask<String> {

	public SaveBankCardTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiAuthorKuaibkcardInfo";
	}

	@Override
	String method() {
		return "AddKuaibkcard";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		// The order must match the class comment exactly. Shifting one argument sends, for
		// example, the card number as the bank name, and nothing here checks the values.
		data.putValue("bkcardbankid", arg(params, 0));
		data.putValue("bkcardbank", arg(params, 1));
		data.putValue("bkcardno", arg(params, 2));
		data.putValue("bkcardbankman", arg(params, 3));
		data.putValue("bkcardbankphone", arg(params, 4));
		data.putValue("bkcardyxmonth", arg(params, 5));
		data.putValue("bkcardyxyear", arg(params, 6));
		data.putValue("bkcardcvv", arg(params, 7));
		data.putValue("bkcardidcard", arg(params, 8));
		data.putValue("bkcardcardtype", arg(params, 9));
		data.putValue("bkcardisdefault", arg(params, 10));
		data.putValue("bkcardfudefault", arg(params, 11));
		data.putValue("bkcardshoudefault", arg(params, 12));
	}

	@Override
	Class<?> resultClass() {
		return String.class;
	}
}
