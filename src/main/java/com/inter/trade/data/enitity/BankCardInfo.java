/*
 * Plain holder for one user bank card: bank, holder, state, card number and phone, each a string.
 */
package com.inter.trade.data.enitity;

/**
 * 用户银行卡信息实体类
 * 
 */
public class BankCardInfo implements SunType{

	private static final long serialVersionUID = -567742577430624372L;
	public String aushoucardbank;			// 所属银行
	public String aushoucardman;        	// 持有人
	public String aushoucardstate;          // 银行卡状态
	public String aushoucardno;             // 银行卡编号
	public String aushoucardphone;          // 手机号码
}
