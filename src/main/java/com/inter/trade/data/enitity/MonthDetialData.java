package com.inter.trade.data.enitity;

/**
 * 交易详情
 * 
 */
public class MonthDetialData implements SunType {

	private static final long serialVersionUID = -7968831021334807867L;

	/**
	 * Several fields use "0" as a marker, so "0" is not a real serial or card number.
	 */
	public String accglistid;  //id：0：历史账单 1：当月账单

	public String accglistdate;
	
	public String accglistno;  //流水号，0为充值提现 和 余额支付

	public String accgstate;  //账单状态：0、 未入账,1、已入账 

	public String accglistmoney;
	
	public String accgcardbank;  //交易说明：0充值提现 非0 余额支付

	public String accgpaymode;

	public String accgcardno; //银行卡号，为0表示充值提现 和 余额支付,现金账户为cash
	//充值为 9,  提现为10
}
