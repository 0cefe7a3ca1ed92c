/*
 * Holds no per-instance data. Each public static field holds a string equal to its own name, for
 * example paycardid = "paycardid".
 */
package com.inter.trade.data.enitity;

/**
 * 代付
 * 
 */
public class DaikuanData extends BaseData {
	private static final long serialVersionUID = 9044048570843292889L;
	/**
	 * These fields are static but not final. An assignment anywhere would change the value for
	 * every user of the class.
	 */
	public static String paycardid = "paycardid"; // 付款卡ID
	public static String fucardno = "fucardno"; // 付款卡号
	public static String fucardmobile = "fucardmobile"; // 付款卡号预留手机号
	public static String fucardman = "fucardman"; // 付款卡人姓名
	public static String fucardbank = "fucardbank"; // 付款卡银行名称
	public static String shoucardno = "shoucardno"; // 收款卡号
	public static String shoucardmobile = "shoucardmobile"; // 收款卡号预留手机号
	public static String shoucardman = "shoucardman"; // 收款卡预留人姓名
	public static String shoucardbank = "shoucardbank"; // 收款卡预留银行名称
	public static String current = "current"; // 信用卡流水号
	public static String paymoney = "paymoney"; // 支付金额
	public static String payfee = "payfee"; // 业务费
	public static String money = "money"; // 当前订单需付金额=信用金额+手续费+滞纳金

}
