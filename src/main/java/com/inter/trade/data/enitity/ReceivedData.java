/*
 * Holds one claim on a red envelope as four strings, serializable with a fixed serialVersionUID.
 * The amount and time are text, so callers must parse them before summing or sorting.
 */
package com.inter.trade.data.enitity;

/**
 * 红包的一条领取记录：领取人、手机号、金额、领取时间
 */
public class ReceivedData implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/** 领取人姓名 */
	private String name;
	/** 领取人手机号 */
	private String phone;
	/** 领取金额 */
	private String money;
	/** 领取时间 */
	private String reveivedTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMoney() {
		return money;
	}

	/**
	 * Stored as given, for example "0.50"; no format is enforced here.
	 */
	public void setMoney(String money) {
		this.money = money;
	}

	public String getReveivedTime() {
		return reveivedTime;
	}

	public void setReveivedTime(String reveivedTime) {
		this.reveivedTime = reveivedTime;
	}

}
