/*
 * Defines request key names as public static strings. They are names, not values, and they are not
 * final, so they can be reassigned.
 */
package com.inter.trade.data.enitity;

/**
 * 交易流水的请求参数（键值），如刷卡器编号和商户保留域。
 */
public class JournalData extends CommonData {

	private static final long serialVersionUID = -1290838575286104541L;

	/** 刷卡器编号 */
	public static String paycardid = "paycardid";
	/** 商户保留域 */
	public static String merReserved = "merReserved";
}
