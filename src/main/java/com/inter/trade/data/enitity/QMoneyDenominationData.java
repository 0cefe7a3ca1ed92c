/*
 * One denomination entry: id, memo, rechapersent, default flag, face amount and amount to pay, all
 * strings.
 */
package com.inter.trade.data.enitity;

public class QMoneyDenominationData extends BaseData {

	private static final long serialVersionUID = 2916325544402822876L;
	public String rechaMoneyid;
	public String rechamemo;
	public String rechapersent;
	public String rechaisdefault;
	public String rechamoney;
	public String rechapaymoney;
}
