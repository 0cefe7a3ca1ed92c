/*
 * Holds one mobile top-up denomination choice: its id, face value, description, the amount
 * actually paid and a default flag.
 */
package com.inter.trade.data.enitity;

/**
 * 手机充值面额数据
 * 
 */
public class MoblieRechangeDenominationData extends BaseData {

	private static final long serialVersionUID = -2995179300253248178L;

	public String rechaMoneyid;  //面额id
	
	public String rechamoney;  //面额面值

	public String rechamemo;  //面额接口说明

	public String rechapaymoney; //支付面值

	public String rechaisdefault;  //默认面额

}
