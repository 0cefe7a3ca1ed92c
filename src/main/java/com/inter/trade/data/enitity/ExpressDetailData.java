package com.inter.trade.data.enitity;

import java.util.ArrayList;

/**
 * 快递 快递明细
 * 
 */
public class ExpressDetailData implements SunType {
	private static final long serialVersionUID = -4229955487535078624L;
	public String condition; // 快递状态标志
	public String com; // 快递公司代码，如yuantong, shentong..
	public String nu; // 快递单号
	public String status; // 000 表正常监控中 , 201 到达目的地自动取消
	public String data; // 快递单号每一步信息
	public String updatetime; // 信息更新时间
	/**
	 * state and status are separate codes held as strings; state "-1" is an error, so compare text
	 * rather than numbers.
	 */
	public String state; // -1错误, 0表在途, 1表揽件, 2表疑难, 3表签收, 4表退件

	/**
	 * Null until assigned; check before iterating.
	 */
	public ArrayList<InnerStatus> mInnerStatus;

	static public class InnerStatus {
		public String time;
		public String context;
		public String ftime;
	}
}
