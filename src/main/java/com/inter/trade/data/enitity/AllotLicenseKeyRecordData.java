/*
 * Holds one allot record, made up of a date, an account and a key, all as text.
 */
package com.inter.trade.data.enitity;

public class AllotLicenseKeyRecordData extends BaseData {
	private static final long serialVersionUID = -7311887245485145268L;
	public String date;
    public String account;
    public String key;
}
