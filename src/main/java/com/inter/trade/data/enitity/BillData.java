/*
 * Holds the two values the server returns after a game top-up order is placed. Both stay strings
 * exactly as received, and the accessors only store and return them.
 */
package com.inter.trade.data.enitity;

/**
 * 游戏充值账单：下单后服务端给出的银联交易流水号和账单总额。
 */
public class BillData extends BaseEnitity {

	private static final long serialVersionUID = -6052517419950323870L;

	private String bkntno;// 银联交易流水号
	private String totalPrice;// 账单总额

	public String getBkntno() {
		return bkntno;
	}

	public void setBkntno(String bkntno) {
		this.bkntno = bkntno;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
}
