/*
 * One recharge denomination for an agent: its face value, default flag, discount ratio, amount to
 * pay and promotion note, all as strings.
 */
package com.inter.trade.data.enitity;

public class AgentDenominationData extends BaseData {

	private static final long serialVersionUID = 6343122692396383198L;
	public String rechaMoneyid ;//面值编号
	public String rechamoney ;//面值
	public String rechaisdefault ; //是否默认
	public String rechapersent ;//优惠比例
	public String rechapaymoney ;//支付金额
	public String rechamemo ;//促销活动
}
