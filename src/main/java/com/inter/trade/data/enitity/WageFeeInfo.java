/*
 * Three public String amount fields, all null until assigned directly.
 */
package com.inter.trade.data.enitity;

public class WageFeeInfo {
	public String payfee;
	public String paymoney;
	public String money;
}
