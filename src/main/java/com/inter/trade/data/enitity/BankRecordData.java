/*
 * Holds one saved bank card entry as public fields. It is Serializable itself and also implements
 * SunType.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;

public class BankRecordData implements Serializable,SunType {
	private static final long serialVersionUID = 1L;
	public String bkcardbanklogo;
    public String shoucardno;
    public String shoucardbank;
    public String shoucardman;
    public String bkcardcvv;
    public String bkcardyxmonth;
    public String bkcardyxyear;
    public String shoucardid;
    public String shoucardmobile;
    public String bankid;
    public String paytype;
	/**
	 * An int that reads 0 until set, unlike the String fields, which read null.
	 */
	public int bkcardfudefault;
}
