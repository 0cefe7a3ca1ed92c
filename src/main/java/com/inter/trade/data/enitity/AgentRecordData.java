/*
 * Holds one product record with a float nowprice and int quantity limits. All three read zero
 * until set.
 */
package com.inter.trade.data.enitity;

public class AgentRecordData extends BaseData {
	private static final long serialVersionUID = -6299968008139990457L;
	public String produrename;
    public String produreid;
    public float nowprice;
    public int limitmaxnum;
    public int limitminnum;
}
