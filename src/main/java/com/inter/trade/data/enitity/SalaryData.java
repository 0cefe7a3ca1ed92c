/*
 * One wage list: its staff entries, month, headcount and totals as strings, plus a boxed animation
 * state starting at 0.
 */
package com.inter.trade.data.enitity;

import java.util.ArrayList;

public class SalaryData {

	public ArrayList<StuffData> stuffList;
	/**薪资单id**/
	public String wagelistid;
	/**工资月份**/
	public String wagemonth;
	/**总人数**/
	public String wagestanum;
	/**工资总额**/
	public String wageallmoney;
	/**实发工资**/
	public String wagepaymoney;
	/**动画状态 0 表示展开，1表示关闭**/
	public Integer  anmiState = 0;
}
