/*
 * Groups the fields of a wage payment-on-behalf request: the wage list entry and amounts, the
 * paying card's holder, number, CVV, ID card, expiry and phone, and the bank, card and arrival
 * ids, all as strings.
 */
package com.inter.trade.data.enitity;

/**
 * 新版代付接口
 *
 */
public class CreditPayInfo {

	public String wagelistid;// "wagelistid":1,
	public String wagemoney;// "wagemoney":1002.00,
	public String wagemonth;// "wagemonth":1,
	public String wagememo;// "wagememo":0.00,
	public String wagepaymoney;// "wagepaymoney":0.00

	public String bkcardman;
	public String bkcardcvv;
	public String bkCardno;
	public String bkcardmanidcard;
	public String bkcardexpireMonth;
	public String bkcardexpireYear;
	public String bkcardPhone;
	
	public String bankid;
	public String paycardid;
	public String arriveid;
	public String bkcardbank;

}
