/*
 * A shop's name, its isshop flag and its coupons, each coupon holding id, amount and limit as
 * strings.
 */
package com.inter.trade.data.enitity;

import java.util.ArrayList;

public class ShopData extends BaseData{

	private static final long serialVersionUID = -7156998972339612553L;
	
	//商户名称
	public String shopname;
	//0表示商户为直管商户，1表示为null
	public String isshop;
	
	/**
	 * Starts empty, so callers can add coupons without a null check.
	 */
	public ArrayList<Coupon> mCoupons = new ArrayList<Coupon>();
	
	public static class Coupon{
		//优惠券ID
		public String couponid;
		//优惠券金额
		public String couponmoney;
		//优惠券限制金额
		public String couponlimitnum;
	}

}
