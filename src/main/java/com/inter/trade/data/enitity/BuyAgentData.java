/*
 * Holds one agency purchase record as four strings, so callers must parse the amount and the
 * millisecond timestamp before any arithmetic or date formatting.
 */
package com.inter.trade.data.enitity;

/**
 * 购买代理的一条记录（ApiBuyagent/orderlist 的 msgchild：total, paytime, regname, username）。
 */
public class BuyAgentData implements SunType {

	private static final long serialVersionUID = 3560914735206981874L;

	/** 金额（元） */
	private String money;
	/** 支付时间（毫秒时间戳） */
	private String time;
	/** 代理人姓名 */
	private String name;
	/** 代理人手机号 */
	private String phone;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Stores the text as given; a non-numeric value is not rejected here.
	 */
	public void setTime(String time) {
		this.time = time;
	}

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
}
