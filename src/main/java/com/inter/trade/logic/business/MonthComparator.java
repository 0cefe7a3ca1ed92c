/*
 * Sorts salary-receipt groups newest month first by comparing the month text of each group's first
 * record, and sends groups with no month to the end.
 */
package com.inter.trade.logic.business;

import com.inter.trade.data.enitity.SalaryGetData;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 按月份排序红包签收记录的分组：月份新的在前。每组的月份取第一条的 wagemonth (yyyy-MM 等可按文本比较的形式)；
 * 空组与没有月份的组排在最后。
 */
public class MonthComparator implements Comparator<ArrayList<SalaryGetData>> {

	@Override
	public int compare(ArrayList<SalaryGetData> lhs, ArrayList<SalaryGetData> rhs) {
		String left = month(lhs);
		String right = month(rhs);
		if (left == null) {
			return right == null ? 0 : 1;
		}
		if (right == null) {
			return -1;
		}
		// The arguments are swapped to sort in descending order, so the later month text comes
		// first.
		return right.compareTo(left);
	}

	private static String month(ArrayList<SalaryGetData> group) {
		if (group == null || group.isEmpty()) {
			return null;
		}
		return group.get(0).wagemonth;
	}
}
