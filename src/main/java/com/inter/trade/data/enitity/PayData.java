/*
 * Holds one red-envelope payment as three strings and the paying card, and is serializable so it
 * can pass between components. The fixed serialVersionUID keeps older serialized copies readable.
 * BankRecordData must also be serializable for the whole record to serialize.
 */
package com.inter.trade.data.enitity;

/**
 * 红包付款记录：付款金额、流水号、付款时间和付款银行卡
 */
public class PayData implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/** 付款总金额 */
	private String money;
	/** 流水号 */
	private String serialNumber;
	/** 付款时间 */
	private String payTime;
	/** 付款银行卡 */
	private BankRecordData bankData;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public BankRecordData getBankData() {
		return bankData;
	}

	public void setBankData(BankRecordData bankData) {
		this.bankData = bankData;
	}

}
