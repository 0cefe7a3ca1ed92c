/*
 * Holds seven public String fields for one agent area author detail. Callers set and read them
 * directly, and nothing is checked.
 */
package com.inter.trade.data.enitity;

public class AgentAreaAuthorDetailData extends BaseData {
	private static final long serialVersionUID = 6499275192600625638L;
	public String author;
	public String date;
	public String trade;
	public String authorisagent;
	public String name;
	public String childauthorid;
	public String agenttype;
}
