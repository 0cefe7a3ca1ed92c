/*
 * Holds one top-up record in which the amounts are doubles and the term type and status are ints,
 * so unset numbers read as 0 rather than null. The times and the order number stay strings.
 */
package com.inter.trade.data.enitity;

/**
 * 一条卡付宝充值记录 (ApiCardList/getCardList)。
 */
public class CardPayRecordData extends BaseEnitity {

	private static final long serialVersionUID = 4417251963580203318L;

	/** 充值金额（元） */
	private double paymoney;
	/** 充值时间 */
	private String addtime;
	/** 期限类型：1-30天，2-60天，3-90天，4-15天，5-180天，6-360天 */
	private int type;
	/** 到期时间 */
	private String expiretime;
	/** 收益率（%） */
	private double feemoney;
	/** 状态 */
	private int status;
	/** 订单号 */
	private String orderno;

	public double getPaymoney() {
		return paymoney;
	}

	/**
	 * Being a double, a yuan amount such as 0.1 is not stored exactly, so format it before
	 * display.
	 */
	public void setPaymoney(double paymoney) {
		this.paymoney = paymoney;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getType() {
		return type;
	}

	/**
	 * Accepts any int: 7 is kept as 7 even though no term matches it.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getExpiretime() {
		return expiretime;
	}

	public void setExpiretime(String expiretime) {
		this.expiretime = expiretime;
	}

	public double getFeemoney() {
		return feemoney;
	}

	/**
	 * The rate is in percent, so 4.5 means 4.5% and not 0.045.
	 */
	public void setFeemoney(double feemoney) {
		this.feemoney = feemoney;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
}
