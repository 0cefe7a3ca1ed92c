package com.inter.trade.data.enitity;

/**
 * 按月支付，使用信用卡的比如数据
 */
public class DepositCardPayInfo {

	/**
	 * No field has an initializer, so all stay null until assigned.
	 */
	public String payorderid ;//缴费标识
	public String paymoney ;//缴费金额
	public String paycardid ;//支付卡编号
	public String bankcardno ;//银行卡卡号
	public String money;// 支付金额,
	public String rentmoney ;//租金,
	public String payfee ;//手续费,
	public String paytype ;//支付方式(按支付方式编号见附)
}
