/*
 * Salary card entry: card, bank, staff name, phone, amount, month, id and a signed flag, plus an
 * animation state that starts at 0.
 */
package com.inter.trade.data.enitity;

/**
 * 领工资卡
 * 
 */
public class SalaryGet {

	public String bkcardno;
	
	public String bkcardbank;

	public String staname;

	public String mobile;
	
	public String wagemoney;

	public String wagemonth;

	public String wageid;

	public String isqianshou;
	
	public int anmiState=0; //动画状态
}
