package com.inter.trade.data.enitity;

/**
 * 代发红包（工资）单的支付情况 (GetSalaryInfoTask)：金额为元，文本形式。
 */
public class PayInfo {
	/** 工资单id */
	public String wagelistid;
	/** 工资月份 */
	public String wagemonth;
	/** 工资总额 */
	public String wageallmoney;
	/** 已支付金额 */
	public String wagepaymoney;
	/** 尚需支付金额 */
	public String needpaymoney;
}
