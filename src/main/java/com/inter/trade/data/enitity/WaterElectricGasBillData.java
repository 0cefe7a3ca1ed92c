/*
 * Four public String fields describing one bill, all null until assigned directly.
 */
package com.inter.trade.data.enitity;

public class WaterElectricGasBillData
{
	public String factBills;

	public String totalBill;

	public String username;

	public String orderid;
}
