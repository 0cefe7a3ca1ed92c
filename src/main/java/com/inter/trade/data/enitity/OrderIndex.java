/*
 * Holds an extra key and three int values that choose the OrderActivity screen: awaiting payment,
 * within one month, or older.
 */
package com.inter.trade.data.enitity;

/**
 * 用于跳转到OrderActivity 的参数
 * 
 */
public class OrderIndex {
	
	public static final String ORDER_KEY_STRING = "ORDER_KEY_STRING";

	/**
	 * 跳转进入orderactivity中的等待支付界面
	 */
	public static final int ORDER_WAIT_PAY = 0;  //等待支付

	/**
	 * 跳转进入orderactivity中的一个月内界面
	 */
	public static final int ORDER_ONE_MONTH = 1;

	/**
	 * 跳转进入orderactivity中的一个月前界面
	 */
	public static final int ORDER_ONE_MONTH_AGO = 2;

}
