package com.inter.trade.data.enitity;

/**
 * 按月支付需要提交的数据
 */
public class DepositPayInfo {

	/**
	 * Amounts and months are text; parse them before doing arithmetic.
	 */
	public String wagelistid;//月份编号
	public String paycardid;//支付卡编号
	public String wagemoney;//金额
	public String fucardbank;//所属银行名称
	public String fucardno;//所属银行卡号
	public String wagemonth;//月份
	public String wagepaymoney;//月支付金额
}
