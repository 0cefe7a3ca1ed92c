/*
 * Carries one transfer payee's account name, real name and avatar address, together with the
 * smallest and largest amount allowed per transfer, all as plain strings.
 */
package com.inter.trade.data.enitity;

/**
 * 余额转账的收款人：账号（手机号）、真实姓名、头像，以及单笔转账限额。
 */
public class BalanceUserData implements SunType {

	private static final long serialVersionUID = -7408524203596123418L;

	/** 收款人账号 */
	private String username;
	/** 收款人真实姓名 */
	private String truename;
	/** 收款人头像地址 */
	private String log;
	/** 单笔最小金额 */
	private String minmoney;
	/** 单笔最大金额 */
	private String maxmoney;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	/**
	 * The limits are strings, so parse them to numbers before comparing: as text, "9" sorts after
	 * "10".
	 */
	public String getMinmoney() {
		return minmoney;
	}

	public void setMinmoney(String minmoney) {
		this.minmoney = minmoney;
	}

	public String getMaxmoney() {
		return maxmoney;
	}

	public void setMaxmoney(String maxmoney) {
		this.maxmoney = maxmoney;
	}
}
