/*
 * Holds one purchase order record as fourteen public String fields for address, status, amount and
 * number values. Every amount is text, so callers must parse totals themselves.
 */
package com.inter.trade.data.enitity;

public class BuySwipCardRecordData extends BaseData {
	private static final long serialVersionUID = -2523156195852710785L;
	public String ordershaddress;
    public String orderpaystatus;
    public String orderstate;
    public String ordershman;
    public String promoney;
    public String orderprodurename;
    public String kdcomanyid;
    public String yunmoney;
    public String orderprice;
    public String ordershphone;
    public String ordernum;
    public String orderno;
    public String ordermoney;
    public String wlno;

}
