/*
 * Holds one balance record in private fields behind getter and setter pairs. It keeps a type, two
 * double amounts, an add time, the from and to usernames, a to_bankcardid and a picture value.
 */
package com.inter.trade.data.enitity;

/**
 * Implements no interface, so it cannot be put in an Intent or Bundle as a Serializable.
 */
public class BalanceRecordData {
	private String record_type;
	/**
	 * The amounts are doubles, so binary rounding can show up in sums and displays. For example,
	 * 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double record_money;
	private double record_nowmoney;
	private String record_addtime;
	private String from_username;
	private String to_username;
	private String to_bankcardid;
	/**
	 * Only record_pic starts as an empty string. The other String fields stay null until set, so
	 * display code should expect null from those getters.
	 */
	private String record_pic="";
	
	public String getRecord_type() {
		return record_type;
	}
	public void setRecord_type(String record_type) {
		this.record_type = record_type;
	}
	public double getRecord_money() {
		return record_money;
	}
	public void setRecord_money(double record_money) {
		this.record_money = record_money;
	}
	public double getRecord_nowmoney() {
		return record_nowmoney;
	}
	public void setRecord_nowmoney(double record_nowmoney) {
		this.record_nowmoney = record_nowmoney;
	}
	public String getRecord_addtime() {
		return record_addtime;
	}
	public void setRecord_addtime(String record_addtime) {
		this.record_addtime = record_addtime;
	}
	public String getFrom_username() {
		return from_username;
	}
	public void setFrom_username(String from_username) {
		this.from_username = from_username;
	}
	public String getTo_username() {
		return to_username;
	}
	public void setTo_username(String to_username) {
		this.to_username = to_username;
	}
	public String getTo_bankcardid() {
		return to_bankcardid;
	}
	public void setTo_bankcardid(String to_bankcardid) {
		this.to_bankcardid = to_bankcardid;
	}
	public String getRecord_pic() {
		return record_pic;
	}
	public void setRecord_pic(String record_pic) {
		this.record_pic = record_pic;
	}
}
