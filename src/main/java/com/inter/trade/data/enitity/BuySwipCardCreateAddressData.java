/*
 * Holds no instance data. It only has public static String constants naming the keys for creating
 * an address, each equal to its own lowercase name.
 */
package com.inter.trade.data.enitity;

public class BuySwipCardCreateAddressData extends BaseData {
	private static final long serialVersionUID = 9088621697056033355L;
	/**
	 * These constants are static but not final, so any code can reassign them for the whole
	 * process.
	 */
	public static String SHPROVINCECODE = "shprovincecode";
    public static String SHCITYCODE = "shcitycode";
    public static String SHCOUNTYCODE = "shcountycode";
    public static String SHADDRESS = "shaddress";
    public static String SHMAN = "shman";
    public static String SHPHONE = "shphone";
    public static String SHDEFAULT = "shdefault";
}
