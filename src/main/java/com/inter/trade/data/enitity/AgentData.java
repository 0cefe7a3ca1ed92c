/*
 * Holds an agent summary as eleven public String fields. Every value stays text, including those
 * named as counts or nums, so callers must parse them before any arithmetic.
 */
package com.inter.trade.data.enitity;

public class AgentData extends BaseData {
	private static final long serialVersionUID = 2155136309374726448L;
	public String showname;
    public String todayfenrun;
    public String areafenrun;
    public String areaname;
    public String salepaycardnum;
    public String agentlevel;
    public String contractenddate;
    public String areapaycardnum;
    public String areaauthornum;
    public String todayyufenrun;
    public String agentno;
}
