package com.inter.trade.data.enitity;

/**
 * Not Serializable; minfee, maxfee and feeperent stay unparsed Strings.
 */
public class ArriveTimeData {
	//产品列表	arriveid	到账时间ID	arrivename	到账时间名称	minfee	最小金额	maxfee	最大金额	feeperent	单笔费率

	public String arriveid;
	public String arrivename;
	public String minfee;
	public String maxfee;
	public String feeperent;
}
