/*
 * Lists request key names as static, non-final strings whose values match the interface field
 * names.
 */
package com.inter.trade.data.enitity;

/**
 * Q币充值的请求参数（键值）：充值QQ号、充值金额、支付金额、付款卡号等，键名与接口字段相同。
 */
public class QMoneyData extends CommonData {

	private static final long serialVersionUID = -1843349672051418766L;

	public static String MRD_PAYCARDID = "paycardid";
	public static String MRD_RECHAPAYTYPEID = "rechapaytypeid";
	/**
	 * This is the amount topped up, while rechapaymoney is the amount paid; they are separate keys
	 * and may differ.
	 */
	public static String MRD_RECHAMONEY = "rechamoney";
	public static String MRD_RECHAPAYMONEY = "rechapaymoney";
	/** 充值QQ号 */
	public static String MRD_RECHAMOBILE = "rechaqq";
	public static String MRD_RECHABKCARDNO = "rechabkcardno";
	public static String merReserved = "merReserved";
}
