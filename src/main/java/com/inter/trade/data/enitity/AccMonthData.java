/*
 * Plain holder for one month's accounting month, income and payout, all kept as strings.
 */
package com.inter.trade.data.enitity;

/**
 * 每月账务信息实体类
 * 
 */
public class AccMonthData implements SunType{

	private static final long serialVersionUID = 6150092341448305787L;
	public String accmonth;				// 月份
	public String accincome;        	// 收入
	public String accpayout;            // 支出
}
