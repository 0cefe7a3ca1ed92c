/*
 * Holds five salary fields whose names match the first five fields of SalaryGet.
 */
package com.inter.trade.data.enitity;

/**
 * 判断 领取工资点击事件时能领工资的类
 * 
 */
public class Stuff {
	
	public String bkcardno;
	
	public String bkcardbank;

	public String staname;

	public String mobile;
	
	public String wagemoney;
}
