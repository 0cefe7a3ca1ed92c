/*
 * Holds one utility payment record, with text fields for project, status, account, city, unit,
 * card and time, and three double amounts. The String fields start as null and the doubles as 0.0.
 * Each getter and setter reads or writes one field with no checks or conversion.
 */
package com.inter.trade.data.enitity;

public class WaterElectricGasRecordData extends BaseData
{
	private static final long serialVersionUID = -8395048809159614051L;
	private String project_name;
	private String pay_status;
	private String account_no;
	/**
	 * Amounts are doubles, so a value such as 0.1 is stored as the nearest binary fraction, and
	 * sums can show extra digits unless they are rounded for display.
	 */
	private double totalmoney;// 账单原金额
	private double paymoney;// 实际支付的金额
	/**
	 * Nothing here ties this fee to totalmoney or paymoney, so any relation between the three
	 * amounts must be kept by the code that fills the record.
	 */
	private double payfee;
	private String city_name;// 城市名称
	private String unit_name;// 单位名称
	private String bankcardno;
	private String addtime;

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getAccount_no() {
		return account_no;
	}

	public void setAccount_no(String account_no) {
		this.account_no = account_no;
	}

	public double getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(double totalmoney) {
		this.totalmoney = totalmoney;
	}

	public double getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(double paymoney) {
		this.paymoney = paymoney;
	}

	public double getPayfee() {
		return payfee;
	}

	public void setPayfee(double payfee) {
		this.payfee = payfee;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public String getBankcardno() {
		return bankcardno;
	}

	public void setBankcardno(String bankcardno) {
		this.bankcardno = bankcardno;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

}
