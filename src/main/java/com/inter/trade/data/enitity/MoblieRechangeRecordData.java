package com.inter.trade.data.enitity;

/**
 * 手机充值记录数据
 * 
 */
public class MoblieRechangeRecordData extends BaseData {

	private static final long serialVersionUID = -7445552764480717996L;

	public String rechabkcardno;  //支付银行卡

	public String rechamobileprov;  //手机归属地
	
	public String rechadatetime;  //充值时间

	public String rechamobile; //充值手机号

	public String rechamoney;  //充值面值

	/**
	 * Actual amount debited, which can differ from the face value in rechamoney.
	 */
	public String rechapaymoney;  //实际扣款金额
	
	public String rechastate;   //充值状态 0：充值成功 1：充值失败 2：充值中
}
