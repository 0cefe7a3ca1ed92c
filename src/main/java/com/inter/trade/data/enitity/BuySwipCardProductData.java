/*
 * Holds one product listing as six public String fields. Prices and the limit number stay text and
 * need parsing.
 */
package com.inter.trade.data.enitity;

public class BuySwipCardProductData extends BaseData {
	private static final long serialVersionUID = -6483246126164107740L;
	public String produreid;
    public String produrename;
    public String produrelimitnum;
    public String produreprice;
    public String produrememo;
    public String produrezheprice;
}
