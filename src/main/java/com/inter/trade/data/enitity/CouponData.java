/*
 * Holds two public string fields that callers read and write directly, with no accessors and no
 * parsing.
 */
package com.inter.trade.data.enitity;

/**
 * 我的优惠券：金额和到期时间 (fd_coupon_money, fd_coupon_expiretime)。
 */
public class CouponData implements SunType {

	private static final long serialVersionUID = -1418832934271530521L;

	/** 优惠券金额 */
	public String couponmoney;
	/** 到期时间 */
	public String time;
}
