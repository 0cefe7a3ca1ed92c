package com.inter.trade.data.enitity;

/**
 * 充值历史记录实体类
 * 
 */
public class HistoryData extends BaseData {
	private static final long serialVersionUID = -973827428888692691L;
	public String couponid; // 编号
	public String couponno; // 信用卡
	public String couponbank; // 银行卡名称 支付或接受
	public String couponcardno; // 卡号
	public String couponmemo; // 说明
	public String coupondate; // 时间
	/**
	 * The amount is a String; parse it before totalling records.
	 */
	public String couponmoney; // 金额
	public String paycardid; // 通道id

}
