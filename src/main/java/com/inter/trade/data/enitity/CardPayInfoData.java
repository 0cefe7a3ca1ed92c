/*
 * Holds card payment statistics as nine private String fields behind plain getter and setter
 * pairs. The fields are named by period, such as yesterday, nearmonth, thirtyday, sixday and
 * nineday.
 */
package com.inter.trade.data.enitity;

public class CardPayInfoData extends BaseData {
	private static final long serialVersionUID = -7537068022246767197L;
	private String yesterday="";
	private String nearmonth="";
	/**
	 * totalproduct starts as "0" while the other eight fields start as empty strings. No getter
	 * returns null until a setter stores null.
	 */
	private String totalproduct="0";
	private String totalmonth="";
	private String thirtyday="";
	private String sixday="";
	private String nineday="";
	private String riseDay = "";
	private String risemonth = "";
	
	/**
	 * These accessors, like all the others here, only get and set. They do no parsing or
	 * formatting.
	 */
	public String getRiseDay() {
		return riseDay;
	}
	public void setRiseDay(String riseDay) {
		this.riseDay = riseDay;
	}
	public String getRisemonth() {
		return risemonth;
	}
	public void setRisemonth(String risemonth) {
		this.risemonth = risemonth;
	}
	public String getYesterday() {
		return yesterday;
	}
	public void setYesterday(String yesterday) {
		this.yesterday = yesterday;
	}
	public String getNearmonth() {
		return nearmonth;
	}
	public void setNearmonth(String nearmonth) {
		this.nearmonth = nearmonth;
	}
	public String getTotalproduct() {
		return totalproduct;
	}
	public void setTotalproduct(String totalproduct) {
		this.totalproduct = totalproduct;
	}
	public String getTotalmonth() {
		return totalmonth;
	}
	public void setTotalmonth(String totalmonth) {
		this.totalmonth = totalmonth;
	}
	public String getThirtyday() {
		return thirtyday;
	}
	public void setThirtyday(String thirtyday) {
		this.thirtyday = thirtyday;
	}
	public String getSixday() {
		return sixday;
	}
	public void setSixday(String sixday) {
		this.sixday = sixday;
	}
	public String getNineday() {
		return nineday;
	}
	public void setNineday(String nineday) {
		this.nineday = nineday;
	}
}
