package com.inter.trade.data.enitity;

/**
 * Not serializable; all fields are public Strings, null until assigned.
 */
public class StuffData {

	/**员工姓名**/
	public String staname;
	/**员工工资**/
	public String wagemoney;
	/**工资银行**/
	public String bkcardbank;
	/**银行账号**/
	public String bkcardno;
	/**银行预留手机号码**/
	public String mobile;
	
}
