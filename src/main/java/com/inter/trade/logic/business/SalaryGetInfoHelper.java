/*
 * Maps a state code to its display label, and any unknown or null code gives the same label as
 * "0".
 */
package com.inter.trade.logic.business;

public class SalaryGetInfoHelper {

	public static String getState(String strState){
		String str = "未签收";
		if("0".equals(strState))
			str = "未签收";
		else if("-1".equals(strState))
			str = "暂不可签收";
		else if("1".equals(strState))
			str = "已签收";
		return str;
	}
}
