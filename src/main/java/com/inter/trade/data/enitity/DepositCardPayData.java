/*
 * Holds a debit-card bill payment's order id, card, pay type and money fields as plain strings.
 */
package com.inter.trade.data.enitity;

/**
 * 储蓄卡账单支付类
 * 
 */
public class DepositCardPayData {
	public String payorderid;
	public String paymoney;
	public String paycardid;
	public String bankcardno;
	public String paytype;
	public String rentmoney;
	public String money;
	public String payfee;

}
