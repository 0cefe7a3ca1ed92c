/*
 * Holds key, xx_key and bindPhone as plain public strings.
 */
package com.inter.trade.data.enitity;

public class AllotLicenseKeyRecordTransferData extends BaseData {
	private static final long serialVersionUID = 5460701274557751327L;
	public String key;
    public String xx_key;
    public String bindPhone;
}
