/*
 * One help entry holding an id, title, publish time and content address, all as strings.
 */
package com.inter.trade.data.enitity;

public class HelpData extends BaseEnitity {
	private static final long serialVersionUID = -5906178194186467778L;

	public String helpid; // 帮助ID
	public String helpname; // 帮助标题
	public String helpdate; // 发布时间
	public String helpcontent; // 帮助内容地址

}
