/*
 * Models one mobile recharge order. Instance fields hold the amounts, phone number, card, time and
 * state as strings, and the MRD_ constants give the key names under which those values are sent or
 * read. merReserved is static, so a single value is shared by every instance and persists across
 * orders until something overwrites it.
 */
package com.inter.trade.data.enitity;

public class MoblieRechangeData extends BaseData {

	private static final long serialVersionUID = -7445552764480717996L;
	private String rechamoney;
	private String rechapaymoney;
	private String rechamobile;
	private String rechamobileprov;
	private String rechabkcardno;
	private String rechadatetime;
	private String rechastate;
	private String rechaMoneyid;
	private String rechamemo;
	private String rechaisdefault;
	
	/**
	 * These two start as "", while the other instance fields start as null.
	 */
	private String paycardid = "";
	private String rechapaytypeid = "";
	
	/**
	 * The MRD_ names are static but not final, so reassigning one changes the key for every
	 * caller.
	 */
	public static String MRD_PAYCARDID="paycardid";
	public static String MRD_RECHAPAYTYPEID="rechapaytypeid";
	public static String MRD_RECHAMONEY="rechamoney";
	public static String MRD_RECHAPAYMONEY="rechapaymoney";
	public static String MRD_RECHAMOBILE="rechamobile";
	public static String MRD_RECHAMOBILEPROV="rechamobileprov";
	public static String MRD_RECHABKCARDNO="rechabkcardno";
	public static String MRD_RECHABKCARDID="rechabkcardid";
	/**
	 * Names the key for the static merReserved, not for an instance field.
	 */
	public static String MRD_MERRESERVED="merReserved";
	/** 商户保留域 (Base64)，支付请求带上；PayOrderActivity 在下单前写入 */
	public static String merReserved = "";
	
	
	/**
	 * rechamoney and rechapaymoney are separate amounts with no link enforced here, so setting one
	 * never updates the other.
	 */
	public String getRechamoney() {
		return rechamoney;
	}

	public void setRechamoney(String rechamoney) {
		this.rechamoney = rechamoney;
	}

	public String getRechapaymoney() {
		return rechapaymoney;
	}

	public void setRechapaymoney(String rechapaymoney) {
		this.rechapaymoney = rechapaymoney;
	}

	public String getRechamobile() {
		return rechamobile;
	}

	public void setRechamobile(String rechamobile) {
		this.rechamobile = rechamobile;
	}

	public String getRechamobileprov() {
		return rechamobileprov;
	}

	public void setRechamobileprov(String rechamobileprov) {
		this.rechamobileprov = rechamobileprov;
	}

	public String getRechabkcardno() {
		return rechabkcardno;
	}

	public void setRechabkcardno(String rechabkcardno) {
		this.rechabkcardno = rechabkcardno;
	}

	public String getRechadatetime() {
		return rechadatetime;
	}

	public void setRechadatetime(String rechadatetime) {
		this.rechadatetime = rechadatetime;
	}

	public String getRechastate() {
		return rechastate;
	}

	public void setRechastate(String rechastate) {
		this.rechastate = rechastate;
	}

	public String getRechaMoneyid() {
		return rechaMoneyid;
	}

	public void setRechaMoneyid(String rechaMoneyid) {
		this.rechaMoneyid = rechaMoneyid;
	}

	public String getRechamemo() {
		return rechamemo;
	}

	public void setRechamemo(String rechamemo) {
		this.rechamemo = rechamemo;
	}

	public String getRechaisdefault() {
		return rechaisdefault;
	}

	public void setRechaisdefault(String rechaisdefault) {
		this.rechaisdefault = rechaisdefault;
	}

	/**
	 * Returns "" rather than null if it was never set.
	 */
	public String getPaycardid() {
		return paycardid;
	}

	public void setPaycardid(String paycardid) {
		this.paycardid = paycardid;
	}

	public String getRechapaytypeid() {
		return rechapaytypeid;
	}

	public void setRechapaytypeid(String rechapaytypeid) {
		this.rechapaytypeid = rechapaytypeid;
	}

	
}
