/*
 * Defines public static String keys naming the parameters of a utility payment, and adds no
 * instance fields of its own. The key sent is each constant's string value, not its name;
 * MRD_RECHAPAYTYPEID, for instance, holds "orderid".
 */
package com.inter.trade.data.enitity;

public class WaterElectricGasPayData extends BaseData
{

	private static final long serialVersionUID = -2067417743737593054L;

	public static String MRD_PAYCARDID = "paycardid";
	public static String MRD_RECHAPAYTYPEID = "orderid";
	public static String MRD_RECHAMONEY = "rechamoney";
	public static String MRD_RECHAPAYMONEY = "rechapaymoney";
	public static String MRD_RECHABKCARDNO = "rechabkcardno";
	public static String MRD_RECHABKCARDID = "rechabkcardid";
	public static String MRD_MERRESERVED = "merReserved";
}
