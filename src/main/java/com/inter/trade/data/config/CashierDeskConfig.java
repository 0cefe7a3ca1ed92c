/*
 * Integer codes for the cashier desk screens: main, success, failure, credit card, SMS, card swipe
 * and a second main variant. Each value from 1 to 7 is distinct.
 */
package com.inter.trade.data.config;

public class CashierDeskConfig {

	//收银台主界面
	public final static int UI_CONSTANT_CASHIERDESK_MAIN = 1;
	//收银成功
	public final static int UI_CONSTANT_CASHIERDESK_SUCCESS = 2;
	//收银失败
	public final static int UI_CONSTANT_CASHIERDESK_FAILURE = 3;
	//使用信用卡收银
	public final static int UI_CONSTANT_CASHIERDESK_CREDITCARDPAY = 4;
	//短信收银
	public final static int UI_CONSTANT_CASHIERDESK_SMS = 5;
	//刷卡收银
	public final static int UI_CONSTANT_CASHIERDESK_SWIPECARD = 6;
	/**
	 * Seventh code. It shares the main-screen prefix but must stay distinct from value 1.
	 */
	public final static int UI_CONSTANT_CASHIERDESK_MAIN_WITHOUT_LK = 7;

}
