/*
 * Holds one agent order as six public String fields, with no defaults, so any field left unset
 * stays null.
 */
package com.inter.trade.data.enitity;

public class AgentOrderData extends BaseData{
	private static final long serialVersionUID = -4009422322787806445L;
	public String orderdate;
    public String orderstate;
    public String ordermemo;
    public String orderid;
    public String sendState;
    public String getState;
}
