/*
 * Holds one agent query row as public String fields. Every field is null until a caller assigns
 * it.
 */
package com.inter.trade.data.enitity;

public class AgentQueryData extends BaseData{
	private static final long serialVersionUID = 4009739096362628660L;
	public String time;
	public String querydate;
	public String appfunname;
	public String datetype;
	public String appfunid;
	public String state;
	public String totalfenrun;//本月分润
	public String allfenrun;//累积分润
}
