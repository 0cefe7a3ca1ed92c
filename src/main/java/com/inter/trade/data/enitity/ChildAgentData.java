/*
 * Holds one recommended agent as five public strings: id, level id, mobile, name and number.
 */
package com.inter.trade.data.enitity;

/**
 * 代加盟-推荐代理
 *
 */
public class ChildAgentData extends BaseData {
	private static final long serialVersionUID = 4652018735991304088L;
	public String agentid; // 代理商ID
	public String agentlevelid; // 代理商级别ID
	public String agentmobile; // 代理商电话
	public String agentname; // 代理商姓名
	public String agentno; // 代理商编号

}
