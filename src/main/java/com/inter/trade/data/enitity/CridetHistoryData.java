package com.inter.trade.data.enitity;

/**
 * 信用卡还款
 * 
 */
public class CridetHistoryData extends BaseData {

	private static final long serialVersionUID = -6064226769653920573L;
	public String ccgno; // 编号
	public String ccgtime; // 时间
	public String huancardno;
	public String fucardno; // 付款卡号
	public String fucardbank; // 付款卡银行名称（简称）
	public String huancardbank; // 还款卡银行名称（简称）
	public String paymoney; // 还款金额/存入金额
	public String feemoney; // 手续费
	public String allmoney; // 总金额
	/**
	 * type is an int code but state is a String code, so compare state as text, e.g. "2", not 2.
	 */
	public int type; // 1信用卡还款记录，2存款记录
	public String state; // 1处理中，2成功，3失败

}
