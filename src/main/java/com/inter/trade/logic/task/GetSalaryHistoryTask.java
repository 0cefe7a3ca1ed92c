/*
 * Fetches a boss's past pay orders through ListenerTask with a loading dialog. ListenerTask.list
 * first fills one SalaryData per msgchild from its plain fields. result then walks the same
 * msgchild nodes again and turns each nested staff element into a StuffData in that order's
 * stuffList.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.SalaryData;
import com.inter.trade.data.enitity.StuffData;
import com.inter.trade.logic.listener.ResponseStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 老板发过的红包（工资）单 (ApiWageInfo/readWageHistory)：execute(querytype, querywhere, bossauthorid)。
 * 结果为 ArrayList&lt;SalaryData&gt;；每单的员工在其 staff 元素里。
 */
public class GetSalaryHistoryTask extends ListenerTask<String> {

	public GetSalaryHistoryTask(Context context, ResponseStateListener listener) {
		super(context, listener, true);
	}

	@Override
	String api() {
		return "ApiWageInfo";
	}

	@Override
	String method() {
		return "readWageHistory";
	}

	@Override
	void putParams(CommonData data, String[] params) {
		data.putValue("querytype", arg(params, 0));
		data.putValue("querywhere", arg(params, 1));
		data.putValue("bossauthorid", arg(params, 2));
	}

	@Override
	Class<?> resultClass() {
		return SalaryData.class;
	}

	@Override
	Object result(ProtocolData body, Bundle fields) {
		// Entry i of lists is paired with msgchild node i. This relies on list producing exactly
		// one entity per msgchild, in the same order.
		ArrayList<SalaryData> lists = list(body, fields, SalaryData.class);
		List<ProtocolData> items = body.find("/msgchild");
		for (int i = 0; i < lists.size(); i++) {
			SalaryData salary = lists.get(i);
			// Every order gets a new list, which stays empty when the order has no staff element,
			// so stuffList is never null after this loop.
			salary.stuffList = new ArrayList<StuffData>();
			List<ProtocolData> staffs = items.get(i).find("/staff");
			if (staffs != null) {
				for (ProtocolData staff : staffs) {
					salary.stuffList.add(object(staff, StuffData.class));
				}
			}
		}
		return lists;
	}
}
