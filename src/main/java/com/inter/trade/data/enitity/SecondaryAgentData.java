/*
 * Holds an agent's number, name, phone, cusfee values and fenrun totals as strings.
 */
package com.inter.trade.data.enitity;

public class SecondaryAgentData {

	public String agentno;
	public String name;
	public String phone;
	public String cusfee;
	public String cusfeeparent;
	public String totalfenrun;
	public String todayfenrun;
}
