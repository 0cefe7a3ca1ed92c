package com.inter.trade.data.enitity;

/**
 * 代加盟-ChannelData
 *
 */
public class ChannelData {
	/**
	 * Every value arrives as a String, including ids and the money limit, so parse before
	 * comparing numerically.
	 */
	public String paychalid; // "paychalid": "26",
	public String paychalno; // "paychalno": "PC026",
	public String paychalparent; // "paychalparent": "2",
	public String paychalname; // "paychalname": "AGENT",
	public String paychalshowname; // "paychalshowname": "朝阳网关",
	public String paychalmemo; // "paychalmemo": "清算脚本:;",
	public String paychalmaxmoney; // "paychalmaxmoney": "50000",
}
