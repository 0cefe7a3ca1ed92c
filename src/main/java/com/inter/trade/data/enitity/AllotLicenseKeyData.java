/*
 * Holds two public String fields, canfenpei and key, with no checks.
 */
package com.inter.trade.data.enitity;

public class AllotLicenseKeyData extends BaseData {
	private static final long serialVersionUID = -1040251329840499394L;
	public String canfenpei;
    public String key;
}
