/*
 * Holds one saved address entry as seven public String fields, with shdefault and shyunfei kept as
 * text too.
 */
package com.inter.trade.data.enitity;

public class BuySwipCardAddressRecordData extends BaseData {
	private static final long serialVersionUID = 6301074943414515712L;
	public String shman;
    public String shaddress;
    public String shdefault;
    public String shyunfeitype;
    public String shphone;
    public String shyunfei;
    public String shaddressid;
}
