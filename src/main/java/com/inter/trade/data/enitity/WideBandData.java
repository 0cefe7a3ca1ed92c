/*
 * Holds one broadband recharge entry for BaseEnitity users: provider and package text, a product
 * code, three double amounts, a time and a state. Most String fields default to "" and the doubles
 * to 0.0. Every accessor reads or writes exactly one field with no checks.
 */
package com.inter.trade.data.enitity;

public class WideBandData extends BaseEnitity {

	private static final long serialVersionUID = -3468242745419952856L;

	private String wideType = "";// 宽带的所属电信等类型
	private String serviceType = "";// 宽带的套餐类型
	private String serviceName = "";// 宽带的产品名称
	/**
	 * Unlike the other Strings here, this field has no initial value, so getNumber returns null
	 * until setNumber runs.
	 */
	private String number;// 宽带的产品套编码
	private double chargeMoney = 0.0;// 充值面值
	private double payMoney = 0.0;// 支付金额
	/**
	 * This amount is stored independently of chargeMoney and payMoney; the class does not compute
	 * any one of them from the others.
	 */
	private double fee = 0.0;// 浮动金额
	private String time = "";// 交易时间
	private String state = "";//交易状态

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getWideType() {
		return wideType;
	}

	public void setWideType(String wideType) {
		this.wideType = wideType;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public double getChargeMoney() {
		return chargeMoney;
	}

	public void setChargeMoney(double chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

}
