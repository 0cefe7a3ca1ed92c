/*
 * Orders MenuData ascending by orderId, so -10000 entries come before 0, and uses comparisons
 * rather than subtraction.
 */
package com.inter.trade.logic.business;

import com.inter.trade.data.enitity.MenuData;

import java.util.Comparator;

public class OrderComparator implements Comparator<MenuData>{

	@Override
	public int compare(MenuData lhs, MenuData rhs) {
		if (lhs.getOrderId() == rhs.getOrderId()) {
			return 0;
		}
		return (lhs.getOrderId()>rhs.getOrderId())?1:-1;
	}
}
