/*
 * One arrival-time option: id, name, fee ratio, and minimum and maximum fee, as strings.
 */
package com.inter.trade.data.enitity;

/**
 * 到账时间数据实体类
 */
public class ArriveTimeInfo {
	public String arriveid;
	public String arrivename;
	public String feeperent;
	public String minfee;
	public String maxfee;
}
