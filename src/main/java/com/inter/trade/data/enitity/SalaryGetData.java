package com.inter.trade.data.enitity;

/**
 * 员工信息
 *
 */
public class SalaryGetData {

	/**代付领取单id**/
	public String wageid;
	/**员工本月工资单**/
	public String wagemonth;
	/**员工姓名**/
	public String staname;
	/**代付本月工资**/
	public String wagemoney;
	/**代付银行卡**/
	public String bkcardno;
	/**员工银行**/
	public String bkcardbank;
	/**员工手机号码**/
	public String mobile;
	/**薪资领取状态**/
	public String isqianshou;
	/**动画状态 0 表示展开，以下是关闭**/
	public int anmiState = 0;
}
